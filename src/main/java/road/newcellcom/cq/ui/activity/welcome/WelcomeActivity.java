/*
 * Runs the app's launch screen: a full-screen splash from a cached image, a SIM identity check, a
 * guide on first run, and then a fetch of system parameters that decides where the user goes next.
 * IndexThread posts to myHandler to start the fetch on the main thread and, if nothing arrives in
 * time, to report a network error. The two parameter requests feed dealSysResult and dealSysData,
 * which store settings in FlowConsts and shared preferences and then open a notice, new-feature,
 * agreement, validity or upgrade dialog, or MainActivity directly. The flags isWaiting, isOver,
 * isFail and isLoad are shared between the timer thread and the network callbacks and keep that
 * flow in order.
 */
package road.newcellcom.cq.ui.activity.welcome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import norrira.com.cn.clientapp.action.ActionAlarmManager;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxResult;
import norrira.com.cn.clientapp.afinal.net.base.NorriRaHttpInterface;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.HttpHandler;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.MainActivity;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.activity.bus.DownLoadManager;
import road.newcellcom.cq.ui.activity.bus.SysLoad;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;
import road.newcellcom.cq.ui.util.smsutil.SMSChargeProcess;
import road.newcellcom.cq.ui.util.smsutil.SmsRequestData;
import road.newcellcom.cq.ui.util.smsutil.SmsRequestSender;
import road.newcellcom.cq.ui.util.smsutil.SmsRequestWraper;
import road.newcellcom.cq.ui.util.smsutil.SmsResultReceiver;
import road.newcellcom.cq.ui.util.smsutil.SmsService;

/**
 * Every dialog that ends the flow either finishes this activity or opens MainActivity and
 * finishes, so the launch screen does not stay on the back stack.
 */
public class WelcomeActivity extends ActivityFrame {

	/**
	 * Screen-bright wake lock, created and acquired in onResume and released in onPause.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Keeps the IndexThread loop alive. The timeout, a successful dealSysData and onPause all
	 * clear it.
	 */
	private boolean isWaiting = true;

	/**
	 * Set once system data has been handled, so that a timeout reached later does not show the
	 * network error dialog.
	 */
	private boolean isOver = false;

	private ProgressBar mProgress;

	/**
	 * mHandler message codes: DOWN_UPDATE moves the progress bar and DOWN_OVER starts the
	 * installer.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	/**
	 * Holds the download folder from createApkTarget at first. Once the package's file name is
	 * appended, it holds the full package path that installApk opens.
	 */
	private String target;

	/**
	 * Percentage written by the download callback and read by mHandler when DOWN_UPDATE arrives.
	 */
	private int progress;

	/**
	 * SMS result receiver for the registration message. sendSms replaces it and onDestroy releases
	 * it.
	 */
	private DlgReceiver recerver;
    private ImageView ivsplash;

	/**
	 * Created in InitData. Every server call goes through it, so InitData must run before
	 * IndexThread or any dialog that loads data.
	 */
	private SysLoad sysLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Flags are set before setContentView so the splash is laid out full screen from the
		// start.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.app_welcome_layout);
		
