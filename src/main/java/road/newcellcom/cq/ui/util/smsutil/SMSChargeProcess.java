/*
 * Activity that sends one command SMS, whose text and number come from FlowConsts, waits for the
 * reply and returns the outcome to its caller through setResult. When launched with SMS=true it
 * returns isSMSSuccess=Y straight away. Otherwise it shows a progress dialog and sends the SMS on
 * a worker thread. Once the send is reported OK, it starts ListenService and arms a 60-second
 * timeout. The dialog's dismiss listener turns the shared Result code into a message and a result
 * bundle, so Result must be set before every dismiss.
 */
package road.newcellcom.cq.ui.util.smsutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.net.FlowConsts;

public class SMSChargeProcess extends ActivityFrame{

	
	public static final String KEY_SMS = "SMS";
	public static final String BOOKING = "BOOKING";
	public static final String PHONE = "phone";
	
	public static final String SMS_ACTION = "android.provider.Telephony.SMS_ACTION";
	
	private static final String SENT_SMS_ACTION = "road.norrira.ui.sms.SMSChargeProcessRequest.SENT_SMS_ACTION";
	/**
	 * Static, so it outlives a single instance; onCreate dismisses one left over from an earlier
	 * instance before finishing.
	 */
	static ProgressDialog dialog = null;

	/**
	 * Codes read by the dismiss listener: 0 done, 1 already handled, 2 timed out, anything else
	 * failure. SendRegist sets it to -1 while a send is in progress.
	 */
	int Result = 1;
	
	public String text = "";
	String content = "";
	
	public String numAddr="";
	public String booking;
	public String phone;
	
