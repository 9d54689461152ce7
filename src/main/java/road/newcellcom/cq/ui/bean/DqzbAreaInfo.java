/*
 * Holds one topic area parsed from an XML info element, with the area id, name and crossing count
 * used when choosing an area.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 专题(大桥周边、内环高速、热门地点)的区域
 */
@Root(name = "info", strict = false)
public class DqzbAreaInfo implements Serializable {
	/**
	 * Every element is optional, so any field missing from the response stays null after parsing.
	 */
	@Element(required = false)
	private String areaid;
	@Element(required = false)
	private String areaname;
	@Element(required = false)
	private String videocount;	//路口数

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getVideocount() {
		return videocount;
	}

	public void setVideocount(String videocount) {
		this.videocount = videocount;
	}
}
