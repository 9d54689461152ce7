/*
 * Describes one parking lot from XML, with id, name, total, remaining, time, status and address,
 * all kept as optional strings. Value equality and hashing cover all seven fields, and clone
 * builds a new instance holding the same values.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class ParkingListInfo implements Cloneable,Serializable {

	/**
	 * The same number is declared in FlowInfo and ParkingAreaInfo; it matters only when serialized
	 * forms are read back into this class.
	 */
	private static final long serialVersionUID = -668669444581974680L;
	
	/**
	 * Counts such as item_total and item_left are strings too, so equals compares them as text:
	 * "05" and "5" do not match, and any arithmetic needs parsing first.
	 */
	@Element(required = false)
	private String item_id;
	@Element(required = false)
	private String item_name;
	@Element(required = false)
	private String item_total;
	@Element(required = false)
	private String item_left;
	@Element(required = false)
	private String item_time;
	@Element(required = false)
	private String item_status;
	@Element(required = false)
	private String item_address;
	
	public ParkingListInfo() {
		
	}
	
	/**
	 * All seven parameters are String, so the compiler cannot catch two of them passed in the
	 * wrong order.
	 */
	public ParkingListInfo(String item_id, String item_name, String item_total, String item_left, String item_time, String item_status, String item_address) {
		super();
		this.item_id = item_id;
		this.item_name = item_name;
		this.item_total = item_total;
		this.item_left = item_left;
		this.item_time = item_time;
		this.item_status = item_status;
		this.item_address = item_address;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getItem_total() {
		return item_total;
	}

	public void setItem_total(String item_total) {
		this.item_total = item_total;
	}

	public String getItem_left() {
		return item_left;
	}

	public void setItem_left(String item_left) {
		this.item_left = item_left;
	}

	public String getItem_time() {
		return item_time;
	}

	public void setItem_time(String item_time) {
		this.item_time = item_time;
	}

	public String getItem_status() {
		return item_status;
	}

	public void setItem_status(String item_status) {
		this.item_status = item_status;
	}

	public String getItem_address() {
		return item_address;
	}

	public void setItem_address(String item_address) {
		this.item_address = item_address;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Uses the seven-argument constructor, so the copy holds the same values, equals the original
	 * and shares its hashCode.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return new ParkingListInfo(item_id, item_name, item_total, item_left, item_time, item_status, item_address);
	}

	/**
	 * Multiplies by 31 before adding each field's hash, in declaration order, with null adding 0;
	 * the int wraps on overflow. With every field null the result is 31^7 = 27512614111, which
	 * wraps to 1742810335.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((item_id == null) ? 0 : item_id.hashCode());
		result = prime * result + ((item_name == null) ? 0 : item_name.hashCode());
		result = prime * result + ((item_total == null) ? 0 : item_total.hashCode());
		result = prime * result + ((item_left == null) ? 0 : item_left.hashCode());
		result = prime * result + ((item_time == null) ? 0 : item_time.hashCode());
		result = prime * result + ((item_status == null) ? 0 : item_status.hashCode());
		result = prime * result + ((item_address == null) ? 0 : item_address.hashCode());
		return result;
	}

	/**
	 * All seven fields are compared, the same fields hashCode folds in. A null field matches only a
	 * null field.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		ParkingListInfo other = (ParkingListInfo) obj;
		if (item_id == null) {
			if (other.item_id != null) return false;
		} else if (!item_id.equals(other.item_id)) return false;
		if (item_name == null) {
			if (other.item_name != null) return false;
		} else if (!item_name.equals(other.item_name)) return false;
		if (item_total == null) {
			if (other.item_total != null) return false;
		} else if (!item_total.equals(other.item_total)) return false;
		if (item_left == null) {
			if (other.item_left != null) return false;
		} else if (!item_left.equals(other.item_left)) return false;
		if (item_time == null) {
			if (other.item_time != null) return false;
		} else if (!item_time.equals(other.item_time)) return false;
		if (item_status == null) {
			if (other.item_status != null) return false;
		} else if (!item_status.equals(other.item_status)) return false;
		if (item_address == null) {
			if (other.item_address != null) return false;
		} else if (!item_address.equals(other.item_address)) return false;
		return true;
	}
}
