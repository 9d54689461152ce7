/*
 * Runs the app's main screen: a four-tab TabHost whose tabs each host a separate activity through
 * a LocalActivityManager, plus a top bar with weather and a banner carousel. onCreate calls
 * initView, then initData, then InitListener. initData needs the views that initView found, and
 * InitListener needs the tab views that initData inflates. Banner and weather data arrive later
 * through SysLoad callbacks. The banner callback builds the pages and starts a timer thread, which
 * steps currentItem under a lock on mViewPager and hands the page change to a main-thread Handler.
 * Back opens an exit dialog that requests traffic totals and shows them when they arrive.
 */
package road.newcellcom.cq.ui.activity;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.activity.bus.SysLoad;
import road.newcellcom.cq.ui.activity.category.CategoryFragmentActivity;
import road.newcellcom.cq.ui.activity.homepage.HomePageFragmentActivity;
import road.newcellcom.cq.ui.activity.homepage.MainPicLinkActivity;
import road.newcellcom.cq.ui.activity.more.MoreFragmentActivity;
import road.newcellcom.cq.ui.activity.personcenter.PersonCenterFragmentActivity;
import road.newcellcom.cq.ui.activity.service.RoadFlowService;
import road.newcellcom.cq.ui.adapter.MyPagerAdapter;
import road.newcellcom.cq.ui.bean.FlowInfo;
import road.newcellcom.cq.ui.bean.MainPicInfo;
import road.newcellcom.cq.ui.bean.WeatherInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;

public class MainActivity extends ActivityFrame
{
	private TabHost mHost;
	private RelativeLayout homeTab,categoryTab,personCenterTab,moreTab;
	private ImageView ivsendmsg;
	private TextView homeTabLabel,categoryTabLabel,personCenterTabLabel,moreTabLabel,tvTopTitle;
	/**
	 * Owns the tab activities. It is created in initData and receives this activity's pause,
	 * resume and destroy calls, so it stays null until initData has run.
	 */
	private LocalActivityManager lam;
	
	private SysLoad 			sysLoad;
	private IWXAPI 				api;
	private IYXAPI 				yxapi; 
	
	private ImageView hometopiv,categorytopiv,personcentertopiv,moretopiv;
	
	private LinearLayout.LayoutParams dotParams = null;
	private List<View> view_img;
	private List<View> dots;
	private ViewPager mViewPager;
	/**
	 * Shared by the timer thread and the main thread. Writes happen inside
	 * synchronized(mViewPager), and volatile lets the handler see the latest value.
	 */
	private volatile int currentItem = 0;
	private ScheduledExecutorService scheduledExecutor;
	private LinearLayout dots_ll;
	/**
	 * Filled only by the banner callback in initData, just before initViewPager reads it.
	 */
	private ArrayList<MainPicInfo> mainPicInfos;
	/**
	 * Set in the exit dialog's request callback and formatted into its text.
	 */
	private double flow=0,count_flow=0;
	
	private FrameLayout guanggaofl;
	
