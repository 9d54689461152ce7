/*
 * Playback details for one crossing: stream URL pieces vurl and url2, an ad image gurl with its
 * link, type and size, plus width, height and direction, all optional strings.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 一个路口的视频播放信息
 */
@Root(name = "info", strict = false)
public class VideoListInfo implements Serializable {
	@Element(required = false)
	private String name;
	@Element(required = false)
	private String number;	//路口编号
	/**
	 * A String here, while VideoInfo keeps vid as an int, so matching the two needs a conversion.
	 */
	@Element(required = false)
	private String vid;
	@Element(required = false)
	private String vurl;	//视频地址
	@Element(required = false)
	private String gurl;	//广告图片
	@Element(required = false)
	private String linkurl;	//广告链接
	@Element(required = false)
	private String ggtype;	//广告类型
	/**
	 * Kept apart from vurl; the class doesn't join them, so the caller decides how the two pieces
	 * form the stream address.
	 */
	@Element(required = false)
	private String url2;	//视频地址的附加部分
	/**
	 * width and height arrive as text and must be parsed before numeric use; a missing element
	 * leaves null, and Integer.parseInt(null) throws NumberFormatException.
	 */
	@Element(required = false)
	private String width;
	@Element(required = false)
	private String height;
	@Element(required = false)
	private String ggpix;	//广告尺寸
	@Element(required = false)
	private String direction;	//方向

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVurl() {
		return vurl;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}

	public String getGurl() {
		return gurl;
	}

	public void setGurl(String gurl) {
		this.gurl = gurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getGgtype() {
		return ggtype;
	}

	public void setGgtype(String ggtype) {
		this.ggtype = ggtype;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getGgpix() {
		return ggpix;
	}

	public void setGgpix(String ggpix) {
		this.ggpix = ggpix;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
