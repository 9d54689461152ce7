/*
 * Holds one driving or rescue company read from an XML info element: name, profile, service notes,
 * phone, log time and cost, all kept as text.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 代驾或救援公司
 */
@Root(name = "info", strict = false)
public class HelpdrivingInfo implements Serializable {
	/**
	 * Every element is optional, so a missing field is null, and strict = false skips any element
	 * not listed here.
	 */
	@Element(required = false)
	private String name;
	@Element(required = false)
	private String companytext;	//公司简介
	@Element(required = false)
	private String memo;	//服务说明
	/**
	 * Kept exactly as received, as a String, with no format check.
	 */
	@Element(required = false)
	private String phone;
	@Element(required = false)
	private String logtime;
	@Element(required = false)
	private String cost;	//收费

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanytext() {
		return companytext;
	}

	public void setCompanytext(String companytext) {
		this.companytext = companytext;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
