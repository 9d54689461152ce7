/*
 * Hands a batch of SMS requests to SmsService by broadcasting its action with the serialized
 * wrapper and the send command. Nothing here starts the service, so it must already be running for
 * the broadcast to be received.
 */
package road.newcellcom.cq.ui.util.smsutil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import road.newcellcom.cq.ui.util.LogMgr;

public class SmsRequestSender {

	private Context context = null;
	
	public SmsRequestSender(Context context) {
		this.context = context;
	}
	
	public void sendRequstData(SmsRequestWraper data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(SmsService.SMSDATALIST, data);
		bundle.putInt(SmsService.CommandKey, SmsService.ConmmandValue_Send);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setAction(SmsService.SMSSERVICEACTION);
		context.sendBroadcast(intent);
		LogMgr.showLog("sendRequstData==>context.sendBroadcast(intent);");
	}
}
