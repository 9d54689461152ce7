package road.newcellcom.cq.ui.util.smsutil;

import java.io.Serializable;
import java.util.List;

/**
 * 一次短信请求: 号码及要依次发送的短信
 */
public class SmsRequestData implements Serializable {
	private String phonenumber;
	private List<String> smsList;

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public List<String> getSmsList() {
		return smsList;
	}

	public void setSmsList(List<String> smsList) {
		this.smsList = smsList;
	}
}
