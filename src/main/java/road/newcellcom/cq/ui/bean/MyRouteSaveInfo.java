/*
 * The route the server returns after a save: its id mid and name mname, each null when the element
 * is missing.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 保存路线后服务器返回的路线
 */
@Root(name = "info", strict = false)
public class MyRouteSaveInfo implements Serializable {
	@Element(required = false)
	private String mid;
	@Element(required = false)
	private String mname;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}
}
