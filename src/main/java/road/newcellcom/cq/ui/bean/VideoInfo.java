/*
 * A crossing camera record read from the server and also kept locally; vid, aid, name, ifonline
 * and systime come from XML, while id and orderIndex are not annotated and stay 0 after parsing.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 路口摄像头: 服务器的路口记录, 也是本地FinalDb的一行(id为本地主键)
 */
@Root(name = "info", strict = false)
public class VideoInfo implements Serializable {
	private int id;
	/**
	 * A missing int element keeps the default 0, which cannot be told apart from a real id of 0.
	 */
	@Element(required = false)
	private int vid;	//路口ID
	@Element(required = false)
	private int aid;	//区域ID
	@Element(required = false)
	private String name;	//路口名称
	/**
	 * Compare as a string, for example "1".equals(ifonline), so a null from a missing element
	 * doesn't throw.
	 */
	@Element(required = false)
	private String ifonline;	//1: 在线, 0: 未上线, 3: 删除
	@Element(required = false)
	private String systime;	//更新时间
	private int orderIndex;	//打开次数, 用于排序

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIfonline() {
		return ifonline;
	}

	public void setIfonline(String ifonline) {
		this.ifonline = ifonline;
	}

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
}
