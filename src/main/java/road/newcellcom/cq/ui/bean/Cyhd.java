/*
 * Holds one record read from XML by the Simple framework, with an id, a phone number, a text body,
 * a picture path and a time string, plus imsi and needDecode values. Every element is optional, so
 * any of them may be missing in the input.
 */
package road.newcellcom.cq.ui.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Cyhd implements Cloneable,Serializable{

	/**
	 * An int, so when its element is absent it stays 0 rather than null.
	 */
	@Element(required = false)
	private int nid;
	
	
	@Element(required = false)
	private String imsi;
	
	@Element(required = false)
	private String needDecode;
	
	@Element(required = false)
	private String telephone;//电话
	
	
	@Element(required = false)
	private String content;//活动内容
	
	@Element(required = false)
	private String picpath;//图片路径
	
	@Element(required = false)
	private String logtime;//时间


	

	public int getNid() {
		return nid;
	}


	public void setNid(int nid) {
		this.nid = nid;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getTelephone() {
		return telephone;
	}


	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}


	public String getPicpath() {
		return picpath;
	}


	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}


	public String getLogtime() {
		return logtime;
	}


	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}




	public String getImsi() {
		return imsi;
	}


	public void setImsi(String imsi) {
		this.imsi = imsi;
	}


	public String getNeedDecode() {
		return needDecode;
	}


	public void setNeedDecode(String needDecode) {
		this.needDecode = needDecode;
	}


	/**
	 * Takes telephone before content, unlike the order of the fields; imsi and needDecode are left
	 * null.
	 */
	public Cyhd( int nid, String telephone,String content,
			String picpath, String logtime) {
	
		this.nid = nid;
		this.content = content;
		this.telephone = telephone;
		this.picpath = picpath;
		this.logtime = logtime;
	}
	
	public Cyhd() {
		
	}


	/**
	 * The copy is built through the five-argument constructor, so it carries nid, telephone,
	 * content, picpath and logtime, and its imsi and needDecode are null. Being protected, the
	 * method can be called only from this package or a subclass.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return new Cyhd(nid, telephone,  content, 
				picpath, logtime);
	}
	

}
