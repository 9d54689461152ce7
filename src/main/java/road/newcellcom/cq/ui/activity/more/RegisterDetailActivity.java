/*
 * Shows the registration terms together with the device IMSI. When the confirm area is tapped, it
 * requests system parameters and stores part of the reply in shared preferences and in static
 * FlowConsts fields. It then decides whether to register by SMS or to close. The "tag" extra from
 * the starting intent chooses the label and which number gets the "dj"+IMSI message, or, for
 * "yhzs", closing without sending. A DlgReceiver follows the SMS; on success it checks
 * registration and calls getSysData again, so the fresh reply decides whether the activity
 * finishes. isLoad lets each request round handle only one reply, and isdealreg limits the
 * registration follow-up to the first success.
 */
package road.newcellcom.cq.ui.activity.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import norrira.com.cn.clientapp.action.ActionAlarmManager;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxResult;
import norrira.com.cn.clientapp.afinal.net.base.NorriRaHttpInterface;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.activity.bus.SysLoad;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;
import road.newcellcom.cq.ui.util.smsutil.SmsRequestData;
import road.newcellcom.cq.ui.util.smsutil.SmsRequestSender;
import road.newcellcom.cq.ui.util.smsutil.SmsRequestWraper;
import road.newcellcom.cq.ui.util.smsutil.SmsResultReceiver;
import road.newcellcom.cq.ui.util.smsutil.SmsService;

/**
 * 类描述: 注册页面
 */
