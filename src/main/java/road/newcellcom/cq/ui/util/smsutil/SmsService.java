/*
 * Service that sends queued SMS requests one part at a time and never starts a part before the
 * previous part's sent result has arrived. Requests come in by broadcast, are filtered and
 * appended to requestList, and a single worker thread waits on that queue and on
 * canSendNextWaiter. sendSmsRequestData sends the next part and counts piecesLeft down.
 * smsResultReceiver reopens canSendNext and, after the last part, removes the request and
 * broadcasts its outcome. onDestroy clears isRunning, wakes the worker and joins it before
 * unregistering the receivers.
 */
package road.newcellcom.cq.ui.util.smsutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SmsService extends Service {
	public static final String CommandKey = "cmd";
	public static final String CommandBundleKey = "cmd_bundle";
	public static final String ResultKey = "result";
	public static final String SMSDATA = "SmsData";
	public static final String SMSDATALIST = "SmsDataList";

	public static final String SMSSERVICEACTION = "road.newcellcom.cq.ui.smsutil.smsserviceaction";

	public static final String SMSSERVICERESULT = "road.newcellcom.cq.ui.smsutil.smsserviceresult";

	/** Signature permission (manifest) a sender of SMSSERVICEACTION must hold: this app alone. */
	public static final String SMSSERVICEPERMISSION = "road.newcellcom.cq.ui.permission.SMSSERVICE";

	public static final int ConmmandValue_Send = 1;
	public static final int ResultValue_Send = 10;
	public static final int ResultValue_Failed = 11;
	public static final int ResultValue_Succeed = 12;

	private SmsListener listener;

	/**
	 * String literals used only as monitors: the first guards writes to canSendNext, and the
	 * worker waits on the second for a sent result.
	 */
	private final String canSendNextLock = "canSendNextLock";
	private final String canSendNextWaiter = "canSendNextWaiter";

	/**
	 * canSendNext is false from the sending of a part until its sent result arrives.
	 * isWaitingforReceive makes the result receiver ignore sent broadcasts when no part is
	 * pending. isRunning ends the worker loop.
	 */
	private boolean canSendNext;
	private boolean isWaitingforReceive;
	private boolean isRunning;

	/**
	 * The head of the queue is the request in progress. It is removed only after its last part's
	 * result, so peek keeps returning it between parts.
	 */
	private Queue<SmsRequestData> requestList = new ConcurrentLinkedQueue<SmsRequestData>();

	private SmsManager smsManager;
	private PendingIntent sendPI;
	
	/**
	 * Parts of the head request still to be sent; 0 means the next send starts a new request.
	 */
	private int piecesLeft;


	private Thread sendThread = new Thread(new Runnable() {

		@Override
		public void run() {
			while (isRunning) {

				if (requestList.size() > 0) {
					if (!canSendNext) {
						try {
							// checked again under the lock, so a result (or onDestroy) notified
							// after the check above is not lost
							synchronized (canSendNextWaiter) {
								if (!canSendNext && isRunning) {
									canSendNextWaiter.wait();
								}
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
						
					}

					// A request with three parts is peeked three times; each pass sends one part
					// and then blocks until that part's result reopens canSendNext.
					SmsRequestData data = requestList.peek();
					if (data != null && data.getSmsList() != null
							&& data.getSmsList().size() > 0) {
						synchronized (canSendNextLock) {
							canSendNext = false;
						}
						
						sendSmsRequestData(data);
					}
				} else {
					// no request in requst list
						try {
							// Size is checked under the same monitor the request receiver
							// notifies, so an add between the check and wait is not missed.
							synchronized (requestList) {
							if (requestList.size() == 0 && isRunning) {
								requestList.wait();
							}
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
			}
		}

	});
	
	@Override
	public void onCreate() {
		isWaitingforReceive = false;
		isRunning = true;
		canSendNext = true;
		piecesLeft = 0;
		
		// The worker starts with canSendNext true and an empty queue, so it waits on requestList
		// until the first request is added.
		sendThread.start();
		
		listener = new MeetingSmsListener(this);
			
		smsManager = SmsManager.getDefault();
		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		// Every part shares this one PendingIntent, so the result receiver cannot tell parts apart
		// and relies on only one part being in flight at a time.
		sendPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
		this.registerReceiver(smsResultReceiver, new IntentFilter("SENT_SMS_ACTION"));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SMSSERVICEACTION);
		// Passing the permission means only broadcasts from senders that hold SMSSERVICEPERMISSION
		// are delivered.
		this.registerReceiver(activityRequestReceiver, intentFilter, SMSSERVICEPERMISSION, null);
		
		Log.e("SmsService", "onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("SmsService", "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.e("SmsService", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.e("SmsService", "onDestroy");

		// isRunning is cleared before the notifies, so the woken worker sees it; both wait sites
		// also check isRunning under their locks.
		isRunning = false;
		synchronized (requestList) {
			requestList.notify();
		}
		
		synchronized (canSendNextWaiter) {
			canSendNextWaiter.notify();
		}
		
		try {
			// Joining ensures the worker has stopped before the receivers are unregistered.
			sendThread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		unregisterReceiver(activityRequestReceiver);
		unregisterReceiver(smsResultReceiver);
		super.onDestroy();
	}

	private void sendSmsRequestData(SmsRequestData data) {
		// For a new request, the listener and clients get the Send result once, before its first
		// part goes out.
		if (piecesLeft == 0) {

			if (listener !=null) {
				listener.onSend(data);
			}

			piecesLeft = data.getSmsList().size();
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable(SMSDATA, data);
			bundle.putInt(ResultKey, ResultValue_Send);
			resultIntent.putExtras(bundle);
			resultIntent.setAction(SMSSERVICERESULT);
			sendBroadcast(resultIntent);
		}
		
		// piecesLeft counts down, so the parts go out first to last
		String content = data.getSmsList().get(data.getSmsList().size() - piecesLeft);
		
		// A null part is sent as the text null.
		if (content == null) {
			content ="null";
		}
		smsManager.sendTextMessage(data.getPhonenumber(), null, content, sendPI,
				null);
        isWaitingforReceive = true;
        piecesLeft--;
	}
	
	private BroadcastReceiver activityRequestReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bund = intent.getExtras();
			// Only the send command is handled; any other cmd value is ignored.
			int cmd = bund.getInt(CommandKey);

			if (cmd == ConmmandValue_Send) {
				
				SmsRequestWraper requests = (SmsRequestWraper) bund
						.getSerializable(SMSDATALIST);
				synchronized (requestList) {
					
					// Returns under the lock without notifying, since nothing was added.
					if (requests == null || requests.getDataList() == null) {
						return;
					}
					
					for (int i = 0; i < requests.getDataList().size(); i++) {
						SmsRequestData request = requests.getDataList().get(i);
						// Null requests and requests without parts are dropped, so the worker only
						// ever sees requests with at least one part.
						if (request !=null && request.getSmsList() !=null && request.getSmsList().size() > 0) {
							requestList.add(request);
						}

					}
					
					requestList.notify();
				}
			}
		}
	};

	private BroadcastReceiver smsResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent broadcasts that arrive while no part is pending are ignored.
			if (!isWaitingforReceive) {
				return;
			}
			isWaitingforReceive = false;
			
			boolean isSucceed;
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				isSucceed = true;
				break;
			default:
				isSucceed = false;
				break;
			}
			
			// A request's reported outcome is the result of its last part; results for earlier
			// parts only reopen sending.
			if (piecesLeft == 0) {
				SmsRequestData data = requestList.poll();
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable(SMSDATA, data);
				
				if (isSucceed) {
		 	        if (listener !=null) {
		 	        	listener.onSucceed(data);
		 	        }
					bundle.putInt(ResultKey, ResultValue_Succeed);
				}else {
					if (listener !=null) {
						listener.onFailed(data);
					}
					bundle.putInt(ResultKey, ResultValue_Failed);
					
				}
				resultIntent.putExtras(bundle);
				resultIntent.setAction(SMSSERVICERESULT);
				sendBroadcast(resultIntent);
			}
			
			// canSendNext is set and the waiter notified under the waiter's lock, matching the
			// worker's recheck under that lock, so the wakeup is not lost.
			synchronized (canSendNextLock) {
				canSendNext = true;
				synchronized (canSendNextWaiter) {
					canSendNextWaiter.notify();
				}
			}
			
			
		}
	};
}
