/*
 * Shows the videos of one area passed in by the previous screen, with a rotating picture banner
 * above the list. initData reads the aid and the video list from the intent extras, and onCreate
 * then requests banner pictures for that aid using a stored phone type. When the pictures arrive,
 * initViewPager builds one page and one indicator dot per picture and starts a background timer
 * that advances the page. The timer thread and the page listener share currentItem under a lock on
 * mViewPager, and the timer hands the actual page change to the main thread through handler.
 * Tapping an online video requests its playback details and opens VideoPlayer with the first
 * result.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.VideoPlayer;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.MLCQVideoAdapter;
import road.newcellcom.cq.ui.adapter.MyPagerAdapter;
import road.newcellcom.cq.ui.bean.LandscapeListInfo;
import road.newcellcom.cq.ui.bean.LandscapePicInfo;
import road.newcellcom.cq.ui.bean.VideoListInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;

/**
 * 名流重庆地区视频列表
 */
public class MLCQVideoActivity extends ActivityFrame {
	/**
	 * Banner container whose height initData sets from the screen height.
	 */
	private FrameLayout guanggaofl;
	Button dhbtn;
	Button jsbtn;
	ListView listView;
	String memo = "";
	String aid = "";
	private ViewPager mViewPager;
	private List<View> view_img;
	private LinearLayout dots_ll;
	private List<View> dots;
	private LinearLayout.LayoutParams dotParams = null;
	/**
	 * Index of the banner page to show; the timer thread and the page listener each write it
	 * inside a lock on mViewPager.
	 */
	private int currentItem = 0;
	/**
	 * Created only in initViewPager, so it stays null if no picture response arrives; onDestroy
	 * checks for that.
	 */
	private ScheduledExecutorService scheduledExecutor;
	/**
	 * A new popup is built on every showDialog call.
	 */
	private PopupWindow addcarpopup;
	private RelativeLayout videorl;
	/**
	 * Set only when the intent carries extras; the list click handler and showDialog read it.
	 */
	private ArrayList<LandscapeListInfo> landscapeListInfos;
	private ArrayList<LandscapePicInfo> landscapePicInfos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody4();
		AppendMainBody(R.layout.roadview_mlcq_videolist);
		SetTopBarTitle(getResources().getString(R.string.roadview_mlcq));
		initView();
		// initData must run before getMlcqPic because it fills aid, which the picture request
		// sends.
		initData();
		initListener();