	/**
	 * Assigned only in the sent-status receiver, once the SMS is reported sent.
	 */
	private Intent serviceintent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//去除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		boolean SMS = false;
		Bundle bundle = this.getIntent().getExtras();
    	// Without extras, SMS stays false and booking and phone stay null, so the activity takes
    	// the sending path.
    	if(bundle!=null){
    		SMS = bundle.getBoolean("SMS");
    		booking = bundle.getString("BOOKING");
    		phone = bundle.getString("phone");
    	}
    	System.out.println("1111111111111111booking="+booking+"|phone="+phone);
    	IntentFilter filter = new IntentFilter(SMS_ACTION);
	    // Registered before either path is chosen, so an SMS_ACTION broadcast from ListenService
	    // while the activity waits ends it through finishok.
	    registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals(SMS_ACTION))
				{
					Bundle bundle = SMSChargeProcess.this.getIntent().getExtras();
			    	if(bundle!=null){
			    		bundle.getBoolean("SMS");
			    		booking = bundle.getString("BOOKING");
			    		phone = bundle.getString("phone");
			    	}
					System.out.println("222222222222222booking="+booking+"|phone="+phone);
					finishok();
				}
			}
		}, filter);
		
		// SMS=true is the shape of ListenService's broadcast, so a launch that carries it returns
		// success without sending anything.
		if(SMS){
			Result = 0;
			if (dialog != null) {
				dialog.dismiss();
			}
			//返回
			Intent BackIntent = new Intent();
			Bundle backbundle = new Bundle();
			// This path stores success as the string Y, while finishok and the dismiss listener
			// store a boolean under the same key.
			backbundle.putString("isSMSSuccess", "Y");
			
			System.out.println("iskkkkkkkkkkkkkkkkkkk");
			BackIntent.putExtras(backbundle);
			this.setResult(RESULT_OK, BackIntent);
			this.finish();
		}else{
			//弹出显示短信发送banner
			dialog = new ProgressDialog(this);
			SendRegist();
		}
	}
	
	/**
	 * Sets Result to 0 before dismissing, so when the dismiss listener runs it takes the success
	 * branch.
	 */
	public void finishok(){
		Result = 0;
		dialog.dismiss();
		//返回
		Intent BackIntent = new Intent();
		Bundle backbundle = new Bundle();
		backbundle.putBoolean("isSMSSuccess", true);
		backbundle.putString("BOOKING", booking);
		backbundle.putString("phone", phone);
		
		System.out.println("iskkkkkkkkkkkkkkkkkkk");
		BackIntent.putExtras(backbundle);
		this.setResult(RESULT_OK, BackIntent);
		// Stops the listening service once its reply has arrived.
		this.stopService(serviceintent);
		this.finish();
	}
	
	@Override
	protected void onPause()
	{
		// Leaving the screen stops ListenService, so replies that arrive while the activity is
		// paused are not matched.
		Intent i = new Intent(this, ListenService.class);
		stopService(i);
		super.onPause();
	}
	
	private void SendRegist()
	{
		// Because the dialog is cancelable, a user who dismisses it while Result is still -1 gets
		// the failure message.
		Result = -1;
		dialog.setMessage("正在发送,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new OnDismissListener()
		{
			boolean flag = false;
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// The timer sets Result to 2, so the user sees the timeout message and the caller
				// receives isSMSSuccess false and result 2.
				switch (Result)
				{
				case 0:
					Result = 0;
					flag = true;
					break;

				case 1:
					Result = 1;
					ShowMsg("您已经发收过短信了!");
					flag = true;
					break;

				case 2:
					Result = 2;
					ShowMsg("结果回复超时!");
					flag = false;
					break;

				default:
					Result = -1;
					ShowMsg("收发短信失败,请稍候再试!");
					flag = false;
					break;
				}

				//返回
				Intent BackIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSMSSuccess", flag);
				bundle.putLong("result", Result);
				BackIntent.putExtras(bundle);
				SMSChargeProcess.this.setResult(RESULT_OK, BackIntent);
				SMSChargeProcess.this.finish();
			}
		});
		dialog.show();
		// Sending runs off the main thread. The sent-status receiver is registered before
		// sendTextMessage so the status cannot arrive unheard.
		new Thread()
		{
			@Override
			public void run()
			{
				SmsManager smsMgr = SmsManager.getDefault();
				Intent sentIntent = new Intent(
						SENT_SMS_ACTION);
				PendingIntent sentPI = PendingIntent
						.getBroadcast(getApplicationContext(), 0, sentIntent, 0);
				registerReceiver(new BroadcastReceiver()
				{
					@Override
					public void onReceive(Context context, Intent intent)
					{
						System.out.println("进入onReceive.......");
						// RESULT_OK only means the SMS left the phone; ListenService waits for the
						// reply, and the timer below bounds that wait.
						switch (getResultCode())
						{
						case Activity.RESULT_OK:
							System.out.println("进入time.......");
							// After 60 000 ms the timer stops ListenService, sets Result to 2 and
							// dismisses the dialog.
							Timer timer = new Timer();
							timer.schedule(new TimerTask()
							{

								@Override
								public void run()
								{
									stopService(serviceintent);
									Result = 2;
									dialog.dismiss();// 超时
								}
							}, 60 * 1000);
							System.out.println("以新任务启动监听服务");
							
							serviceintent = new Intent(SMSChargeProcess.this,
									ListenService.class);
							startService(serviceintent);
							break;

						default:
							// Any code other than RESULT_OK counts as a failed send.
							Result = -1;
							dialog.dismiss();// 失败
							break;
						}
					}
				}, new IntentFilter(SENT_SMS_ACTION));

				// These locals hide the fields text and numAddr, which stay unchanged.
				String text = FlowConsts.SMS_TEXT; // 指令
				String numAddr = FlowConsts.SMS_NUMBERADDR;
				
				System.out.println("text============"+text+"--------numAddr="+numAddr);
				try
				{
					smsMgr.sendTextMessage(numAddr, null, text, sentPI, null);
				}
				catch (Exception e)
				{
					Log.e(getClass().getSimpleName(), "SendException", e);
					Result = -1;
					dialog.dismiss();// 失败
				}
			}
		}.start();
	}

}
