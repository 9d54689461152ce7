/*
 * A video traffic record waiting for upload, stored locally: IMSI, int crossing vid, a float size,
 * start and end time strings, network type and type; no field is annotated for Simple XML.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 待上传的视频流量记录(本地FinalDb)
 */
@Root(name = "info", strict = false)
public class RoadFlowInfo implements Serializable {
	private int id;
	private String imsi;
	private int vid;
	/**
	 * A float holds about seven significant digits, so very large totals are rounded when stored
	 * here.
	 */
	private float size;	//流量
	private String bdate;	//开始时间
	private String edate;	//结束时间
	private String network;	//网络类型
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public String getBdate() {
		return bdate;
	}

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