		// The phone type comes from SharepreferenceUtil storage under the key "shoujitype" in
		// "road_contextxmlname".
		getMlcqPic(SharepreferenceUtil.getDate(MLCQVideoActivity.this,
				"shoujitype", "road_contextxmlname"), aid);
	}

	/** The picture timer started by initViewPager ends with the screen. */
	@Override
	protected void onDestroy() {
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
		}
		super.onDestroy();
	}

	private void initListener() {
		dhbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent dial = new Intent();
				// ACTION_CALL starts the call to the fixed number in the tel URI directly, rather
				// than opening the dialer.
				dial.setAction("android.intent.action.CALL");
				dial.setData(Uri.parse("tel://118114"));
				startActivity(dial);
			}
		});

		jsbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String title = landscapeListInfos.get(position).getName();
				String vid = landscapeListInfos.get(position).getVid();

				// Only entries whose ifonline is "1" (case ignored) start a video request; the
				// others show a notice instead.
				if ("1".equalsIgnoreCase(landscapeListInfos.get(position)
						.getIfonline())) {
					SearchVideo(vid);
				} else {
					ShowMsg("路口尚未上线，请浏览别的路口...");
				}
			}
		});

	}

	/**
	 * 弹出说明框
	 */
	private void showDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.roadview_mlcq_js, null);
		TextView jstv = (TextView) view.findViewById(R.id.jstv);
		ImageView cancel = (ImageView) view.findViewById(R.id.iv_popup_cancel);
		// The text shown is the memo of the first video; with an empty list the text view keeps
		// whatever the layout gives it.
		if (landscapeListInfos.size() > 0) {
			jstv.setText(landscapeListInfos.get(0).getMemo());
			jstv.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
		addcarpopup = new PopupWindow(this);
		addcarpopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		addcarpopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		addcarpopup.setContentView(view);
		addcarpopup.setAnimationStyle(R.style.roadview_animation_popup);
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup, or the back key, dismiss it.
		addcarpopup.setBackgroundDrawable(new BitmapDrawable());
		addcarpopup.setFocusable(true);
		addcarpopup.setOutsideTouchable(true);
		// Shown centred over videorl with no offset.
		addcarpopup.showAtLocation(videorl, Gravity.CENTER, 0, 0);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addcarpopup.dismiss();
			}
		});
	}

	private void initData() {
		// Banner height by screen height: up to 480 gives 110dp, up to 800 gives 130dp, up to 1280
		// gives 160dp, and anything taller gives 180dp; a 1184-pixel-high screen lands in the
		// 160dp bucket.
		if (ContextUtil.getHeith(this) <= 480) {
			// The cast requires guanggaofl to sit inside a RelativeLayout.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) guanggaofl
					.getLayoutParams();
			linearParams.height = ContextUtil.dip2px(this, 110);
			guanggaofl.setLayoutParams(linearParams);
		} else if (ContextUtil.getHeith(this) <= 800) {
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) guanggaofl
					.getLayoutParams();
			linearParams.height = ContextUtil.dip2px(this, 130);
			guanggaofl.setLayoutParams(linearParams);
		} else if (ContextUtil.getHeith(this) <= 1280) {
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) guanggaofl
					.getLayoutParams();
			linearParams.height = ContextUtil.dip2px(this, 160);
			guanggaofl.setLayoutParams(linearParams);
		} else {
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) guanggaofl
					.getLayoutParams();
			linearParams.height = ContextUtil.dip2px(this, 180);
			guanggaofl.setLayoutParams(linearParams);
		}

		// Without extras, aid stays "" and the list gets no adapter.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			aid = bundle.getString("aid");
			landscapeListInfos = (ArrayList<LandscapeListInfo>) bundle
					.getSerializable("value");

			MLCQVideoAdapter adapter = new MLCQVideoAdapter(this,
					landscapeListInfos);
			listView.setAdapter(adapter);
		}
	}

	private void initView() {
		guanggaofl = (FrameLayout) findViewById(R.id.guanggaofl);
		dhbtn = (Button) findViewById(R.id.dhbtn);
		jsbtn = (Button) findViewById(R.id.jsbtn);
		listView = (ListView) findViewById(R.id.ListView02);
		listView.setLongClickable(true);
		videorl = (RelativeLayout) findViewById(R.id.videorl);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		dots_ll = (LinearLayout) findViewById(R.id.dots_ll);
		dotParams = new LinearLayout.LayoutParams(ContextUtil.dip2px(this, 5),
				ContextUtil.dip2px(this, 5));
		dotParams.setMargins(ContextUtil.dip2px(this, (float) 1.5), 0,
				ContextUtil.dip2px(this, (float) 1.5), 0);
	}

	/**
	 * Unlike the other requests in these screens, this one sends no timestamp or authstring, only
	 * the phone type and the aid.
	 */
	private void getMlcqPic(String type, String aid) {
		AppParams params = new AppParams();
		params.put("flowid", "get_landscape");
		params.put("urlpath", FlowConsts.get_landScape_pic);
		params.put("shoujitype", type);
		params.put("aid", aid);
		SceLoad.getInstances().doWork(this, params, new SceLoadCallBack() {
			@Override
			public void onSuccess(AppRequest request) {
				super.onSuccess(request);
				landscapePicInfos = (ArrayList<LandscapePicInfo>) request
						.getAttr("dealresult");
				// A screen already left starts no picture timer that nothing would stop.
				if (!isDestroyed()) {
					initViewPager();
				}
			}
		});
	}

	/**
	 * Runs after each successful picture response; each picture's image is loaded through
	 * SceLoad's show_pic flow with no callback, so pages appear before their images arrive.
	 */
	public void initViewPager() {
		view_img = new ArrayList<View>();
		dots = new ArrayList<View>();
		for (int i = 0; i < landscapePicInfos.size(); i++) {
			View view = getLayoutInflater().inflate(
					R.layout.app_homepage_ad_one, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			AppParams params = new AppParams();
			params.put("flowid", "show_pic");
			params.put("view", img);
			params.put("urlpath", landscapePicInfos.get(i).getFileUrl());
			SceLoad.getInstances().doWork(this, params, null);
			// 将view加入list集合
			view_img.add(view);
			// The first dot starts focused to match page 0; the rest start normal.
			if (i == 0) {
				ImageView dot = new ImageView(this);
				dot.setLayoutParams(dotParams);
				dot.setBackgroundResource(R.drawable.dot_focused);
				dot.setPadding(ContextUtil.dip2px(this, (float) 1.5), 0,
						ContextUtil.dip2px(this, (float) 1.5), 0);
				dots_ll.addView(dot);
				dots.add(dot);
			} else {
				ImageView dot = new ImageView(this);
				dot.setLayoutParams(dotParams);
				dot.setPadding(ContextUtil.dip2px(this, (float) 1.5), 0,
						ContextUtil.dip2px(this, (float) 1.5), 0);
				dot.setBackgroundResource(R.drawable.dot_normal);
				dots_ll.addView(dot);
				dots.add(dot);
			}

		}
		// The adapter is set only when there is at least one picture.
		if (view_img.size() > 0) {
			mViewPager.setAdapter(new MyPagerAdapter(view_img));// 设置适配器
			mViewPager.setCurrentItem(0);
		}
		mViewPager.setOnPageChangeListener(new MyGGChangeViewPager());
		// First advance after 3 seconds, then one every 4 seconds.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		// 通过自定义控制器，模拟实现定时切换广告条
		scheduledExecutor.scheduleAtFixedRate(new ViewpagerTask(), 3, 4,
				TimeUnit.SECONDS);
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 * 
	 */
	public class MyGGChangeViewPager implements ViewPager.OnPageChangeListener {
		/**
		 * Page whose dot is currently focused; it starts at 0 to match the dot that initViewPager
		 * makes focused.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeping currentItem in step with a manual swipe makes the next automatic step
			// continue from the page the user chose; the lock keeps the timer's step from
			// overwriting it.
			synchronized (mViewPager) {
				currentItem = position;
			}
			// Moving the focused background from oldPosition to position keeps exactly one dot
			// focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * 执行轮播图切换任务
	 * 
	 * 
	 */
	class ViewpagerTask implements Runnable {
		/**
		 * Runs on the executor thread, so it only computes the next index and posts a message; the
		 * page change itself happens in handleMessage.
		 */
		public void run() {
			synchronized (mViewPager) {
				// Wraps around: with 3 pictures the index goes 0, 1, 2, 0.
				currentItem = (currentItem + 1) % view_img.size();
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 接收子线程传递过来的数据
	 */
	private Handler handler = new Handler() {
		// The Handler is created with the activity on the main thread, so this runs there and
		// moves the pager to the latest currentItem.
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Sends the video id with the screen width and height in pixels; aid is fixed to "-1" for this
	 * request.
	 */
	public void SearchVideo(String vid) {
		int w = ContextUtil.getWidth(this);
		int h = ContextUtil.getHeith(this);
		long time = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile" + time
				+ FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		params.put("flowid", "get_landscapevideo");
		params.put("urlpath", FlowConsts.get_landscapevideolist);
		params.put("icpname", "gtmobile");
		params.put("timestamp", new StringBuilder().append(time).toString());
		params.put("authstring", authstring);
		params.put("aid", "-1");
		params.put("vid", vid);
		params.put("width", new StringBuilder().append(w).toString());
		params.put("height", new StringBuilder().append(h).toString());
		SceLoad.getInstances().doWork(MLCQVideoActivity.this, params,
				new SceLoadCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						ShowProgressDialog("加载中");
					}

					@Override
					public void onSuccess(AppRequest request) {
						super.onSuccess(request);
						DismissProgressDialog();
						ArrayList<VideoListInfo> videoListInfos = (ArrayList<VideoListInfo>) request
								.getAttr("dealresult");
						// Only the first returned video is used to open the player; an answer
						// without one has no video to play.
						if (videoListInfos == null || videoListInfos.isEmpty()) {
							ShowMsg(ContextUtil.getDisplayStringFromStringKey(
									FlowConsts.ERRORCODE_Key_Value, "2"));
							return;
						}
						String name = videoListInfos.get(0).getName();
						String number = videoListInfos.get(0).getNumber();
						String vid = videoListInfos.get(0).getVid();
						String vurl = videoListInfos.get(0).getVurl();
						String gurl = videoListInfos.get(0).getGurl();
						String linkurl = videoListInfos.get(0).getLinkurl();
						String ggtype = videoListInfos.get(0).getGgtype();
						String url2 = videoListInfos.get(0).getUrl2();

						String width = videoListInfos.get(0).getWidth();
						String height = videoListInfos.get(0).getHeight();

						// A non-empty url2 is appended straight onto vurl with no separator.
						if (url2 != null && !"".equalsIgnoreCase(url2)) {
							vurl = vurl + url2;
						}
						String ggpix = videoListInfos.get(0).getGgpix();
						String direction = videoListInfos.get(0).getDirection();
						Intent intent = new Intent(
								MLCQVideoActivity.this,
								VideoPlayer.class);
						Bundle mBundle = new Bundle();
						// VideoPlayer receives the video name twice, under "title" and under
						// "name", and "player" is set to "playerok".
						mBundle.putString("number", number);
						mBundle.putString("vid", vid);
						mBundle.putString("player", "playerok");
						mBundle.putString("title", name);
						mBundle.putString("vurl", vurl);
						mBundle.putString("gurl", gurl);
						mBundle.putString("linkurl", linkurl);
						mBundle.putString("ggtype", ggtype);
						mBundle.putString("width", width);
						mBundle.putString("height", height);
						mBundle.putString("ggpix", ggpix);
						mBundle.putString("direction", direction);
						mBundle.putString("name", name);
						intent.putExtras(mBundle);
						startActivity(intent);
					}

					@Override
					public void onFlowError(Throwable error,
							Integer reqStateCode, String respStr) {
						super.onFlowError(error, reqStateCode, respStr);
						DismissProgressDialog();
					}

					@Override
					public void onFilterFailure(Throwable error,
							Integer reqStateCode, String respStr,
							AppRequest request) {
						super.onFilterFailure(error, reqStateCode, respStr,
								request);
						// Filter and flow failures show the result message; a flow error only
						// closes the progress dialog.
						ShowMsg(request.getAttr("result").toString());
						DismissProgressDialog();
					}

					@Override
					public void onFlowFailure(Throwable error,
							Integer reqStateCode, String respStr,
							AppRequest request) {
						super.onFlowFailure(error, reqStateCode, respStr,
								request);
						ShowMsg(request.getAttr("result").toString());
						DismissProgressDialog();
					}
				});
	}
}
