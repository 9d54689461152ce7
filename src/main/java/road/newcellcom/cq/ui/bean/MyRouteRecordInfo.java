/*
 * Local record linking a route name to the server route id mid for one IMSI; no field carries an
 * Element annotation, so Simple XML maps none of them.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 本地记录的我的路线: 路线名称与服务器路线ID的对应(按imsi)
 */
@Root(name = "info", strict = false)
public class MyRouteRecordInfo implements Serializable {
	private int id;
	private String imsi;
	private String routeName;
	private String mid;	//服务器路线ID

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

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