	private TextView weathertv,tempturetv;
	private ImageView weatheriv;
	private LinearLayout weatherll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The three init calls run in dependency order. initData reads views found by initView,
		// and InitListener attaches to tabs created in initData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main);
		initView();
		initData(savedInstanceState);
		InitListener();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// the tabs' activities pause with this screen
		lam.dispatchPause(isFinishing());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Without this forward, the tab activities hosted by lam would not be resumed together
		// with this screen.
		lam.dispatchResume();
		LogMgr.showLog("onResume()");
		// Keeps the soft keyboard hidden whenever the screen comes back.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	protected void initView() 
	{
		ivsendmsg = (ImageView) findViewById(R.id.ivsendmsg);
		tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		weatheriv = (ImageView) findViewById(R.id.weatheriv);
		weatherll = (LinearLayout) findViewById(R.id.weatherll);
		weathertv = (TextView) findViewById(R.id.weathertv);
		tempturetv = (TextView) findViewById(R.id.tempturetv);
		guanggaofl = (FrameLayout) findViewById(R.id.guanggaofl);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		dots_ll = (LinearLayout) findViewById(R.id.dots_ll);
		// Each carousel dot is a 5dp square with 1.5dp side margins, converted to pixels for this
		// screen's density.
		dotParams = new LinearLayout.LayoutParams(ContextUtil.dip2px(this, 5),
				ContextUtil.dip2px(this, 5));
		dotParams.setMargins(ContextUtil.dip2px(this, 1.5f), 0,
				ContextUtil.dip2px(this, 1.5f), 0);
	}


	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		lam.dispatchDestroy(isFinishing());
		// The executor exists only after the banner callback has run initViewPager, so it can
		// still be null here. Shutting it down stops the periodic page advance.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
		SceLoad.getInstances().onDestroy(this);
	}

	/**
	 * Builds one page and one dot per MainPicInfo, then starts auto-advance. It runs from the
	 * banner callback, so mainPicInfos must already be set.
	 */
	public void initViewPager() {
		view_img = new ArrayList<View>();
		dots = new ArrayList<View>();
		for (int i = 0; i < mainPicInfos.size(); i++) {
			final MainPicInfo mainPicInfo = mainPicInfos.get(i);
			View view = getLayoutInflater().inflate(
					R.layout.app_homepage_ad_one, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// FinalBitmap loads the image from its URL into the view, so the page appears before
			// the picture is fetched.
			FinalBitmap.create(this).display(img,
					mainPicInfo.getImgurl());
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							MainPicLinkActivity.class);
					// The link URL is captured per page through the final local, so each image
					// opens its own link in MainPicLinkActivity.
					intent.putExtra("url", mainPicInfo.getLinkurl());
					startActivity(intent);
				}
			});
			view_img.add(view);
			// Only the first dot starts focused. This matches setCurrentItem(0) and the listener's
			// oldPosition of 0.
			if (i == 0) {
				ImageView dot = new ImageView(MainActivity.this);
				dot.setLayoutParams(dotParams);
				dot.setBackgroundResource(R.drawable.dot_focused);
				dot.setPadding(ContextUtil.dip2px(this, 1.5f), 0,
						ContextUtil.dip2px(this, 1.5f), 0);
				dots_ll.addView(dot);
				dots.add(dot);
			} else {
				ImageView dot = new ImageView(MainActivity.this);
				dot.setLayoutParams(dotParams);
				dot.setPadding(ContextUtil.dip2px(this, 1.5f), 0,
						ContextUtil.dip2px(this, 1.5f), 0);
				dot.setBackgroundResource(R.drawable.dot_normal);
				dots_ll.addView(dot);
				dots.add(dot);

			}

		}
		// The adapter and starting page are set only when at least one page was built.
		if (view_img.size() > 0) {
			mViewPager.setAdapter(new MyPagerAdapter(view_img));
			mViewPager.setCurrentItem(0);
		}
		mViewPager.setOnPageChangeListener(new MyGGChangeViewPager());
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

		// The first advance comes 3 seconds after start and then one every 4 seconds, on the
		// executor's background thread.
		scheduledExecutor.scheduleAtFixedRate(new ViewpagerTask(), 3, 4,
				TimeUnit.SECONDS);
	}
	private void initData(Bundle inState)
	{
		// Creates and registers the two share-SDK handles kept in api and yxapi.
		api = WXAPIFactory.createWXAPI(MainActivity.this, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		
		yxapi = YXAPIFactory.createYXAPI(MainActivity.this, "YX_APP_ID_PLACEHOLDER");
		yxapi.registerApp();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		LogMgr.showLog("densityDPI ==>"+densityDPI);
		//分辨率-长度
		LogMgr.showLog("width==>"+ContextUtil.getWidth(MainActivity.this));
		//分辨率-宽度
		LogMgr.showLog("height==>"+ContextUtil.getHeith(MainActivity.this));
		// Narrow screens get a tighter weather block. For example, width 480 gives a 60dp block
		// with 12sp text, and width 720 gives 70dp with 14sp.
		if(ContextUtil.getWidth(MainActivity.this)<=480)
		{
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) weatherll.getLayoutParams();
			linearParams.width = ContextUtil.dip2px(MainActivity.this, 60);
			weatherll.setLayoutParams(linearParams);
			weathertv.setTextSize(12);
			tempturetv.setTextSize(12);
		}
		else
		{
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) weatherll.getLayoutParams();
			linearParams.width = ContextUtil.dip2px(MainActivity.this, 70);
			weatherll.setLayoutParams(linearParams);
			weathertv.setTextSize(14);
			tempturetv.setTextSize(14);
		}
		// 按屏幕高度调整广告栏高度
		if(ContextUtil.getHeith(MainActivity.this)<=480)
		{
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guanggaofl.getLayoutParams();
			linearParams.height = ContextUtil.dip2px(MainActivity.this, 90);
			guanggaofl.setLayoutParams(linearParams);
		}
		else if(ContextUtil.getHeith(MainActivity.this)<=800)
		{
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guanggaofl.getLayoutParams();
			linearParams.height = ContextUtil.dip2px(MainActivity.this, 110);
			guanggaofl.setLayoutParams(linearParams);
		}
		else if(ContextUtil.getHeith(MainActivity.this)<=900)
		{
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guanggaofl.getLayoutParams();
			linearParams.height = ContextUtil.dip2px(MainActivity.this, 110);
			guanggaofl.setLayoutParams(linearParams);
		}
		else if(ContextUtil.getHeith(MainActivity.this)<=1280)
		{
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guanggaofl.getLayoutParams();
			linearParams.height = ContextUtil.dip2px(MainActivity.this, 160);
			guanggaofl.setLayoutParams(linearParams);
		}
		else
		{
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guanggaofl.getLayoutParams();
			linearParams.height = ContextUtil.dip2px(MainActivity.this, 180);
			guanggaofl.setLayoutParams(linearParams);
		}
		
		sysLoad = new SysLoad();
		
		// All four tab indicators are inflated from the same layout and differ only in label, icon
		// and which child views are hidden.
		homeTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.app_main_minitab, null);
		homeTabLabel = (TextView)homeTab.findViewById(R.id.tab_label);
		hometopiv = (ImageView) homeTab.findViewById(R.id.topiconiv);
		
		Drawable homedrawable= getResources().getDrawable(R.drawable.app_main_homepagetabbg);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set to
		// its intrinsic minimum size first.
		homedrawable.setBounds(0, 0, homedrawable.getMinimumWidth(), homedrawable.getMinimumHeight());
		homeTabLabel.setCompoundDrawables(null, homedrawable, null, null);
		homeTabLabel.setText("首页");
		
		categoryTab = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.app_main_minitab, null);
		categoryTabLabel = (TextView)categoryTab.findViewById(R.id.tab_label);
		categorytopiv = (ImageView) categoryTab.findViewById(R.id.topiconiv);
		// Only the category and more tabs hide their newmsgiv badge. The home and person-center
		// tabs keep theirs.
		categoryTab.findViewById(R.id.newmsgiv).setVisibility(View.GONE);
		Drawable categorydrawable= getResources().getDrawable(R.drawable.app_main_categorytabbg);
		categorydrawable.setBounds(0, 0, categorydrawable.getMinimumWidth(), categorydrawable.getMinimumHeight());
		categoryTabLabel.setCompoundDrawables(null, categorydrawable, null, null);
		categoryTabLabel.setText("分类");
		
		personCenterTab = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.app_main_minitab, null);
		personCenterTabLabel = (TextView)personCenterTab.findViewById(R.id.tab_label);
		personcentertopiv = (ImageView) personCenterTab.findViewById(R.id.topiconiv);
		
		Drawable personcenterdrawable= getResources().getDrawable(R.drawable.app_main_personcentertabbg);
		personcenterdrawable.setBounds(0, 0, personcenterdrawable.getMinimumWidth(), personcenterdrawable.getMinimumHeight());
		personCenterTabLabel.setCompoundDrawables(null, personcenterdrawable, null, null);
		personCenterTabLabel.setText("个人中心");
		
		moreTab = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.app_main_minitab, null);
		moreTabLabel = (TextView)moreTab.findViewById(R.id.tab_label);
		moretopiv = (ImageView) moreTab.findViewById(R.id.topiconiv);
		moreTab.findViewById(R.id.newmsgiv).setVisibility(View.GONE);
		Drawable moredrawable= getResources().getDrawable(R.drawable.app_main_moretabbg);
		moredrawable.setBounds(0, 0, moredrawable.getMinimumWidth(), moredrawable.getMinimumHeight());
		moreTabLabel.setCompoundDrawables(null, moredrawable, null, null);
		moreTabLabel.setText("更多");
		
		tvTopTitle.setText(getResources().getString(R.string.main_sy));

		mHost = (TabHost)findViewById(android.R.id.tabhost);
		lam = new LocalActivityManager(this,false);
		// The manager has to receive the saved state before TabHost.setup(lam). Tabs whose content
		// is an Intent need that manager to start their activities.
		lam.dispatchCreate(inState);
		mHost.setup(lam);
		
		// Tabs take indexes 0–3 in the order they are added. The click listeners switch by these
		// indexes, not by the tag strings.
		mHost.addTab(mHost.newTabSpec("video").setIndicator(homeTab)
				.setContent(new Intent(this, HomePageFragmentActivity.class)));
		mHost.addTab(mHost.newTabSpec("notice").setIndicator(categoryTab)
				.setContent(new Intent(this, CategoryFragmentActivity.class)));
		mHost.addTab(mHost.newTabSpec("chat").setIndicator(personCenterTab)
				.setContent(new Intent(this, PersonCenterFragmentActivity.class)));
		mHost.addTab(mHost.newTabSpec("school").setIndicator(moreTab)
				.setContent(new Intent(this, MoreFragmentActivity.class)));
		
		// This initial state must match the homeTab click handler. If a tab's look changes,
		// update it in both places.
		mHost.setCurrentTab(0);
		categorytopiv.setImageDrawable(null);
		personcentertopiv.setImageDrawable(null);
		moretopiv.setImageDrawable(null);
		ivsendmsg.setVisibility(View.GONE);
		homeTabLabel.setTextColor(Color.rgb(255, 255, 255));
		categoryTabLabel.setTextColor(Color.rgb(200, 200, 200));
		personCenterTabLabel.setTextColor(Color.rgb(200, 200, 200));
		moreTabLabel.setTextColor(Color.rgb(200, 200, 200));
		
		Log.e("MainActivity==>","getimg");
		sysLoad.getMainGuangGao(MainActivity.this, new SceLoadCallBack() {
			@Override
			public void onSuccess(AppRequest result) {
				super.onSuccess(result);
				// The response carries its parsed list under "dealresult". Building the carousel
				// here means it waits for the data.
				mainPicInfos = (ArrayList<MainPicInfo>) result.getAttr("dealresult");
				initViewPager();
			}
		});
		
		Log.e("MainActivity==>","getWeather");
		sysLoad.getWeather(MainActivity.this, "重庆",weatheriv,new SceLoadCallBack() {
			
			@Override
			public void onSuccess(AppRequest result) {
				super.onSuccess(result);
				ArrayList<WeatherInfo> weatherInfos = (ArrayList<WeatherInfo>) result.getAttr("dealresult");
				// Only the first entry is shown. An empty list leaves the weather texts as they
				// were.
				if(weatherInfos.size()>0)
				{
					weathertv.setText(weatherInfos.get(0).getCondition());
					tempturetv.setText(weatherInfos.get(0).getTemp_c());
				}
			}
		});
		
	}
	
	private void InitListener()
	{

		// Each tab listener follows one pattern: hide the banner frame, switch to its tab index,
		// clear the other three top icons, hide ivsendmsg, color its own label white and the rest
		// grey (200,200,200), and set the matching title.
		homeTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				guanggaofl.setVisibility(View.GONE);
				mHost.setCurrentTab(0);
				categorytopiv.setImageDrawable(null);
				personcentertopiv.setImageDrawable(null);
				moretopiv.setImageDrawable(null);
				ivsendmsg.setVisibility(View.GONE);
				homeTabLabel.setTextColor(Color.rgb(255, 255, 255));
				categoryTabLabel.setTextColor(Color.rgb(200, 200, 200));
				personCenterTabLabel.setTextColor(Color.rgb(200, 200, 200));
				moreTabLabel.setTextColor(Color.rgb(200, 200, 200));
				tvTopTitle.setText(getResources().getString(R.string.main_sy));
				
			}
		}); 
		
		categoryTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				guanggaofl.setVisibility(View.GONE);
				mHost.setCurrentTab(1);
				hometopiv.setImageDrawable(null);
				personcentertopiv.setImageDrawable(null);
				moretopiv.setImageDrawable(null);
				ivsendmsg.setVisibility(View.GONE);
				categoryTabLabel.setTextColor(Color.rgb(255, 255, 255));
				homeTabLabel.setTextColor(Color.rgb(200, 200, 200));
				personCenterTabLabel.setTextColor(Color.rgb(200, 200, 200));
				moreTabLabel.setTextColor(Color.rgb(200, 200, 200));
				tvTopTitle.setText(getResources().getString(R.string.main_fl));
			}
		});
		
		personCenterTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				guanggaofl.setVisibility(View.GONE);
				mHost.setCurrentTab(2);
				hometopiv.setImageDrawable(null);
				categorytopiv.setImageDrawable(null);
				moretopiv.setImageDrawable(null);
				ivsendmsg.setVisibility(View.GONE);
				personCenterTabLabel.setTextColor(Color.rgb(255, 255, 255));
				homeTabLabel.setTextColor(Color.rgb(200, 200, 200));
				categoryTabLabel.setTextColor(Color.rgb(200, 200, 200));
				moreTabLabel.setTextColor(Color.rgb(200, 200, 200));
				tvTopTitle.setText(getResources().getString(R.string.main_grzx));
			}
		});
		
		moreTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				guanggaofl.setVisibility(View.GONE);
				mHost.setCurrentTab(3);
				hometopiv.setImageDrawable(null);
				categorytopiv.setImageDrawable(null);
				personcentertopiv.setImageDrawable(null);
				ivsendmsg.setVisibility(View.GONE);
				moreTabLabel.setTextColor(Color.rgb(255, 255, 255));
				homeTabLabel.setTextColor(Color.rgb(200, 200, 200));
				categoryTabLabel.setTextColor(Color.rgb(200, 200, 200));
				personCenterTabLabel.setTextColor(Color.rgb(200, 200, 200));
				tvTopTitle.setText(getResources().getString(R.string.main_gd));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed, and it opens the exit dialog. Other keys return false and do not
		// reach the superclass handler.
		boolean onKeyDown = false;
		if(keyCode ==KeyEvent.KEYCODE_BACK) {
			exit();
			onKeyDown = true;
		}
		return onKeyDown;
	}
	
	private void exit(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.roadview_main_exit, null);
		final TextView tip = (TextView)view.findViewById(R.id.flowtip);
		
		tip.setTextSize(15);
		tip.setText("加载中...");
		// The timestamp is in whole seconds. It is sent as a parameter and also hashed into
		// authstring, so the server can check the pair.
		long timestamp=System.currentTimeMillis()/1000;
		// authstring is the MD5 of "gtmobile", the timestamp and FlowConsts.MD5_KEY, concatenated
		// in that order.
		String authcode=ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY);
		
		AppParams appParams = new AppParams();
		appParams.put("flowid", "getallflow");
		appParams.put("urlpath", FlowConsts.get_moon_flow);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", timestamp+"");
		appParams.put("authstring", authcode);
		// The request is asynchronous. The dialog built below is shown at once with the loading
		// text, and this callback rewrites that text once data arrives.
		SceLoad.getInstances().doWork(MainActivity.this, appParams,
				new SceLoadCallBack() {

					@Override
					public void onSuccess(AppRequest result) {
						super.onSuccess(result);
						List<FlowInfo> flowInfos = (List<FlowInfo>) result
								.getAttr("dealresult");
						if (flowInfos.size() > 0) {
							FlowInfo finfo = flowInfos.get(0);
							try {
								// 本次流量换算为M，本月流量按服务端返回值换算
								flow = FlowConsts.count_flow / 1024;
								DecimalFormat df = new DecimalFormat(
										"###,##0.00");
								int count_flow_temp=8192;

								Log.e("error",
										"finfo.getFlow()==>" + finfo.getFlow());

								count_flow = new Double(finfo
										.getFlow()) / count_flow_temp;
								// The session amount is added to the monthly total only when it is
								// at least as large as that total.
								if (flow >= count_flow) {
									count_flow = count_flow
											+ flow;
								}
								tip.setText("尊敬的客户：\n\n "
										+ "感谢您使用“天翼看交通”业务，\n\n 1、您本次使用流量为："
										+ df.format(flow)
										+ "M;\n "
										+ "您本月累计使用流量共计为："
										+ df.format(count_flow)
										+ "M;\n （此流量统计仅供您参考，具体以运"
										+ "\n 营商的计费数据为准)。\n");

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("温馨提示");
		builder.setView(view);

		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Clears the session counter and stops RoadFlowService before finishing.
				// System.exit then ends the whole process.
				FlowConsts.count_flow=0;
				Intent intentService = new Intent(MainActivity.this, RoadFlowService.class);
				MainActivity.this.stopService(intentService);
				MainActivity.this.finish();
				System.exit(0);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancel only closes the dialog. The activity stays open and the fetched flow text
				// is discarded with the dialog.
				dialog.cancel();
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Sends a "logout" request with the same signed parameters as the flow query. The success
	 * callback does nothing beyond the base handling.
	 */
	public void write_logout_log() throws IOException {
		long timestamp=System.currentTimeMillis()/1000;
		String authcode=ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY);
		
		AppParams appParams = new AppParams();
		appParams.put("flowid", "logout");
		appParams.put("urlpath", FlowConsts.logout);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", timestamp+"");
		appParams.put("authstring", authcode);
		SceLoad.getInstances().doWork(MainActivity.this, appParams,
				new SceLoadCallBack() {
					@Override
					public void onSuccess(AppRequest result) {
						super.onSuccess(result);
					}
					
				});
	}
	
	
	public class MyGGChangeViewPager implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Tracks which dot is currently focused, so only that dot needs resetting on the next
		 * selection.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			// This keeps currentItem in step with manual swipes, so auto-advance continues from
			// the page the user chose. The timer thread steps it under the same lock.
			synchronized (mViewPager) {
				currentItem = position;
			}
			// Each selection returns the previous dot to the normal drawable and marks the new
			// one. This keeps exactly one dot focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}

	class ViewpagerTask implements Runnable {
		@Override
		public void run() {
			synchronized (mViewPager) {
				// The index wraps to the first page after the last. With 3 pages, 2 becomes (2+1)
				// % 3 = 0. The message is sent so that the ViewPager is changed on the handler's
				// thread, not the timer thread.
				currentItem = (currentItem + 1) % view_img.size();
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * The handler is created while the activity is constructed, so it belongs to that thread's
	 * looper. It applies currentItem to the pager there, and onPageSelected then updates the dots.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(currentItem);

		};
	};
	
}
