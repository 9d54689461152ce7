/*
 * Holds one area, parsed from an XML info element by Simple and also used as a local database row.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 区域: 服务器的区域记录, 也是本地FinalDb的一行(id为本地主键)
 */
@Root(name = "info", strict = false)
public class AreaInfo implements Serializable {
	private int id;
	@Element(required = false)
	private String aid;	//区域ID
	@Element(required = false)
	private String aname;	//区域名称
	private String videocount;	//区域下的路口数
	private int orderIndex;	//打开次数, 用于排序
	@Element(required = false)
	private String state;	//Y: 新增或更新, 其它: 删除

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public String getVideocount() {
		return videocount;
	}

	public void setVideocount(String videocount) {
		this.videocount = videocount;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
