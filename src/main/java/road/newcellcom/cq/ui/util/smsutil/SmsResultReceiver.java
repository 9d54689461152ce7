/*
 * Base class for clients that want SmsService's per-request results. startRecv registers an inner
 * receiver for the result action, and release unregisters it, so the two calls must be paired.
 * Each result broadcast is unpacked into its SmsRequestData and result code and routed to OnSend,
 * OnSucceed or OnFailed. Unknown codes and broadcasts without extras are ignored.
 */
package road.newcellcom.cq.ui.util.smsutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class SmsResultReceiver {
	
	private Context context = null;
	
	public SmsResultReceiver() {

	}
	
	public SmsResultReceiver(Context context){
		this.context = context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return this.context;
	}
	
	/**
	 * Needs a context from the constructor or from setContext; after the no-argument constructor,
	 * context stays null until setContext is called.
	 */
	public void startRecv() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SmsService.SMSSERVICERESULT);
		context.registerReceiver(resultReceiver, intentFilter);
	}
	
	public void release() {
		context.unregisterReceiver(resultReceiver);
	}
	
	public abstract void OnSend(SmsRequestData data);
	public abstract void OnFailed(SmsRequestData data);
	public abstract void OnSucceed(SmsRequestData data);
	
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			
			if (null != bundle) {
				SmsRequestData data = (SmsRequestData) bundle.getSerializable(SmsService.SMSDATA);
				int result = bundle
						.getInt(SmsService.ResultKey);
			
				if (result == SmsService.ResultValue_Send) {
					SmsResultReceiver.this.OnSend(data);
				} else if (result == SmsService.ResultValue_Succeed) {
					SmsResultReceiver.this.OnSucceed(data);
				} else if (result == SmsService.ResultValue_Failed) {
					SmsResultReceiver.this.OnFailed(data);
				}
			}
		}
	};
}
