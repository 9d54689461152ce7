/*
 * Holds a region id and region name read from XML. equals and hashCode both use the same two
 * fields, so instances work as HashMap keys or HashSet members when their values match. It also
 * implements Comparator, but its compare gives no order.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;
import java.util.Comparator;

import org.simpleframework.xml.Element;

public class ParkingAreaInfo implements Cloneable,Serializable,Comparator<ParkingAreaInfo> {

	private static final long serialVersionUID = -668669444581974680L;
	
	@Element(required = false)
	private String regionid;
	@Element(required = false)
	private String regionname;
	
	public ParkingAreaInfo() {
		
	}
	
	public ParkingAreaInfo(String regionid, String regionname) {
		super();
		this.regionid = regionid;
		this.regionname = regionname;
	}

	public String getRegionid() {
		return regionid;
	}

	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}

	public String getRegionname() {
		return regionname;
	}

	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new ParkingAreaInfo(regionid,regionname);
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Folds regionid then regionname with 31; a null field adds 0. With regionid "1" (hash 49) and
	 * regionname null: 31*1+49 = 80, then 31*80+0 = 2480. With both null the result is 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((regionid == null) ? 0 : regionid.hashCode());
		result = prime * result + ((regionname == null) ? 0 : regionname.hashCode());
		return result;
	}

	/**
	 * Checks the exact class, so a subclass instance is never equal to one of this class; a null
	 * field matches only a null field.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		ParkingAreaInfo other = (ParkingAreaInfo) obj;
		if (regionid == null) {
			if (other.regionid != null) return false;
		} else if (!regionid.equals(other.regionid)) return false;
		if (regionname == null) {
			if (other.regionname != null) return false;
		} else if (!regionname.equals(other.regionname)) return false;
		return true;
	}

	/**
	 * Every pair compares as equal, so a stable sort such as Collections.sort leaves the list in
	 * its input order.
	 */
	public int compare(ParkingAreaInfo object1, ParkingAreaInfo object2) {
		return 0;
	}
	
	
}
