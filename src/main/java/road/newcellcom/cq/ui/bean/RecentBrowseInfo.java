/*
 * A recently viewed crossing stored locally as an int id and the strings vid, name, aid and rid;
 * no field is annotated for Simple XML.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 最近浏览的路口(本地FinalDb)
 */
@Root(name = "info", strict = false)
public class RecentBrowseInfo implements Serializable {
	private int id;
	/**
	 * Kept as a String, while VideoInfo holds vid and aid as ints, so copying between the two
	 * needs a conversion.
	 */
	private String vid;
	private String name;
	private String aid;
	private String rid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}
}