		InitView();
		ContextUtil.getscreen(this);
		// With no IMSI the app only shows the SIM dialog, which finishes the activity. No data is
		// loaded and no timer starts.
		if (TextUtils.isEmpty(ContextUtil.getImsi(WelcomeActivity.this))) {
			imsi();
		} else {
			StatService.setSessionTimeOut(30);
			StatService.setDebugOn(true);
			InitData();
			InitListener();
			String isFirstLogin = SharepreferenceUtil.getDate(
					WelcomeActivity.this, "is_first_login",
					"road_contextxmlname");
			// dealSysData writes "N" here after the first successful load. An absent or empty
			// value therefore means first run, and the guide is shown. Its OK result (request
			// 1234) starts IndexThread in onActivityResult.
			if (isFirstLogin == null || "".equalsIgnoreCase(isFirstLogin)) {
				Intent intent = new Intent(WelcomeActivity.this,
						GuideActivity.class);
				this.startActivityForResult(intent, 1234);
			}else{
				// Later runs skip the guide and start the timer thread, which also starts the
				// parameter fetch.
				IndexThread thread = new IndexThread();
		        thread.start();
			}
		}
	}
	
	private void InitListener(){
		
	}
	private void InitData(){
		String baseurl = SharepreferenceUtil.getDate(WelcomeActivity.this, "baseurl",
				"road_contextxmlname");
		// A server address saved earlier by getsysparam_other replaces the default before any
		// request is made. An empty stored value keeps the default.
		if (!"".equalsIgnoreCase(baseurl)) {
			FlowConsts.reflushIp((baseurl));
		}

		sysLoad = new SysLoad();	
		// Fetches the startup advertisement. On success its "vid" attribute is stored under the
		// preference key "ver".
		sysLoad.getStartAdv(this, new SceLoadCallBack() {
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				String vid = t.getAttr("vid").toString();
				SharepreferenceUtil.saveData(WelcomeActivity.this,
						new String[][] { { "ver", vid }
						}, "road_contextxmlname");
			}
		});
		
		
		// The splash is read from roadviewsplash.png in the "splash" cache folder. If the file
		// cannot be opened or decoded, bm stays null and the layout's own image is kept.
		ImageView ivsplash = (ImageView) findViewById(R.id.ivsplash);
        File file = ContextUtil.getDiskCacheDir(this,"splash");
        // Creates the cache folder if it is absent, so the path below always points into an
        // existing directory.
        if(!file.exists()){
        	file.mkdirs();
        }
        String filePath = file.getAbsolutePath();
        File splashFile = new File(filePath, "roadviewsplash.png");
        FileInputStream stream = null;
		try {
			stream = new FileInputStream(splashFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The stream is closed right after decoding because the bitmap no longer needs it.
		Bitmap bm= BitmapFactory.decodeStream(stream);
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        if(bm!=null){
            // The bitmap is stretched to the screen size reported by ContextUtil, and FIT_XY makes
            // the view fill exactly that size without cropping.
            bm = Bitmap.createScaledBitmap(bm, ContextUtil.getWidth(this), ContextUtil.getHeith(this), true);
            ivsplash.setScaleType(ImageView.ScaleType.FIT_XY);     
            ivsplash.setImageBitmap(bm);
        }
        
	}
	
	
	private void InitView(){
		
		// Binds the splash view field. InitData later looks the same view up again into a local
		// variable.
		ivsplash = (ImageView) findViewById(R.id.ivsplash);
		
	}
	
	/**
	 * Download handle field. Nothing in this class assigns it.
	 */
	private HttpHandler<File> handler = null;

	/**
	 * Blocking SIM warning. Both the OK button and cancelling close the activity, so the app
	 * cannot go on without an IMSI.
	 */
	private void imsi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请插入有效的手机卡!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				WelcomeActivity.this.finish();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WelcomeActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Timeout timer. It first posts message 88 so getSysData runs on the main thread, then counts
	 * 200 ms ticks. Each pass of the outer loop sleeps five ticks, so isWaiting is checked about
	 * once a second. After 60 passes tickCount reaches 300, about 60 seconds. The loop then stops
	 * and, if isOver is still false, posts 81 to show the network error.
	 */
	class IndexThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 88;
			myHandler.sendMessage(msg);
			int tickCount = 0;
			while (isWaiting) {
				for (int i = 0; i < 5; i++) {
					try {
						Thread.sleep(200);
						// An interrupted sleep skips the increment, so an interrupt only delays
						// the timeout and never ends the loop.
						++tickCount;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (tickCount >= 300) {
					isWaiting = false;
					if (!isOver) {
						Message timeoutMsg = new Message();
						timeoutMsg.what = 81;
						myHandler.sendMessage(timeoutMsg);
					}

				}

			}
		}
	}

	/**
	 * Created while the activity is constructed, so messages sent from IndexThread are handled on
	 * the main thread, where dialogs and network calls may start.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88:
				getSysData();
				break;
			case 81:
				// no system data within the time allowed
				neterror();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the new and old parameter requests at the same time. The first successful reply is
	 * handled by dealSysResult, and isLoad makes it ignore any later one. The SMS service started
	 * here is stopped in onPause.
	 */
	public void getSysData() {
		getsysparam_new();
		getsysparam();
		
		Intent smsintent = new Intent(this, SmsService.class);
		startService(smsintent);
	}

	/**
	 * Fallback, reached only when both parameter requests fail. It asks for a replacement server
	 * address, stores it as "baseurl", applies it with reflushIp, and retries getsysparam against
	 * it.
	 */
	private void getsysparam_other() {

		sysLoad.getsysparam_Other(this, new NorriRaHttpInterface.NetCallBack<NorriRaAjaxResult>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(NorriRaAjaxResult t) {
				// readOnlyLayer returns the status at index 0 ("Y" means success), a message at
				// index 2 and the list of row maps at index 3. This file reads the result in that
				// same way everywhere.
				Object[] objs = t.readOnlyLayer(new String[] { "url" },
						NorriRaAjaxResult.ParseType.XML, "Y");
				if (!"Y".equals(objs[0].toString())) {
					ShowMsg(objs[2].toString());
				} else {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) objs[3];
					String url = arrayList.get(0).get("url");
					SharepreferenceUtil.saveData(WelcomeActivity.this,
							new String[][] { { "baseurl", url } },
							"road_contextxmlname");

					String baseurl = SharepreferenceUtil.getDate(WelcomeActivity.this,
							"baseurl", "road_contextxmlname");
					if (!"".equalsIgnoreCase(baseurl)) {
						FlowConsts.reflushIp((baseurl));
					}
					getsysparam();
				}

			}

			@Override
			public void onFailure(Throwable t, Integer errorcode, String strMsg) {
				// A failure here clears isFail, so the next failure of getsysparam or
				// getsysparam_new only sets it again and does not call this fallback at once.
				isFail = false;
				ShowMsg(strMsg);
			}
		});
	}

	/**
	 * Set when the user cancels the download dialog. A download that completes later then does not
	 * post DOWN_OVER, and no installer opens after the activity has finished.
	 */
	private boolean isDownloadCancel = false;

	/**
	 * Non-cancelable download dialog. mProgress is bound from the inflated view before downLoadApk
	 * starts, because DOWN_UPDATE messages write to it. "Cancel" sets isDownloadCancel and
	 * finishes.
	 */
	private void showCustomMessageOK() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新");
		builder.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(
				R.layout.app_welcome_download, null);
		final TextView dialog_message = (TextView) view
				.findViewById(R.id.dialog_message);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isDownloadCancel = true;
				WelcomeActivity.this.finish();
			}
		});
		builder.show();
		downLoadApk(dialog_message);
	}

	private void downLoadApk(TextView dialog_message) {

		DownLoadManager updateManager = new DownLoadManager();
		// The address comes from "downloadurl", which dealSysResult saved from the server
		// parameters.
		String url = SharepreferenceUtil.getDate(WelcomeActivity.this,
				"downloadurl", "road_contextxmlname");

		target = updateManager.createApkTarget(this);

		// No folder for the package, or no address to fetch it from: the browser opens the address (or the default site).
		if (TextUtils.isEmpty(target) || TextUtils.isEmpty(url)) {
			if (url == null || "".equalsIgnoreCase(url)) {
				url = "http://www.gzjd.gov.cn";
			}
			LogMgr.showLog("down from utl=" + url);
			Uri downloadUri = Uri.parse(url);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, downloadUri);
			startActivity(browserIntent);
			finish();
		} else {

			LogMgr.showLog("target:" + target);
			// Takes the text after the last slash as the file name, e.g. ".../files/road.apk"
			// gives "road.apk", and appends it to the folder exactly as returned by
			// createApkTarget.
			String apkName = url.substring(url.lastIndexOf("/") + 1);

			target = target + apkName;
			dialog_message
					.setText("正在下载最新版安装包,该包存放路径为 "
							+ target
							+ "，如在安装过程中出现问题请手动到该包存放路径中进行安装，谢谢");

			updateManager.downLoadApk(this, url, target, false,
					new SceLoadCallBack() {
						@Override
						public void onSuccess(AppRequest arg0) {
							LogMgr.showLog("download apk success");
							if (!isDownloadCancel) {
								mHandler.sendEmptyMessage(DOWN_OVER);
							}

						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// Computed in float before scaling, so integer division cannot
							// truncate to zero. For example, 512 of 2048 bytes gives 0.25 × 100 =
							// 25.
							progress = (int) (((float) current / count) * 100);
							LogMgr.showLog("download apk onLoading ==>"
									+ progress);
							// The bar is not touched here. The value is handed to mHandler, which
							// updates the UI on the main thread.
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}

						@Override
						public void onFlowFailure(Throwable t,
								Integer errorcode, String strMsg,
								AppRequest appRequest) {
							super.onFlowFailure(t, errorcode, strMsg,
									appRequest);
							ShowMsg(appRequest.getAttr("result").toString());
						}
					});
		}
	}

	/**
	 * Old-address parameter request. Its failure path shares isFail with getsysparam_new, so only
	 * the second of the two failures calls getsysparam_other.
	 */
	private void getsysparam() {
		sysLoad.getsysparam(this, new NorriRaHttpInterface.NetCallBack<NorriRaAjaxResult>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(NorriRaAjaxResult t) {
				LogMgr.showLog("old url exec success");
				dealSysResult(t);
			}

			@Override
			public void onFailure(Throwable t, Integer errorcode, String strMsg) {
				LogMgr.showLog("old url exec fail");
				// Example: both requests fail. The first failure finds isFail false and only sets
				// it. The second finds it true and starts the fallback.
				if (isFail) {
					getsysparam_other();
				}
				isFail = true;

			}
		});
	}

	/**
	 * New-address parameter request, sent alongside getsysparam. Whichever succeeds first drives
	 * the rest of startup through dealSysResult.
	 */
	private void getsysparam_new() {

		sysLoad.getsysparam_new(this, new NorriRaHttpInterface.NetCallBack<NorriRaAjaxResult>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(NorriRaAjaxResult t) {
				LogMgr.showLog("new url exec success");
				dealSysResult(t);
			}

			@Override
			public void onFailure(Throwable t, Integer errorcode, String strMsg) {
				LogMgr.showLog("new url exec fail");
				if (isFail) {
					getsysparam_other();
				}
				isFail = true;
			}
		});
	}

	/**
	 * Opens the system installer on the downloaded file through a file URI with the
	 * package-archive MIME type. If the file is missing, nothing happens.
	 */
	private void installApk() {
		File apkfile = new File(target);
		if (apkfile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	@SuppressWarnings("unused")
	private void dealSysResult(NorriRaAjaxResult t) {
		// The key list names the fields to parse from the XML reply. The values are read below
		// from the first row map at index 3.
		Object[] objs = t.readOnlyLayer(new String[] { "key", "url", "version",
				"downloadurl", "isreg", "phone", "valid", "runpage",
				"dataversion", "needupgrade", "disablewifi", "placard", "lid",
				"peccancy", "openversion", "allroad", "myroad", "hotroad",
				"landscape", "parking", "search", "direction", "feedback",
				"share", "handallroad", "handhotroad", "handlandscape",
				"handparking", "parkingversion", "marquee", "phone2", "check9",
				"pushtime", "marqueeimg", "marqueeurl", "landscapeimg",
				"ifdianxin", "hostphone" }, NorriRaAjaxResult.ParseType.XML, "Y");
		if (!"Y".equals(objs[0].toString())) {
			ShowMsg(objs[2].toString());
		} else {
			// isLoad ensures that only the first successful reply is applied, even when both
			// parameter requests succeed. onActivityResult and dealReg clear it to allow a fresh
			// reload.
			if (!isLoad) {
				isLoad = true;
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) objs[3];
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
				String needUpgrade = arrayList.get(0).get("needupgrade");// 是否强制升级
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
				String placard = arrayList.get(0).get("placard");// 是否显示系统公告
				String peccancy = arrayList.get(0).get("peccancy");
				String openversion = arrayList.get(0).get("openversion");// 显示新功能
				String ifDianxin = arrayList.get(0).get("ifdianxin");
				String hostphone = arrayList.get(0).get("hostphone");
				// These three values are persisted because later screens read them from
				// preferences: downLoadApk reads "downloadurl", and the registration check reads
				// "isreg".
				SharepreferenceUtil.saveData(WelcomeActivity.this,
						new String[][] { { "hostphone", hostphone } },
						"road_contextxmlname");
				SharepreferenceUtil.saveData(WelcomeActivity.this,
						new String[][] { { "isreg", isreg } },
						"road_contextxmlname");
				SharepreferenceUtil.saveData(WelcomeActivity.this,
						new String[][] { { "downloadurl", downloadurl } },
						"road_contextxmlname");
				String marquee;
				try {
					marquee = arrayList.get(0).get("marquee");
				} catch (Exception e) {
				}
				// Feature flags are copied into FlowConsts statics for the rest of the app. sysgg
				// reads OPENVERSION later to choose its next dialog.
				FlowConsts.allRoad = allRoad;
				FlowConsts.hotRoad = hotRoad;
				FlowConsts.landscape = landscape;
				FlowConsts.parking = parking;
				FlowConsts.direction = direction;
				FlowConsts.feedback = feedBack;
				FlowConsts.check9 = check9;
				FlowConsts.OPENVERSION = openversion;
				// Applies the server address, key, phone numbers and version from the reply before
				// any follow-up request is made in dealSysData.
				FlowConsts.reflushIp(url, key, phone, phone2, runpage,
						dataversion, disablewifi, version);
				dealSysData(arrayList);
			}
		}
	}

	private void dealSysData(ArrayList<HashMap<String, String>> arrayList) {
		// Clearing both flags stops IndexThread and stops any pending timeout from showing the
		// network error.
		isOver = true;
		isWaiting = false;
		// Marks the first run as done, so onCreate skips GuideActivity on later launches.
		SharepreferenceUtil.saveData(WelcomeActivity.this,
				new String[][] { { "is_first_login", "N" }},
				"road_contextxmlname");
		DismissProgressDialog();
		// When the server sets disablewifi to "Y" and the active network type is WIFI, only the
		// WiFi dialog is shown, and it closes the app. An inactive or missing network is treated
		// as "unknown" and passes.
		if (arrayList.get(0).get("disablewifi") != null
				&& "Y".equalsIgnoreCase(arrayList.get(0).get("disablewifi"))) {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			String netWorkType = "unknown";
			NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				LogMgr.showLog("***Main.java->network=" + netWorkInfo.getTypeName());
				netWorkType = netWorkInfo.getTypeName();
			}
			if ("WIFI".equalsIgnoreCase(netWorkType)) {
				wifi();
				return;
			}
		}

		// Versions are compared as decimals. For example, an installed "2.1" against a server
		// "2.3" means an upgrade is due, and a missing server version counts as 0, which never
		// triggers one.
		Double oldversion = Double.parseDouble((ContextUtil
				.getAppVersionName(this)[0]));
		Double newversion = Double.parseDouble(arrayList.get(0).get("version") != null ? arrayList
				.get(0).get("version").trim() : "0");
		String oldVersionstr = SharepreferenceUtil.getDate(WelcomeActivity.this,
				"old_version", "road_contextxmlname");
		Double storeVersion = TextUtils.isEmpty(oldVersionstr) ? 0d : Double
				.parseDouble(oldVersionstr);
		// When the installed version is newer than the stored one (e.g. stored 1.5, installed
		// 2.0), the data import is marked pending again and the stored version moves up.
		if (storeVersion < oldversion) {
			SharepreferenceUtil.saveData(WelcomeActivity.this,
					new String[][] { { "is_import", "N" } },
					"road_contextxmlname");
			SharepreferenceUtil.saveData(WelcomeActivity.this,
					new String[][] { { "old_version", oldversion + "" } },
					"road_contextxmlname");
		}
		// When "ifdianxin" is "Y" the full data set is imported, otherwise a partial one. Either
		// import runs only while is_import is empty or "N", and it is set to "Y" right after.
		if ("Y".equalsIgnoreCase(arrayList.get(0).get("ifdianxin"))) {
			String isImport = SharepreferenceUtil.getDate(WelcomeActivity.this,
					"is_import", "road_contextxmlname");
			if (TextUtils.isEmpty(isImport) || "N".equalsIgnoreCase(isImport)) {
				sysLoad.importData(this, "all");
			}
		} else {
			String isImport = SharepreferenceUtil.getDate(WelcomeActivity.this,
					"is_import", "road_contextxmlname");
			if (TextUtils.isEmpty(isImport) || "N".equalsIgnoreCase(isImport)) {
				sysLoad.importData(this, "part");
			}
		}
		sysLoad.getNewVideoData(WelcomeActivity.this);
		SharepreferenceUtil.saveData(WelcomeActivity.this,
				new String[][] { { "is_import", "Y" } },
				"road_contextxmlname");
		// Order of checks: system notice first, then the new-feature notice, then the agreement
		// for unregistered users, then validity, then the version check. The first match wins.
		if (arrayList.get(0).get("placard").equalsIgnoreCase("Y")) {
			sysgg();
		} else if (arrayList.get(0).get("openversion").equalsIgnoreCase("Y")) {
			newFunction(WelcomeActivity.this);
		} else {
			if (arrayList.get(0).get("isreg") != null
					&& "N".equalsIgnoreCase(arrayList.get(0).get("isreg"))) {
				ywxy();
			} else if ("F".equalsIgnoreCase(arrayList.get(0).get("valid"))) {
				useTime();
			} else if (arrayList.get(0).get("valid") != null
					&& !"Y".equalsIgnoreCase(arrayList.get(0).get("valid"))
					&& "T".equalsIgnoreCase(arrayList.get(0).get("valid"))) {
				FlowConsts.istawang = "Y";
				String isreg = SharepreferenceUtil.getDate(WelcomeActivity.this,
						"isreg", "road_contextxmlname");
				if (isreg != null) {
					if ("Y".equalsIgnoreCase(isreg)) {
					}
				}
			} else {
				// The upgrade is forced when "needupgrade" is "Y" and optional otherwise. An
				// up-to-date version goes straight to MainActivity.
				if (oldversion < newversion) {
					if (arrayList.get(0).get("needupgrade") != null
							&& "Y".equalsIgnoreCase(arrayList.get(0).get(
									"needupgrade"))) {
						showUpgradeForce();
					} else {
						showUpgradeTip();
					}
				} else {
					OpenActivityFinsh(MainActivity.class);
				}
			}
		}
	}

	protected void onResume() {
		super.onResume();
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen on a little after release. A new lock is made on every
		// resume and paired with the release in onPause.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "MyActivity");
		wakeLock.acquire();
	}

	protected void onPause() {
		super.onPause();
		// Clearing isWaiting ends IndexThread, so leaving the screen also cancels the startup
		// timeout.
		isWaiting = false;
		if (wakeLock != null) {
			wakeLock.release();
		}
		Intent smsintent = new Intent(this, SmsService.class);
		stopService(smsintent);

	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back asks for confirmation instead of closing the launch screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("确定要退出本程序吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				WelcomeActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Optional upgrade dialog. It shows the installed and latest versions and fills in the change
	 * notes asynchronously from getUpgrade. "是" starts the download, and "否" continues to
	 * MainActivity.
	 */
	private void showUpgradeTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_Dialog));
		builder.setTitle(R.string.upinfo);
		builder.setCancelable(false);
		String[] codename = ContextUtil.getAppVersionName(this);
		Double oldversion = Double.parseDouble((codename[0]));
		// The latest version is read from FlowConsts.VERSION rather than the reply, and defaults
		// to 0 when unset.
		Double newversion = Double
				.parseDouble(FlowConsts.VERSION != null ? FlowConsts.VERSION
						.trim() : "0");
		View view = getLayoutInflater().inflate(R.layout.downloadview, null,
				false);
		builder.setView(view);
		final TextView tvmsgTextView = (TextView) view.findViewById(R.id.msg);
		TextView tvcurrentversion = (TextView) view
				.findViewById(R.id.tvcurrentversion);
		TextView tvlasterversion = (TextView) view
				.findViewById(R.id.tvlasterversion);
		tvcurrentversion.setText("当前版本:" + oldversion);
		tvlasterversion.setText("最新版本:" + newversion);
		tvmsgTextView.setText("加载中....");
		sysLoad.getUpgrade(WelcomeActivity.this, new SceLoadCallBack() {
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				tvmsgTextView.setText(t.getAttr("memo").toString());
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
			}
		});

		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				showCustomMessageOK();
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				OpenActivity(MainActivity.class);
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Forced upgrade dialog. Its only choices are downloading or leaving the app, so MainActivity
	 * cannot be reached without upgrading.
	 */
	private void showUpgradeForce() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.down_program_msg);
		String[] codename = ContextUtil.getAppVersionName(this);
		Double oldversion = Double.parseDouble((codename[0]));
		Double newversion = Double
				.parseDouble(FlowConsts.VERSION != null ? FlowConsts.VERSION
						.trim() : "0");
		View view = getLayoutInflater().inflate(R.layout.downloadview, null,
				false);
		builder.setView(view);
		final TextView tvmsgTextView = (TextView) view.findViewById(R.id.msg);
		TextView tvcurrentversion = (TextView) view
				.findViewById(R.id.tvcurrentversion);
		TextView tvlasterversion = (TextView) view
				.findViewById(R.id.tvlasterversion);
		tvcurrentversion.setText("当前版本:" + oldversion);
		tvlasterversion.setText("最新版本:" + newversion);
		tvmsgTextView.setText("加载中....");
		sysLoad.getUpgrade(WelcomeActivity.this, new SceLoadCallBack() {
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				tvmsgTextView.setText(t.getAttr("memo").toString());
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
			}
		});
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				showCustomMessageOK();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				WelcomeActivity.this.finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WelcomeActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Request code for SMSChargeProcess. useTime starts it with the literal 0, which is the same
	 * value.
	 */
	protected final int REQUEST_ASK = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the guide starts the timer. Any other result leaves the splash
		// waiting without a fetch.
		if (requestCode == 1234 && resultCode == RESULT_OK) {
			IndexThread thread = new IndexThread();
	        thread.start();
		} else if (requestCode == REQUEST_ASK) {
			// back from the SMS charge: the system data tells whether the service is valid now
			isLoad = false;
			getSysData();
		}
	}

	/**
	 * Shown when the server disables WiFi use and the device is on WiFi. Both OK and cancelling
	 * end the activity.
	 */
	private void wifi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(FlowConsts.CLOSEWIFI1);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				WelcomeActivity.this.finish();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WelcomeActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Uses the application context, so the inflated views carry the application theme rather than
	 * this activity's.
	 */
	private LayoutInflater getInflater() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	/**
	 * System notice dialog. The text starts as "加载中..." and is replaced by the first row's memo
	 * once getPlacard succeeds. Confirming leads to the new-feature notice when OPENVERSION is
	 * "Y", otherwise to MainActivity.
	 */
	private void sysgg() {
		View view = getInflater().inflate(R.layout.lulutong_shuoming, null);
		final TextView tip = (TextView) view.findViewById(R.id.tip);
		tip.setTextSize(18);
		tip.setText("加载中...");
		sysLoad.getPlacard(this, new SceLoadCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				ArrayList<HashMap<String, String>> hashMaps = (ArrayList<HashMap<String, String>>) t
						.getAttr("dealresult");
				if (hashMaps.size() > 0) {
					tip.setText("\n       "
							+ hashMaps.get(0).get("memo").toString() + "\n");
				}
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统公告");
		builder.setView(view);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				if (FlowConsts.OPENVERSION.equalsIgnoreCase("Y")) {
					newFunction(WelcomeActivity.this);
				} else {
					OpenActivity(MainActivity.class);
					finish();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * New-feature notice. The text loads asynchronously from getOpenVersion, and confirming always
	 * opens MainActivity and finishes.
	 */
	private void newFunction(Context context) {
		View view = getInflater().inflate(R.layout.roadview_main_exit, null);
		final TextView tip = (TextView) view.findViewById(R.id.flowtip);
		tip.setTextSize(18);
		sysLoad.getOpenVersion(this, new SceLoadCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				ArrayList<HashMap<String, String>> hashMaps = (ArrayList<HashMap<String, String>>) t
						.getAttr("dealresult");
				if (hashMaps.size() > 0) {
					tip.setText("\n       "
							+ hashMaps.get(0).get("memo").toString() + "\n");
				}
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("新版本功能提示");
		builder.setView(view);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				OpenActivity(MainActivity.class);
				finish();
			}
		});
		builder.show();
	}

	/**
	 * Records that one parameter request has already failed, so the second failure starts
	 * getsysparam_other.
	 */
	private boolean isFail = false;
	/**
	 * Set by the first applied parameter reply. It makes dealSysResult ignore later replies until
	 * it is cleared for a reload.
	 */
	private boolean isLoad = false;

	/**
	 * Service agreement for unregistered users. Accepting marks FlowConsts.isreg, logs a
	 * StatService event and sends the registration SMS ("dj" plus the IMSI) to
	 * FlowConsts.SENDPHONE. DlgReceiver then handles the result. Declining sets FlowConsts.unreg
	 * and opens MainActivity with limited use.
	 */
	private void ywxy() {
		View view = getInflater().inflate(R.layout.roadview_welcome_waring,
				null);
		final TextView tip = (TextView) view.findViewById(R.id.tip);
		tip.setTextSize(15);
		tip.setText("\n  1.	本软件是中国电信开发的重庆天翼看交通客户端，面向全网智能机注册用户开放，未注册用户仅能使用部分功能。\n" +
				"  2.	本服务首次使用需注册，扣取一条短信的信息费。\n" +
				"  3.	软件使用过程中，用户智能机可以使用3G、4G、WiFi网络接入互联网并查看实时路况视频。建议用户订购流量套餐包，具体资费可咨询10000号或登录网上营业厅进行查询。\n" +
				"  4.	请不要在驾驶途中操作软件，避免发生交通事故。本软件提供的路况视频信息仅供参考，不能作为用户行驶的唯一依据，请注意及时更新。\n" +
				"  5.用户因未遵守上述条例而造成的交通事故或其它损失，本软件的开发、生产、销售者不承担任何责任。");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("业务使用协议");
		builder.setView(view);
		builder.setPositiveButton("渝用户", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// 发短信
				FlowConsts.isreg = true;
				StatService.onEvent(WelcomeActivity.this,
						"roadview_reg_android", "ydxyh", 1);
				sendSms(FlowConsts.SENDPHONE, "dj" + ContextUtil.getImsi(WelcomeActivity.this));
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				FlowConsts.unreg = true;
				StatService.onEvent(WelcomeActivity.this,
						"roadview_reg_android", "yhzs", 1);
				OpenActivity(MainActivity.class);
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				WelcomeActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Server error dialog whose only button closes the activity.
	 */
	private void servererror() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.waring);
		builder.setMessage(getText(R.string.server_error));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				WelcomeActivity.this.finish();
			}
		});
		builder.create().show();
	}

	protected void onDestroy() {
		super.onDestroy();

		// Releases the SMS receiver so it stops listening once the activity is gone.
		if (recerver != null) {
			recerver.release();
		}

	}

	/**
	 * Only one receiver listens at a time, so an earlier one is released before a new one starts.
	 * The request carries one recipient with one message body.
	 */
	private void sendSms(final String phonenumber, final String content) {
		if (recerver != null) {
			recerver.release();
		}
		recerver = new DlgReceiver();
		recerver.setContext(this);
		recerver.startRecv();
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

	/**
	 * Shown when the service is no longer valid. Agreeing sets the SMS charge parameters and
	 * starts SMSChargeProcess for a result, and onActivityResult then reloads the system data.
	 * Refusing or cancelling exits.
	 */
	private void useTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.waring);
		builder.setMessage(getText(R.string.validisfalse));
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent i = new Intent(WelcomeActivity.this,
						SMSChargeProcess.class);
				FlowConsts.reflushSmsSend("cqkjt", "106600800");
				startActivityForResult(i, 0);

			}
		});
		builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				WelcomeActivity.this.finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				WelcomeActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Reached from the IndexThread timeout (message 81). Either way of closing it ends the
	 * activity.
	 */
	private void neterror() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("连接网络失败,或请求服务出错!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				WelcomeActivity.this.finish();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WelcomeActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Makes sure a registration result triggers dealReg only once, even if getIsReg reports
	 * success more than once.
	 */
	private boolean isdealreg = true;

	/**
	 * Receives the outcome of the registration SMS. Sending shows a progress dialog, and failure
	 * dismisses it and shows a message. Success asks the server whether registration went through.
	 */
	private class DlgReceiver extends SmsResultReceiver {
		public void OnSend(SmsRequestData data) {
			ShowProgressDialog("处理中请稍后...");
		}

		public void OnFailed(SmsRequestData data) {
			DismissProgressDialog();
			ShowMsg("发送失败");
		}

		public void OnSucceed(SmsRequestData data) {
			sysLoad.getIsReg(WelcomeActivity.this, new SceLoadCallBack() {
				@Override
				public void onSuccess(AppRequest t) {
					super.onSuccess(t);
					if (isdealreg) {
						isdealreg = false;
						dealReg(t);
					}
				}

				// After registration the import is marked pending again and the alarm object from
				// the result is stopped. A "YT" result sets istawang. Clearing isLoad and calling
				// getSysData then reruns the whole startup decision with the new state.
				private void dealReg(AppRequest t) {
					SharepreferenceUtil.saveData(WelcomeActivity.this,
							new String[][] { { "is_import", "N" } },
							"road_contextxmlname");
					ActionAlarmManager alarmManager = (ActionAlarmManager) t
							.getAttr("alarmmanagerobj");
					alarmManager.stop(WelcomeActivity.this);
					String regResult = t.getAttr("loginresult").toString();
					if ("YT".equalsIgnoreCase(regResult)) {
						FlowConsts.istawang = "Y";
					}
					isLoad = false;
					getSysData();
				}

				@Override
				public void onFlowFailure(Throwable t, Integer errorcode,
						String strMsg, AppRequest appRequest) {
					super.onFlowFailure(t, errorcode, strMsg, appRequest);
					// An error message is shown only when the request carries one.
					if (appRequest.getAttr("errorresult") != null) {
						ShowMsg(appRequest.getAttr("errorresult").toString());
					}
				}
			});
		}
	}

	/**
	 * Applies download progress and completion on the main thread. DOWN_UPDATE reads the shared
	 * progress field, and DOWN_OVER installs from target.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
			default:
				break;
			}
		}
	};
}
