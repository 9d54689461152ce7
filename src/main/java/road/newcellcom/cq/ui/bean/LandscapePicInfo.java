/*
 * Holds one picture URL read from an info element; strict=false makes Simple XML skip unknown
 * children, and a missing fileUrl leaves null.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 景点图片
 */
@Root(name = "info", strict = false)
public class LandscapePicInfo implements Serializable {
	@Element(required = false)
	private String fileUrl;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
