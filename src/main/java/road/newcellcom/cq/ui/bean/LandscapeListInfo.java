/*
 * Holds one video point of a scenic spot, read from an info element; every field is an optional
 * String.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 景点下的路口
 */
@Root(name = "info", strict = false)
public class LandscapeListInfo implements Serializable {
	/**
	 * Kept as a String, so MLCQVideoAdapter.getVid can return it unchanged to RoadAdapter's
	 * callback.
	 */
	@Element(required = false)
	private String vid;
	@Element(required = false)
	private String name;
	@Element(required = false)
	private String ifonline;	//1: 在线
	@Element(required = false)
	private String memo;	//景点介绍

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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
