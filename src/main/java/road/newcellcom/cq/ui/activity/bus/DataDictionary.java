/*
 * Provides a fixed lookup table of vehicle plate categories as key/value pairs, plus a reverse
 * lookup that maps a code back to its label.
 */
package road.newcellcom.cq.ui.activity.bus;

import java.util.ArrayList;
import java.util.List;

import road.newcellcom.cq.ui.bean.KeyValueBean;

public class DataDictionary {
	/**
	 * Builds a new list on every call, in the order shown, so callers can modify the returned list
	 * without affecting other callers.
	 */
	public static List<KeyValueBean> getCpzl(){
		List<KeyValueBean> list = new ArrayList<KeyValueBean>();
		KeyValueBean cpzl01 = new KeyValueBean("大型汽车", "01");
		KeyValueBean cpzl02 = new KeyValueBean("小型汽车", "02");
		KeyValueBean cpzl06 = new KeyValueBean("外籍汽车", "06");
		KeyValueBean cpzl07 = new KeyValueBean("两三轮摩托车", "07");
		KeyValueBean cpzl08 = new KeyValueBean("外籍摩托", "08");
		KeyValueBean cpzl12 = new KeyValueBean("轻便摩托", "12");
		KeyValueBean cpzl13 = new KeyValueBean("农用运输车", "13");
		KeyValueBean cpzl15 = new KeyValueBean("挂车", "15");
		KeyValueBean cpzl16 = new KeyValueBean("教练车", "16");
		list.add(cpzl01);
		list.add(cpzl02);
		list.add(cpzl06);
		list.add(cpzl07);
		list.add(cpzl08);
		list.add(cpzl12);
		list.add(cpzl13);
		list.add(cpzl15);
		list.add(cpzl16);
		return list;
	}
	/**
	 * Scans a fresh copy of the table for the first entry whose id matches case-insensitively and
	 * returns its value; a null or unknown id matches nothing and yields the empty string.
	 */
	public static String getValueByKey(String id){
		String value = "";
		for (int i=0;i<getCpzl().size();i++) {
			if(getCpzl().get(i).getId().equalsIgnoreCase(id)){
				value = getCpzl().get(i).getValue();
				break;
			}
		}
		return value;
	}
}
