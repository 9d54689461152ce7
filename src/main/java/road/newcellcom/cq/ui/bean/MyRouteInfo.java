/*
 * A saved route with its crossings, read from nested XML: the route is an info element, and the
 * crossings are info elements inside its sets wrapper.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 我的路线及其路口
 */
@Root(name = "info", strict = false)
public class MyRouteInfo implements Serializable {
	@Element(required = false)
	private String mid;	//路线ID
	@Element(required = false)
	private String mname;	//路线名称
	@Element(required = false)
	private String msn;	//序号
	/**
	 * The wrapper name defaults to the field name sets; the starting empty list keeps getSets
	 * non-null when no sets element arrives, until setSets is given null.
	 */
	@ElementList(entry = "info", required = false)
	private List<MyRouteRoadInfo> sets = new ArrayList<MyRouteRoadInfo>();	//路线上的路口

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

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public List<MyRouteRoadInfo> getSets() {
		return sets;
	}

	public void setSets(List<MyRouteRoadInfo> sets) {
		this.sets = sets;
	}
}
