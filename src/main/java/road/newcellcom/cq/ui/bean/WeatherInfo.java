/*
 * Holds one weather reading from XML: a condition, two temperature strings, iocnurl, an air
 * quality value and its explanation text, all optional strings. Only the constructors and getters
 * and setters work on them, with no equality or copying logic of its own.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Cloneable is declared but clone() is not overridden, so Object's protected field-by-field copy
 * is the one in effect.
 */
public class WeatherInfo implements Cloneable,Serializable {
	private static final long serialVersionUID = -668669444581774680L;
	
	@Element(required = false)
	private String condition;	//天气情况
	@Element(required = false)
	private String temp_c;	//气温
	@Element(required = false)
	private String iocnurl;
	@Element(required = false)
	private String temperature;	//温度
	@Element(required = false)
	private String air;	//空气质量
	@Element(required = false)
	private String airmome;	//空气质量说明内容
	
	public WeatherInfo() {
		
	}

	/**
	 * Parameter order follows field order; all six are String, so swapped arguments still compile.
	 */
	public WeatherInfo(String condition, String temp_c, String iocnurl, String temperature, String air, String airmome) {
		super();
		this.condition = condition;
		this.temp_c = temp_c;
		this.iocnurl = iocnurl;
		this.temperature = temperature;
		this.air = air;
		this.airmome = airmome;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getTemp_c() {
		return temp_c;
	}

	public void setTemp_c(String temp_c) {
		this.temp_c = temp_c;
	}

	public String getIocnurl() {
		return iocnurl;
	}

	public void setIocnurl(String iocnurl) {
		this.iocnurl = iocnurl;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getAir() {
		return air;
	}

	public void setAir(String air) {
		this.air = air;
	}

	public String getAirmome() {
		return airmome;
	}

	public void setAirmome(String airmome) {
		this.airmome = airmome;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
