/*
 * Holds one scenic area from an XML info element: id, name, video count and picture URL, all
 * optional text.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 名流重庆的景点
 */
@Root(name = "info", strict = false)
public class LandscapeAreaInfo implements Serializable {
	@Element(required = false)
	private String aid;
	@Element(required = false)
	private String aname;
	@Element(required = false)
	private String videocount;
	/**
	 * MLCQAdapter passes this URL straight to FinalBitmap to draw the row's picture.
	 */
	@Element(required = false)
	private String imgurl;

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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