public class RegisterDetailActivity extends ActivityFrame{

	
	private LinearLayout ll_back ;
	private TextView tip ;
	private LinearLayout ll_ok ;
	/**
	 * Created in initData and used for the parameter requests, the data imports and the
	 * registration check.
	 */
	private SysLoad sysLoad;
	private ProgressDialog m_ProgressDialog;
	/**
	 * Read once from the intent in initData; dealSysData compares it again to choose the SMS
	 * target.
	 */
	private String tag;
	/**
	 * Only the latest receiver is kept; sendSms and onDestroy release the previous one.
	 */
	private DlgReceiver recerver;
	/**
	 * Starts true and is cleared on the first successful registration check, and nothing here sets
	 * it back, so later SMS successes do not call dealReg.
	 */
	private boolean isdealreg = true;
	/**
	 * Reset by each getSysData call and set by the first good reply, so the second request of the
	 * same round is ignored.
	 */
	private boolean isLoad = false;
	private TextView typetv;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadview_more_registerdetail);
		SetTopBarTitle("注册");
		// initView must run first because initData writes into typetv and tip.
		initView();
		initData();
		initListener();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the receiver stops SMS callbacks from reaching a destroyed activity.
		if(recerver!=null){
			recerver.release();
		}
		// Pairs with the startService call in getSysData.
		Intent smsintent = new Intent(this, SmsService.class);
		stopService(smsintent);
	}


	private void initData() {
		tag = getIntent().getStringExtra("tag");
		// Matching ignores case, and a null tag matches none of the branches, so typetv keeps its
		// layout text.
		if("ydxyh".equalsIgnoreCase(tag)){
			typetv.setText("渝用户");
		}else if("qtyh".equalsIgnoreCase(tag)){
			typetv.setText("其他用户");
		}else if("yhzs".equalsIgnoreCase(tag)){
			typetv.setText("以后再说");
		}
		sysLoad = new SysLoad();
		tip.setTextSize(15);
		// The IMSI printed here is the same value later sent as "dj" + IMSI in the registration
		// SMS.
		tip.setText("\n" +
				"  1.	本软件是中国电信开发的重庆天翼看交通客户端，面向全网智能机注册用户开放，未注册用户仅能使用部分功能。\n" +
				"  2.	本服务首次使用需注册，扣取一条短信的信息费。\n" +
				"  3.	软件使用过程中，用户智能机可以使用3G、4G、WiFi网络接入互联网并查看实时路况视频。建议用户订购流量套餐包，具体资费可咨询10000号或登录网上营业厅进行查询。\n" +
				"  4.	请不要在驾驶途中操作软件，避免发生交通事故。本软件提供的路况视频信息仅供参考，不能作为用户行驶的唯一依据，请注意及时更新。\n" +
				"  5.用户因未遵守上述条例而造成的交通事故或其它损失，本软件的开发、生产、销售者不承担任何责任。\n" +
				"  6.本手机的注册imsi为："+ContextUtil.getImsi(this));
	}


	private void initListener() {
		ll_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tap starts a new request round and resets isLoad, so repeated taps can
				// lead to more replies being handled.
				getSysData();
			}
		});
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterDetailActivity.this.finish();
			}
		});
	}


	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tip = (TextView) findViewById(R.id.tip);
		ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
		typetv = (TextView) findViewById(R.id.typetv);
	}
	
	
	private void sendSms(String phonenumber,String content){
		// The receiver is started before the request is sent so that the OnSend, OnFailed and
		// OnSucceed callbacks for this message are delivered to it. It takes over from an earlier
		// one, which is released.
		if(recerver!=null){
			recerver.release();
		}
		recerver = new DlgReceiver();
		recerver.setContext(this);
		recerver.startRecv();
		// The wrapper carries one SmsRequestData holding the number and a one-item message list,
		// so each call sends exactly one text to one number.
		SmsRequestSender sender = new SmsRequestSender(this);
    	SmsRequestWraper wraper = new SmsRequestWraper();
    	List<SmsRequestData> smsList = wraper.getDataList();
    	SmsRequestData data = new SmsRequestData();
    	data.setPhonenumber(phonenumber);
        List<String> list = new ArrayList<String>();
        list.add(content);
        data.setSmsList(list);
        smsList.add(data);
        sender.sendRequstData(wraper);
	}
	
	
	public void ShowProgressDialog(String p_Message){
		// The old dialog is closed first, so a repeated OnSend does not leave an earlier dialog on
		// screen.
		DismissProgressDialog();
		m_ProgressDialog = new ProgressDialog(this);
		m_ProgressDialog.setMessage(p_Message);
		// The dialog cannot be dismissed by tapping outside it; it stays until
		// DismissProgressDialog runs.
		m_ProgressDialog.setCanceledOnTouchOutside(false);
		m_ProgressDialog.show();
	}
	public void DismissProgressDialog(){
		// The null check covers dealSysData calling this before any dialog has been shown.
		if(m_ProgressDialog!=null){
			m_ProgressDialog.dismiss();
		}
	}
	
	
	public void ShowMsg(String pMsg){
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}
	
	
	
	private void dealSysResult(NorriRaAjaxResult t)
	{
		// The reply is parsed as XML for the listed fields. The code treats objs[0] as a status,
		// objs[2] as a message and objs[3] as a list of field maps.
		Object[] objs = t.readOnlyLayer(new String[]{"key","url","version","downloadurl",
				"isreg","phone","valid","runpage","dataversion","needupgrade",
				"disablewifi","placard","lid","peccancy","openversion","allroad","myroad",
				"hotroad","landscape","parking","search","direction","feedback","share","handallroad",
				"handhotroad","handlandscape","handparking","parkingversion","marquee","phone2","check9","pushtime","marqueeimg","marqueeurl","landscapeimg",
				"ifdianxin","hostphone"}, 
				NorriRaAjaxResult.ParseType.XML, "Y");
		// Any status other than "Y" only shows the message and leaves isLoad false, so the other
		// request's reply can still be processed.
		if(!"Y".equals(objs[0].toString())){
			ShowMsg(objs[2].toString());
		}else if(!isLoad){
			// Set before any processing, so a second success arriving later in the same round is
			// skipped.
			isLoad = true;
			ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) objs[3];
			// Only the first map is read, and the reply is expected to contain at least one entry.
			String url = arrayList.get(0).get("url");
			String key = arrayList.get(0).get("key");
			String downloadurl = arrayList.get(0).get("downloadurl");
			String isreg = arrayList.get(0).get("isreg");
			String phone = arrayList.get(0).get("phone");
			String phone2 = arrayList.get(0).get("phone2");
			String valid = arrayList.get(0).get("valid");
			String runpage = arrayList.get(0).get("runpage");
			String dataversion = arrayList.get(0).get("dataversion");
			String disablewifi = arrayList.get(0).get("disablewifi");
			String version = arrayList.get(0).get("version");
			String needUpgrade = arrayList.get(0).get("needupgrade");//app升级
			
			String marqueeImg = arrayList.get(0).get("marqueeimg");
			String landscapeImg = arrayList.get(0).get("landscapeimg");
			String marqueeUrl = arrayList.get(0).get("marqueeurl");
			
			
			
			String allRoad = arrayList.get(0).get("allroad");
			String hotRoad = arrayList.get(0).get("hotroad");
			String landscape = arrayList.get(0).get("landscape");
			String parking = arrayList.get(0).get("parking");
			String myRoad = arrayList.get(0).get("myroad");
			String search = arrayList.get(0).get("search");
			String direction = arrayList.get(0).get("direction");
			String feedBack = arrayList.get(0).get("feedback");
			String share = arrayList.get(0).get("share");
			String handAllRoad = arrayList.get(0).get("handallroad");
			String handHotRoad = arrayList.get(0).get("handhotroad");
			String handLandscape = arrayList.get(0).get("handlandscape");
			String handParking = arrayList.get(0).get("handparking");
			String parkingVersion = arrayList.get(0).get("parkingversion");
			String check9 = arrayList.get(0).get("check9");
			String placard = arrayList.get(0).get("placard");
			String peccancy = arrayList.get(0).get("peccancy");
			String openversion = arrayList.get(0).get("openversion");
			String ifDianxin = arrayList.get(0).get("ifdianxin");
			String hostphone = arrayList.get(0).get("hostphone");
			
			// The three values are saved in separate calls into the same "road_contextxmlname"
			// store.
			SharepreferenceUtil.saveData(this,
					new String[][] { { "hostphone",hostphone} }, "road_contextxmlname");
			
			SharepreferenceUtil.saveData(this,
					new String[][] { { "isreg",isreg } }, "road_contextxmlname");
			
			
			SharepreferenceUtil.saveData(this,
					new String[][] { { "downloadurl",downloadurl  } }, "road_contextxmlname");
			
			
			String marquee = null;
			try{
				marquee = arrayList.get(0).get("marquee");
			}catch(Exception e){
				
			}
			
			
			// These static fields and reflushIp carry the reply's values beyond this activity.
			FlowConsts.allRoad = allRoad;
			FlowConsts.hotRoad = hotRoad;
			FlowConsts.landscape = landscape;
			FlowConsts.parking = parking;
			FlowConsts.direction = direction;
			FlowConsts.feedback = feedBack;
			FlowConsts.check9 = check9;
			FlowConsts.OPENVERSION = openversion;
			FlowConsts.reflushIp(url, key, phone,phone2,runpage,dataversion,disablewifi,version);
			dealSysData(arrayList);
		}
	}
	
	
	public void getSysData(){
		isLoad = false;
		// Both system-parameter requests are sent together and each success calls dealSysResult;
		// only the first good reply runs dealSysData. Failures are ignored without a message.
		sysLoad.getsysparam_new(this, new NorriRaHttpInterface.NetCallBack<NorriRaAjaxResult>(){
			@Override
			public void onStart() {
				
			}
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(NorriRaAjaxResult t) {
				RegisterDetailActivity.this.dealSysResult(t);
			}
			@Override
			public void onFailure(Throwable t, Integer errorcode, String strMsg) {
			}
		});
		
		sysLoad.getsysparam(this, new NorriRaHttpInterface.NetCallBack<NorriRaAjaxResult>(){
			@Override
			public void onStart() {
				
			}
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(NorriRaAjaxResult t) {
				RegisterDetailActivity.this.dealSysResult(t);
			}
			@Override
			public void onFailure(Throwable t, Integer errorcode, String strMsg) {
			}
		});
		
		//开启短信服务
		Intent smsintent = new Intent(this, SmsService.class);
		startService(smsintent);
	}
	
	
	private void dealSysData(ArrayList<HashMap<String, String>> arrayList){
		
		// Closes the dialog shown by OnSend, because this also runs after a successful
		// registration.
		DismissProgressDialog();
		
		String sendPhone = FlowConsts.SENDPHONE;
		
		// The import runs only while "is_import" is empty or "N". It uses "all" when ifdianxin is
		// "Y" in any case and "part" otherwise. The flag is then set to "Y", so a later pass skips
		// the import unless dealReg resets it.
		if("Y".equalsIgnoreCase(arrayList.get(0).get("ifdianxin"))){
			String isImport = SharepreferenceUtil.getDate(RegisterDetailActivity.this, "is_import", "road_contextxmlname");
			if(TextUtils.isEmpty(isImport) || "N".equalsIgnoreCase(isImport)){
				sysLoad.importData(this,"all");
			}
		}else{
			String isImport = SharepreferenceUtil.getDate(RegisterDetailActivity.this, "is_import", "road_contextxmlname");
			if(TextUtils.isEmpty(isImport) || "N".equalsIgnoreCase(isImport)){
				sysLoad.importData(this,"part");
			}
		}
		
		// Runs on every pass, whether or not an import happened.
		sysLoad.getNewVideoData(this);
		
		
		SharepreferenceUtil.saveData(this, 
				new String[][]{{"is_import","Y"}}, 
		"road_contextxmlname");
		
		//重新获取了信息，然后判断用户是否注册，如果没注册，发短信的，如果注册了，直接跳出去的
		if(arrayList.get(0).get("isreg")!=null && "N".equalsIgnoreCase(arrayList.get(0).get("isreg"))){
			
			// "ydxyh" sends to SENDPHONE and "qtyh" to SENDPHONE2, both with "dj" + IMSI. Any
			// other tag, apart from "yhzs", does nothing and leaves the screen open.
			if("ydxyh".equalsIgnoreCase(tag)){
				FlowConsts.isreg = true;
				sendSms(FlowConsts.SENDPHONE, "dj"+ContextUtil.getImsi(this));
			}else if("qtyh".equalsIgnoreCase(tag)){
				FlowConsts.isreg = true;
				sendSms(FlowConsts.SENDPHONE2, "dj"+ContextUtil.getImsi(this));
			}else if("yhzs".equalsIgnoreCase(tag)){
				//不发短信，下次再注册
				FlowConsts.unreg = true;
				finish();
			}
			
		}else{
			finish();
			ShowMsg("当前用户已经注册成功了");
		}
	}
	
    /**
     * Receives the result of the SMS sent by sendSms and drives the progress dialog and the
     * follow-up registration check.
     */
    private class DlgReceiver extends SmsResultReceiver
	{
		@Override
		public void OnSend(SmsRequestData data) {
    		RegisterDetailActivity.this.ShowProgressDialog("处理中请稍后...");
		}

		@Override
		public void OnFailed(SmsRequestData data) {
			
			// On failure the flow stops here, and the user has to tap OK again to retry.
			RegisterDetailActivity.this.DismissProgressDialog();
    		RegisterDetailActivity.this.ShowMsg("发送失败");
    		
		}
		
		@Override
		public void OnSucceed(SmsRequestData data) {
			
			// After the SMS succeeds, registration is confirmed through getIsReg rather than by
			// the SMS result itself.
			sysLoad.getIsReg(RegisterDetailActivity.this, new SceLoadCallBack(){
				@Override
				public void onStart() {
					super.onStart();
					LogMgr.showLog("sysLoad.onStart==>run");
				}
				@Override
				public void onSuccess(AppRequest t) {
					super.onSuccess(t);
					
					LogMgr.showLog("sysLoad.onSuccess==>run");
					if(isdealreg){
						//下载数据吧
						isdealreg = false;
						dealReg(t);
					}
				
				}

				private void dealReg(AppRequest t) {
					
					// Resetting "is_import" to "N" makes the next dealSysData pass import the data
					// again.
					SharepreferenceUtil.saveData(RegisterDetailActivity.this, 
							new String[][]{{"is_import","N"}}, 
					"road_contextxmlname");
					
					
					// The request is expected to carry an "alarmmanagerobj" attribute, which is
					// stopped here.
					ActionAlarmManager alarmManager = (ActionAlarmManager) t.getAttr("alarmmanagerobj");
					alarmManager.stop(RegisterDetailActivity.this);
					String regResult = t.getAttr("loginresult").toString();
					// Only "YT" in any case sets istawang; other results leave it unchanged.
					if("YT".equalsIgnoreCase(regResult)){
						FlowConsts.istawang = "Y";
					}
					
					RegisterDetailActivity.this.DismissProgressDialog();
		    		// Starts a new round, so the refreshed isreg value decides the outcome. If it
		    		// is no longer "N", dealSysData finishes the activity.
		    		RegisterDetailActivity.this.getSysData();
		    		
				}
				@Override
				public void onFlowFailure(Throwable t, Integer errorcode,
						String strMsg, AppRequest appRequest) {
					super.onFlowFailure(t, errorcode, strMsg, appRequest);
					LogMgr.showLog("sysLoad.onFlowFailure==>run");
					// The message is shown only when the failed request carries an "errorresult";
					// otherwise the failure is only logged.
					if(appRequest.getAttr("errorresult")!=null){
						RegisterDetailActivity.this.ShowMsg(appRequest.getAttr("errorresult").toString());
					}
				}
				
			});
			
		}
		
	}
	
	
	
}
