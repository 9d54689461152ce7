/*
 * Callbacks that SmsService makes as each request starts, succeeds or fails.
 */
package road.newcellcom.cq.ui.util.smsutil;

public interface SmsListener {
	public void onSend(SmsRequestData data);
	public void onFailed(SmsRequestData data);
	public void onSucceed(SmsRequestData data);
}
