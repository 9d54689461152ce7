/*
 * Saves traffic amounts reported to the service in the local database and uploads all stored
 * amounts for the current imsi. Each onStartCommand reads the extras, saves a RoadFlowInfo when
 * size is nonzero, adds size to FlowConsts.count_flow and calls sentFlow. sentFlow has getFlow
 * build the upload string and the id list from the database, and when the server answers with
 * errorcode "0" delFlow removes the uploaded rows. imsi and vid are fields, so they keep their
 * values between starts.
 */
package road.newcellcom.cq.ui.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.db.DbHelp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.RoadFlowInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;

public class RoadFlowService extends Service {
	private static final int NOTIFICATION_ID = 1;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	Thread flowthread;
	FinalDb db;
	private String imsi;
	private int vid;
	private Context mContext;
	private static final String TAG = "RoadFlowService";

	private String icpname = "gtmobile";
	private String mflowstr = "";
	private String midstr = "";
	private boolean flowstatus = true;

	@Override
	public void onCreate() {
		LogMgr.showLog("RoadFlowService onCreate");
		super.onCreate();
		// onStartCommand and the upload both depend on db being set here.
		db = DbHelp.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		setupViews();
		LogMgr.showLog("RoadFlowService onStrart");
		// With a null intent nothing is saved, but sentFlow still runs using the imsi from an
		// earlier start, or null on the first.
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			imsi=bundle.getString("imsi");
			String str_vid=bundle.getString("vid");
			// A missing or empty vid keeps the previous value; "12" becomes 12, and a non-numeric
			// string makes parseInt throw.
			if(str_vid!=null&&!"".equalsIgnoreCase(str_vid)){
				vid=Integer.parseInt(str_vid);	
			}
			// getFloat returns 0 when "size" is absent, so nothing is saved in that case.
			float size=bundle.getFloat("size");
			String bdate=bundle.getString("bdate");
			String edate=bundle.getString("edate");
			String network=bundle.getString("network");
			// type defaults to "3" when the extra is absent.
			String type=bundle.getString("type")==null?"3":bundle.getString("type");
			if(size!=0){
				RoadFlowInfo roadflow=new RoadFlowInfo();
				roadflow.setImsi(imsi);
				roadflow.setVid(vid);
				roadflow.setSize(size);
				roadflow.setBdate(bdate);
				roadflow.setEdate(edate);
				roadflow.setNetwork(network);
				roadflow.setType(type);
				db.save(roadflow);
			}
			// The running total grows on every start, including those where nothing is saved.
			FlowConsts.count_flow+=(double)size;
		}
		sentFlow();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "RoadFlowService.onCreate");
		flowstatus = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	public void sentFlow(){
		getFlow();
		// The ids of the records sent in this upload; a later start overwrites midstr.
		final String ids = midstr;
		long seconds = System.currentTimeMillis() / 1000;
		// The signature is the MD5 of icpname, the Unix seconds and the shared key, matching the
		// timestamp sent.
		String authstring = ContextUtil.encodeMD5(icpname + seconds + FlowConsts.MD5_KEY);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "save_road_flow");
		appParams.put("urlpath", FlowConsts.SERVER_IP+"/roadview_get_flowsave.flow?");
		appParams.put("flowstr", mflowstr);
		appParams.put("icpname", icpname);
		appParams.put("timestamp", seconds + "");
		appParams.put("authstring", authstring);
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				
				String code=(String) t.getAttr("errorcode");
				// Rows are deleted only on "0"; on any other outcome they stay and are sent again
				// by the next upload.
				if(code.equals("0")){
					delFlow(ids);
				}
			
			}

			@Override
			public void onFlowError(Throwable t, Integer errorcode, String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode, String strMsg,
					AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				
			}
		});
	}
	// Collects the stored records of this imsi as "vid,size,bdate,edate,network,type*" entries
	private void getFlow(){
		// Single quotes are doubled to keep the imsi inside the SQL literal, so ab'c becomes
		// 'ab''c'.
		String where = imsi == null ? "imsi like null" : "imsi like '" + imsi.replace("'", "''") + "'";
		List<RoadFlowInfo> roadflow=db.findAllByWhere(RoadFlowInfo.class,where);
		// Both strings are reset so an upload carries only the rows present now, not those from an
		// earlier call.
		midstr="";
		mflowstr="";
		if(roadflow.size()>0){
			for(int i=0;i<roadflow.size();i++){
				midstr+=roadflow.get(i).getId()+",";
				// A row with vid 5, size 1.5, bdate b, edate e, network wifi and type 3 adds
				// "5,1.5,b,e,wifi,3*".
				mflowstr+=roadflow.get(i).getVid()+","+roadflow.get(i).getSize()+","+roadflow.get(i).getBdate()+","+roadflow.get(i).getEdate()+","+roadflow.get(i).getNetwork()+","+roadflow.get(i).getType()+"*";
			}
		}
	}
	
	private void delFlow(String ids){
		
		// Record ids 7 and 9 give "7,9,". The split drops the trailing empty element, leaving
		// ["7","9"]: exactly the records that were uploaded are removed.
		String[] idlist=ids.split(",");
		for(int i=0;i<idlist.length;i++){
			// Each uploaded id is removed with its own delete.
			db.deleteByWhere(RoadFlowInfo.class,"id = '"+idlist[i]+"'");
		}
	}
	public void setupViews() {
		mContext = this;
		mNotification = new Notification(R.drawable.ic_launcher, "您的流量传送失败，请及时检查网络状况。",
				System.currentTimeMillis());
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
	}
	/**
	 * Uses no service state; returns the current local time as a 14-digit year-to-second string.
	 */
	public static String getFlowTime(){
		Date now = new Date(); 
		// "HH" is the 0-23 hour field, so times just after midnight show hour 00.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss"); 
		return df.format(now);
	}
}
