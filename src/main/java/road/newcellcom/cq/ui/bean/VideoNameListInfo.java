/*
 * A crossing under a topic, with vid, name and ifonline as strings; only "1" is documented as
 * online, and any other value or null is treated as not online by the string comparison.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 专题(大桥周边、内环高速、热门地点)下的路口
 */
@Root(name = "info", strict = false)
public class VideoNameListInfo implements Serializable {
	@Element(required = false)
	private String vid;
	@Element(required = false)
	private String name;
	@Element(required = false)
	private String ifonline;	//1: 在线

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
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
}
