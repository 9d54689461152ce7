/*
 * One bound vehicle read from an info element: binding id, plate number, plate type code and the
 * car_license value, all kept as strings and null when missing.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 绑定的车辆
 */
@Root(name = "info", strict = false)
public class MyCarInfo implements Serializable {
	@Element(required = false)
	private String id;	//绑定ID
	@Element(required = false)
	private String car_num;	//车牌号码
	/**
	 * A code, not display text; ContextUtil.getCarName turns it into a name for the screen.
	 */
	@Element(required = false)
	private String car_type;	//车牌种类代码, 见DataDictionary
	@Element(required = false)
	private String car_license;	//车架号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getCar_license() {
		return car_license;
	}

	public void setCar_license(String car_license) {
		this.car_license = car_license;
	}
}
