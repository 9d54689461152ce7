/*
 * Serializable holder for a list of SmsRequestData that travels as a single extra; callers fill it
 * through the list that getDataList returns.
 */
package road.newcellcom.cq.ui.util.smsutil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmsRequestWraper implements Serializable {

	private static final long serialVersionUID = 4088043065353979767L;
	
	private List<SmsRequestData> dataList = new ArrayList<SmsRequestData>();
	
	public List<SmsRequestData> getDataList() {
		return dataList;
	}
}
