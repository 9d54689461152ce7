/*
 * Holds one record of 17 optional string fields read from XML, from id and wid through car_num,
 * car_type and carlicense. A seventeen-argument constructor fills them in declaration order, clone
 * rebuilds a copy through it, and equals and hashCode compare and fold all 17 fields. Since every
 * field is a String and values are matched as text, two records count as the same only when each
 * field matches character for character or both are null.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class WeiZhangInfo implements Cloneable,Serializable {
	/**
	 * The id written into serialized forms; changing it makes previously serialized instances fail
	 * to read back.
	 */
	private static final long serialVersionUID = -348664644581774680L;
	
	/**
	 * When an element is missing from the XML, the field stays null, and equals and hashCode both
	 * accept that null.
	 */
	@Element(required = false)
	private String id;
	@Element(required = false)
	private String wid;
	@Element(required = false)
	private String wfbh;
	@Element(required = false)
	private String jfz;
	@Element(required = false)
	private String wfsj;
	@Element(required = false)
	private String wfxw;
	@Element(required = false)
	private String wfdd;
	@Element(required = false)
	private String wfmc;
	@Element(required = false)
	private String fkje;
	@Element(required = false)
	private String clsj;
	@Element(required = false)
	private String cljg;
	@Element(required = false)
	private String logtime;
	@Element(required = false)
	private String content;
	@Element(required = false)
	private String jkbj;
	@Element(required = false)
	private String car_num;
	@Element(required = false)
	private String car_type;
	@Element(required = false)
	private String carlicense;
	
	public WeiZhangInfo() {
		
	}
	
	/**
	 * Seventeen String parameters in field-declaration order; because all share one type, swapping
	 * two compiles silently and leaves the values in the wrong fields, which only equals or
	 * display would reveal.
	 */
	public WeiZhangInfo(String id, String wid, String wfbh, String jfz, String wfsj, String wfxw, String wfdd, String wfmc, String fkje, String clsj, String cljg, String logtime, String content, String jkbj, String car_num, String car_type, String carlicense) {
		super();
		this.id = id;
		this.wid = wid;
		this.wfbh = wfbh;
		this.jfz = jfz;
		this.wfsj = wfsj;
		this.wfxw = wfxw;
		this.wfdd = wfdd;
		this.wfmc = wfmc;
		this.fkje = fkje;
		this.clsj = clsj;
		this.cljg = cljg;
		this.logtime = logtime;
		this.content = content;
		this.jkbj = jkbj;
		this.car_num = car_num;
		this.car_type = car_type;
		this.carlicense = carlicense;
	}

	/**
	 * Passes all 17 fields to the constructor in the same order, so the copy equals the original
	 * and hashes the same.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return new WeiZhangInfo(id, wid, wfbh, jfz, wfsj, wfxw, wfdd, wfmc, fkje, clsj, cljg, logtime, content, jkbj, car_num, car_type, carlicense);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getWfbh() {
		return wfbh;
	}

	public void setWfbh(String wfbh) {
		this.wfbh = wfbh;
	}

	public String getJfz() {
		return jfz;
	}

	public void setJfz(String jfz) {
		this.jfz = jfz;
	}

	public String getWfsj() {
		return wfsj;
	}

	public void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}

	public String getWfxw() {
		return wfxw;
	}

	public void setWfxw(String wfxw) {
		this.wfxw = wfxw;
	}

	public String getWfdd() {
		return wfdd;
	}

	public void setWfdd(String wfdd) {
		this.wfdd = wfdd;
	}

	public String getWfmc() {
		return wfmc;
	}

	public void setWfmc(String wfmc) {
		this.wfmc = wfmc;
	}

	public String getFkje() {
		return fkje;
	}

	public void setFkje(String fkje) {
		this.fkje = fkje;
	}

	public String getClsj() {
		return clsj;
	}

	public void setClsj(String clsj) {
		this.clsj = clsj;
	}

	public String getCljg() {
		return cljg;
	}

	public void setCljg(String cljg) {
		this.cljg = cljg;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJkbj() {
		return jkbj;
	}

	public void setJkbj(String jkbj) {
		this.jkbj = jkbj;
	}

	public String getCar_num() {
		return car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getCarlicense() {
		return carlicense;
	}

	public void setCarlicense(String carlicense) {
		this.carlicense = carlicense;
	}

	/**
	 * Folds the fields in a different order from their declaration, starting with carlicense,
	 * car_num and car_type and ending with wid; reordering these lines changes the hash values but
	 * not which objects are equal. Each step multiplies by 31 and adds the field's hash or 0 for
	 * null, wrapping on int overflow. With every field null the result is 31^17 wrapped to int,
	 * which is -997072353.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((carlicense == null) ? 0 : carlicense.hashCode());
		result = prime * result + ((car_num == null) ? 0 : car_num.hashCode());
		result = prime * result + ((car_type == null) ? 0 : car_type.hashCode());
		result = prime * result + ((cljg == null) ? 0 : cljg.hashCode());
		result = prime * result + ((clsj == null) ? 0 : clsj.hashCode());
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + ((fkje == null) ? 0 : fkje.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((jfz == null) ? 0 : jfz.hashCode());
		result = prime * result + ((jkbj == null) ? 0 : jkbj.hashCode());
		result = prime * result + ((logtime == null) ? 0 : logtime.hashCode());
		result = prime * result + ((wfbh == null) ? 0 : wfbh.hashCode());
		result = prime * result + ((wfdd == null) ? 0 : wfdd.hashCode());
		result = prime * result + ((wfmc == null) ? 0 : wfmc.hashCode());
		result = prime * result + ((wfsj == null) ? 0 : wfsj.hashCode());
		result = prime * result + ((wfxw == null) ? 0 : wfxw.hashCode());
		result = prime * result + ((wid == null) ? 0 : wid.hashCode());
		return result;
	}

	/**
	 * Checks the same 17 fields as hashCode, so equal objects always hash alike. Any one differing
	 * field, or a null against a non-null, makes the result false. A subclass instance never
	 * equals one of this class, because the classes must match exactly.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		WeiZhangInfo other = (WeiZhangInfo) obj;
		if (carlicense == null) {
			if (other.carlicense != null) return false;
		} else if (!carlicense.equals(other.carlicense)) return false;
		if (car_num == null) {
			if (other.car_num != null) return false;
		} else if (!car_num.equals(other.car_num)) return false;
		if (car_type == null) {
			if (other.car_type != null) return false;
		} else if (!car_type.equals(other.car_type)) return false;
		if (cljg == null) {
			if (other.cljg != null) return false;
		} else if (!cljg.equals(other.cljg)) return false;
		if (clsj == null) {
			if (other.clsj != null) return false;
		} else if (!clsj.equals(other.clsj)) return false;
		if (content == null) {
			if (other.content != null) return false;
		} else if (!content.equals(other.content)) return false;
		if (fkje == null) {
			if (other.fkje != null) return false;
		} else if (!fkje.equals(other.fkje)) return false;
		if (id == null) {
			if (other.id != null) return false;
		} else if (!id.equals(other.id)) return false;
		if (jfz == null) {
			if (other.jfz != null) return false;
		} else if (!jfz.equals(other.jfz)) return false;
		if (jkbj == null) {
			if (other.jkbj != null) return false;
		} else if (!jkbj.equals(other.jkbj)) return false;
		if (logtime == null) {
			if (other.logtime != null) return false;
		} else if (!logtime.equals(other.logtime)) return false;
		if (wfbh == null) {
			if (other.wfbh != null) return false;
		} else if (!wfbh.equals(other.wfbh)) return false;
		if (wfdd == null) {
			if (other.wfdd != null) return false;
		} else if (!wfdd.equals(other.wfdd)) return false;
		if (wfmc == null) {
			if (other.wfmc != null) return false;
		} else if (!wfmc.equals(other.wfmc)) return false;
		if (wfsj == null) {
			if (other.wfsj != null) return false;
		} else if (!wfsj.equals(other.wfsj)) return false;
		if (wfxw == null) {
			if (other.wfxw != null) return false;
		} else if (!wfxw.equals(other.wfxw)) return false;
		if (wid == null) {
			if (other.wid != null) return false;
		} else if (!wid.equals(other.wid)) return false;
		return true;
	}

	/**
	 * Exposes the serialization id through a static method, which returns the constant declared
	 * above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}	
}
