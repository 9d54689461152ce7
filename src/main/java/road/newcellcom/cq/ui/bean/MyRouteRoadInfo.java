/*
 * Holds one route record from XML: ids, a name, rsn, a time, a picture URL and a video URL, all as
 * optional strings. There is no equality override, so two instances with the same values are still
 * different objects.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Marks the class as an XML root element for the Simple framework, so a document can be read
 * straight into it.
 */
@Root
public class MyRouteRoadInfo implements Serializable {
	@Element(required = false)
	private String rid;
	@Element(required = false)
	private String rvid;
	@Element(required = false)
	private String rname;
	@Element(required = false)
	private String rsn;
	@Element(required = false)
	private String rtime;
	@Element(required = false)
	private String rpicurl;
	@Element(required = false)
	private String rvideourl;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getRsn() {
		return rsn;
	}

	public void setRsn(String rsn) {
		this.rsn = rsn;
	}

	public String getRvid() {
		return rvid;
	}

	public void setRvid(String rvid) {
		this.rvid = rvid;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getRpicurl() {
		return rpicurl;
	}

	public void setRpicurl(String rpicurl) {
		this.rpicurl = rpicurl;
	}

	public String getRvideourl() {
		return rvideourl;
	}

	public void setRvideourl(String rvideourl) {
		this.rvideourl = rvideourl;
	}
}
