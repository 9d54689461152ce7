/*
 * Implements SmsListener with every callback empty and the context argument ignored, so
 * SmsService's calls to it have no effect.
 */
package road.newcellcom.cq.ui.util.smsutil;

import android.content.Context;

public class MeetingSmsListener implements SmsListener {

	public MeetingSmsListener(Context context) {
	}

	@Override
	public void onFailed(SmsRequestData data) {
	}

	@Override
	public void onSend(SmsRequestData data) {
	}

	@Override
	public void onSucceed(SmsRequestData data) {
	}

}
