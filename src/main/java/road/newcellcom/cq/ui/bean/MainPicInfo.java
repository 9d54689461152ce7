/*
 * Pairs an advertisement image URL with the link it leads to; both are optional children of an
 * info element, so either may come back null.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 首页广告图片及其链接
 */
@Root(name = "info", strict = false)
public class MainPicInfo implements Serializable {
	@Element(required = false)
	private String imgurl;
	@Element(required = false)
	private String linkurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
}
