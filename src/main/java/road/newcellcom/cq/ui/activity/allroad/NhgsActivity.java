/*
 * Shows roadside camera feeds for one road class, lets the user play a feed, and lets them file a
 * feed under a saved route. Startup fetches the area list, selects the first area and fetches its
 * feeds into the list; the text box then filters that list locally. Each server request goes
 * through SceLoad with a per-call MD5 auth string. Adding to a route first opens a route-picker
 * popup; picking "new route" opens a name popup through a delayed Handler message. A successful
 * add records the route in the local FinalDb table.
 */
package road.newcellcom.cq.ui.activity.allroad;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.db.DbHelp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.VideoPlayer;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.ChooseRouteAdapter;
import road.newcellcom.cq.ui.adapter.DqzbAreaAdapter;
import road.newcellcom.cq.ui.adapter.DqzbVideoAdapter;
import road.newcellcom.cq.ui.bean.DqzbAreaInfo;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.MyRouteSaveInfo;
import road.newcellcom.cq.ui.bean.VideoListInfo;
import road.newcellcom.cq.ui.bean.VideoNameListInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.ListPoPupWindow;
import road.newcellcom.cq.ui.widget.ListViewPopupWindow;

/**
 * 内环高速
 */
public class NhgsActivity extends ActivityFrame {

	private LinearLayout ll_allroad;

	private LinearLayout ll_area;
	private TextView tv_area;
	private ListPoPupWindow listpopup;

	private EditText et_roadname;
	private ListView listview;

	private DqzbVideoAdapter adapter;

	/**
	 * Areas from the last area fetch; the area popup's rows and its click positions both index
	 * this list.
	 */
	private ArrayList<DqzbAreaInfo> dqzbAreaInfos = new ArrayList<DqzbAreaInfo>();
	/**
	 * Full feed list of the current area; filtering reads it and never changes it.
	 */
	private ArrayList<VideoNameListInfo> videoNameListInfos = new ArrayList<VideoNameListInfo>();
	/**
	 * What the list currently shows (all feeds or the filtered ones); row clicks index this list,
	 * not videoNameListInfos.
	 */
	private ArrayList<VideoNameListInfo> searchListInfo = new ArrayList<VideoNameListInfo>();

	/**
	 * Id of the area picked last, set by the first-area default or by a popup click.
	 */
	String aid = "";

	ListViewPopupWindow listviewpopup;
	/**
	 * Locally stored routes shown in the route picker; it is only replaced when the table has at
	 * least one row, so an empty table keeps the previous contents.
	 */
	List<MyRouteRecordInfo> myroutelist = new ArrayList<MyRouteRecordInfo>();
	private PopupWindow newRoutePopup;
	private EditText et_myroute;
	/**
	 * Feed id the route popups act on, captured when a row's route button fires.
	 */
	String currentVid="";
	FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The main body layout must be appended before initView, because initView looks up its
		// views by id; initListener then needs those views and the adapter to exist.
		super.onCreate(savedInstanceState);
		AppendTitleBody1();
		SetTopBarTitle("内环高速");
		AppendMainBody(R.layout.app_dqzb);

		initView();
		initListener();

		initData();

	}

	// 拿到区域信息
	public void getNewAreaData() {

		// Asks for areas of class "nhgs". The auth string is the MD5 of "gtmobile", the timestamp
		// in whole seconds and the shared key, so the server can match it to the timestamp sent
		// beside it (e.g. 12,345,678 ms gives "12345").
		AppParams appParams = new AppParams();

		long timestamp = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"
				+ timestamp + FlowConsts.MD5_KEY);

		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);
		appParams.put("flowid", "lukuangtype");
		appParams.put("urlpath", FlowConsts.roadview_lukoangtype);
		appParams.put("classtype", "nhgs");

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				onStartLoading();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);

				onStopLoading();
				dqzbAreaInfos = (ArrayList<DqzbAreaInfo>) t
						.getAttr("dealresult");

				// The first area is selected inside this callback, so it runs whenever
				// ListPoPupWindow calls addAdapter with its list view. With an empty result
				// nothing is selected and no feed request is made.
				listpopup.setAddAdapter(new ListPoPupWindow.AddAdapter() {
					@Override
					public void addAdapter(ListView listview) {
						DqzbAreaAdapter groupAdapter = new DqzbAreaAdapter(
								NhgsActivity.this, dqzbAreaInfos);
						listview.setAdapter(groupAdapter);
						if (dqzbAreaInfos.size() > 0) {
							aid = dqzbAreaInfos.get(0).getAreaid();
							// The default label carries the feed count, e.g. name "A" with count 5
							// shows "A(5)"; picking from the popup later shows the name alone.
							tv_area.setText(dqzbAreaInfos.get(0).getAreaname()
									+ "("
									+ dqzbAreaInfos.get(0).getVideocount()
									+ ")");
							getNewVideoData(dqzbAreaInfos.get(0).getAreaid());
						}
					}
				});

			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);

				// Failure here only shows the server message; unlike the feed request, it does not
				// show the retry view.
				onStopLoading();
				ShowMsg(appRequest.getAttr("result").toString());

			}

		});
	}

	// 拿到视频信息
	public void getNewVideoData(String areaid) {

		AppParams appParams = new AppParams();
		long timestamp = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"
				+ timestamp + FlowConsts.MD5_KEY);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);
		appParams.put("flowid", "lukuang_video");
		appParams.put("urlpath", FlowConsts.roadview_lukoang_video);
		// Asks for the feeds of one area id; the answer replaces videoNameListInfos as a whole.
		appParams.put("areaid", areaid);

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);

				videoNameListInfos = (ArrayList<VideoNameListInfo>) t
						.getAttr("dealresult");

				refreshListView();
				// The watcher is removed before it is added again because addTextChangedListener
				// keeps duplicates and initListener has already added it once. Clearing the text
				// then runs the watcher with an empty query, which points searchListInfo at the
				// new full list that row clicks index.
				et_roadname.removeTextChangedListener(mTextWatcher);
				et_roadname.addTextChangedListener(mTextWatcher);
				et_roadname.setText("");

			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				ShowMsg(appRequest.getAttr("result").toString());
				onStopLoading();
				// Shows the retry view; its callback (set in initListener) restarts from initData
				// and refetches the areas.
				showLoadingFailed();

			}

		});
	}

	/**
	 * Pushes the full feed list into the shared adapter; searchListInfo is updated separately, by
	 * the watcher.
	 */
	private void refreshListView() {
		adapter.setInfo(videoNameListInfos);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		// Database handle used for the local route table in the route popups and after a
		// successful add.
		db=DbHelp.getInstance(this);
		ll_allroad = (LinearLayout) findViewById(R.id.ll_allroad);

		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		tv_area = (TextView) findViewById(R.id.tv_area);

		listpopup = new ListPoPupWindow(this);
		// Only the left list of the popup is used, for areas.
		listpopup.hiddeRightListView();

		et_roadname = (EditText) findViewById(R.id.et_roadname);
		listview = (ListView) findViewById(R.id.listview);

		// The adapter starts on the empty list and is reused for every later fetch and filter
		// through setInfo.
		adapter = new DqzbVideoAdapter(this, videoNameListInfos);
		listview.setAdapter(adapter);

	}

	private void initListener() {

		// Opens the area popup just below the area bar, 2 dp lower.
		ll_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listpopup.showAsDropDown(ll_area, 0,
						ContextUtil.dip2px(NhgsActivity.this, 2));
			}
		});

		// 区域选择
		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {

			@Override
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The clicked position indexes dqzbAreaInfos directly, so it relies on the popup
				// showing that list in the same order.
				if (dqzbAreaInfos.size() > 0) {
					aid = dqzbAreaInfos.get(position).getAreaid();
					tv_area.setText(dqzbAreaInfos.get(position).getAreaname());
					getNewVideoData(aid);

				}
			}
		});

		setFailedCallBack(new ActivityFrame.ClickCallBack() {

			@Override
			public void setOnClick() {
				initData();
			}
		});

		// 编辑框输入监听
		et_roadname.addTextChangedListener(mTextWatcher);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Only feeds whose ifonline is "1" open the player; any other value, including
				// null, shows the "not online" message.
				if ("1".equals(searchListInfo.get(position).getIfonline())) {
					SearchVideo(searchListInfo.get(position).getVid() + "");
				} else {
					ShowMsg("路口尚未上线...");
				}

			}
		});

		adapter.setRouteOperationCallBack(new DqzbVideoAdapter.RouteOperationCallBack() {
			
			@Override
			public void routeOperationCallBack(String vid) {
				currentVid=vid;
				// Both popups are rebuilt for each click: the name popup first, so newRoutePopup
				// exists before the Handler can show it, then the route picker.
				if(db.findAll(MyRouteRecordInfo.class).size()>0){
					myroutelist=db.findAll(MyRouteRecordInfo.class);
				}
				initUpdateMyRoute();
				initRouteOperationPopup();
			}
		});
	}

	// 路口名称输入监听
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty query shows the full list itself rather than a copy of it.
			if ("".equals(s.toString())) {
				searchListInfo = videoNameListInfos;
			} else {
				searchListInfo = (ArrayList<VideoNameListInfo>) getSearchList(s);
			}
			DealWithAutoComplete(searchListInfo);

		}

		// The adapter is normally already built by initView, so this usually only swaps the data
		// and refreshes.
		private void DealWithAutoComplete(ArrayList<VideoNameListInfo> list) {
			if (adapter == null) {
				adapter = new DqzbVideoAdapter(NhgsActivity.this, list);
				listview.setAdapter(adapter);
			} else {
				adapter.setInfo(list);
				adapter.notifyDataSetChanged();
			}
		}

		// 过滤数据
		private List<VideoNameListInfo> getSearchList(CharSequence s) {
			List<VideoNameListInfo> matches = new ArrayList<VideoNameListInfo>();
			String query = s.toString().toLowerCase();
			for (int i = 0; i < videoNameListInfos.size(); i++) {
				if (videoNameListInfos.get(i).getName() != null
						&& videoNameListInfos.get(i).getName() != null) {
					if (videoNameListInfos.get(i).getName().toLowerCase().contains(query)) {
						matches.add(videoNameListInfos.get(i));
					}
				}
			}
			return matches;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Message 0 opens the new-route name popup centred over the page; it is posted with a delay
	 * from the route picker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				newRoutePopup.showAtLocation(ll_allroad, Gravity.CENTER, 0, 0);
				break;
			}

		}
	};
	/**
	 * A new picker is built on each call. Its rows are myroutelist, and the top hint only appears
	 * when at least one route exists.
	 */
	private void initRouteOperationPopup() {
		listviewpopup = new ListViewPopupWindow(this, "路线操作");
		if(myroutelist.size()>0){
			listviewpopup.showTopHint();
		}
		listviewpopup.showBottomAddNewRoute();
		listviewpopup.setAddAdapter(new ListViewPopupWindow.AddAdapter() {
			@Override
			public void addAdapter(ListView listview) {
				listview.setAdapter(new ChooseRouteAdapter(NhgsActivity.this,
						myroutelist));
			}
		});
		listviewpopup.setItemClick(new ListViewPopupWindow.ItemClick() {

			@Override
			public void setOnItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				listviewpopup.dimissPopupwindow();
				// An existing route is sent with its stored mid, which makes addRoadToMyRoute add
				// the feed to that route instead of creating one.
				addRoadToMyRoute(myroutelist.get(position).getMid(),myroutelist.get(position).getRouteName(),currentVid);
			}
		});
		listviewpopup.setAddNewRouteCallBack(new ListViewPopupWindow.AddNewRouteCallBack() {
			
			@Override
			public void addNewRouteCallBack() {
				listviewpopup.dimissPopupwindow();
				Message message = new Message();
				message.what = 0;
				// The picker is dismissed first and the name popup appears 600 ms later, so the
				// two popups are not shown at once.
				handler.sendMessageDelayed(message, 600);
			}
		});
		listviewpopup.show(ll_allroad, Gravity.CENTER, 0,0,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	/**
	 * A fresh content view is inflated on each call, but the PopupWindow itself is created once
	 * and reused, so its settings are applied again each time.
	 */
	private void initUpdateMyRoute() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.roadview_myroute_update_popup, null);
		ImageView iv_popup_cancel = (ImageView) view
				.findViewById(R.id.iv_popup_cancel);
		iv_popup_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newRoutePopup != null) {
					newRoutePopup.dismiss();
				}

			}
		});

		et_myroute = (EditText) view.findViewById(R.id.et_myroute);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name is refused with a message before any database or network work.
				if(TextUtils.isEmpty(et_myroute.getText().toString())){
					ShowMsg(getResources().getText(R.string.roadview_wdlx_xlmc).toString());
					return;
				}
				// Single quotes are doubled to keep the name a valid SQL literal. The whole name
				// is compared, ignoring case for ASCII letters; _ and % are plain characters. A
				// name already stored for this IMSI is rejected.
				if(db.findAllByWhere(MyRouteRecordInfo.class, "routeName = '"+et_myroute.getText().toString().replace("'", "''")+"' collate nocase and imsi like "+ContextUtil.getImsi(NhgsActivity.this)).size()>0){
					ShowMsg(getResources().getText(R.string.roadview_wdlx_isexist).toString());
					return;
				}
				if (newRoutePopup != null) {
					newRoutePopup.dismiss();
				}
				// Route id "0" tells addRoadToMyRoute to create a new route with this name.
				addRoadToMyRoute("0", et_myroute.getText().toString(),
						currentVid);
			}
		});

		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newRoutePopup != null) {
					newRoutePopup.dismiss();
				}

			}
		});

		if (newRoutePopup == null) {
			newRoutePopup = new PopupWindow(this);
		}
		newRoutePopup.setWidth(LayoutParams.MATCH_PARENT);
		newRoutePopup.setHeight(LayoutParams.MATCH_PARENT);
		newRoutePopup.setAnimationStyle(R.style.roadview_animation_popup);
		// A background drawable is set because PopupWindow only handles outside touches and the
		// back key for dismissal when it has one.
		newRoutePopup.setBackgroundDrawable(new BitmapDrawable());
		newRoutePopup.setContentView(view);
		newRoutePopup.setFocusable(true);
		newRoutePopup.setOutsideTouchable(true);
	}

	// 添加到我的路线
	private void addRoadToMyRoute(final String routeId, final String routeName,
			String vid) {
		long timestamp = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"
				+ timestamp + FlowConsts.MD5_KEY);

		AppParams appParams = new AppParams();

		// "0" creates a route whose route string is the feed id plus a trailing comma (e.g. vid
		// "17" sends "17,"). Any other id adds the single feed to the route with that mid.
		if (routeId.equals("0")) {
			appParams.put("flowid", "save_myroute");
			appParams.put("urlpath", FlowConsts.roadview_get_routesave_new);
			appParams.put("mid", routeId);
			appParams.put("routename", routeName);
			appParams.put("routestr",vid+",");
		} else {
			appParams.put("flowid", "road_add_to_newroute");
			appParams.put("urlpath", FlowConsts.get_addmyroad);
			appParams.put("mid", routeId);
			appParams.put("vid", vid);
		}
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				ShowProgressDialog("正在处理，请稍后...");
			}

			@SuppressWarnings({ "unchecked", "unused" })
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				// Errorcode "0" means success; any other code is mapped to a display message
				// through the error table.
				if (t.getAttr("errorcode").toString().equals("0")) {
					if(routeId.equals("0")){
						// For a new route the server returns the user's routes. The entry whose
						// name equals the typed name exactly (case-sensitive) supplies the mid
						// that is stored locally.
						myrouteinfolist = (List<MyRouteSaveInfo>) t.getAttr("result");
						if(myrouteinfolist.size()>0){
							for (int i = 0; i < myrouteinfolist.size(); i++) {
								if(myrouteinfolist.get(i).getMname().equals(routeName)){
									// The local lookup is repeated before saving, so a name
									// already stored for this IMSI is not written twice.
									if(db.findAllByWhere(MyRouteRecordInfo.class, "routeName = '"+routeName.replace("'", "''")+"' collate nocase and imsi like "+ContextUtil.getImsi(NhgsActivity.this)).size()==0){
										MyRouteRecordInfo myroute = new MyRouteRecordInfo();
										myroute.setImsi(ContextUtil.getImsi(NhgsActivity.this));
										myroute.setRouteName(routeName);
										myroute.setMid(myrouteinfolist.get(i).getMid());
										db.save(myroute);
									}
								}
							}
						}
					}else{
						// For an existing route the id is already known, so the row is stored with
						// routeId as its mid, again only if the name is not yet stored.
						if(db.findAllByWhere(MyRouteRecordInfo.class, "routeName = '"+routeName.replace("'", "''")+"' collate nocase and imsi like "+ContextUtil.getImsi(NhgsActivity.this)).size()==0){
							MyRouteRecordInfo myroute = new MyRouteRecordInfo();
							myroute.setImsi(ContextUtil.getImsi(NhgsActivity.this));
							myroute.setRouteName(routeName);
							myroute.setMid(routeId);
							db.save(myroute);
						}
					}
					ShowMsg("已成功添加路口至" + routeName + "路线");
				} else {
					ShowMsg(ContextUtil.getDisplayStringFromStringKey(
							FlowConsts.ERRORCODE_Key_Value, t
									.getAttr("errorcode")
									.toString()));
				}
			}

			@Override
			public void onFlowError(Throwable t, Integer errorcode, String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				DismissProgressDialog();
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg(ContextUtil.getDisplayStringFromStringKey(
						FlowConsts.ERRORCODE_Key_Value, appRequest
								.getAttr("errorcode").toString()));
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg(ContextUtil.getDisplayStringFromStringKey(
						FlowConsts.ERRORCODE_Key_Value, appRequest
								.getAttr("errorcode").toString()));
			}

		});
	}
	List<MyRouteSaveInfo> myrouteinfolist = new ArrayList<MyRouteSaveInfo>();
	/**
	 * Entry point for the first load and for the retry view: shows loading, hides the failure view
	 * and starts the area fetch.
	 */
	private void initData() {

		showLoading();
		dismissLoadingFailed();

		getNewAreaData();

	}

	/**
	 * Requests playback data for one feed, sending the screen width and height and a fixed aid of
	 * "-1" in "area" mode; the first returned entry is handed to VideoPlayer.
	 */
	public void SearchVideo(String vid) {

		int w = ContextUtil.getWidth(this);
		int h = ContextUtil.getHeith(this);

		long timestamp = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"
				+ timestamp + FlowConsts.MD5_KEY);

		AppParams appParams = new AppParams();

		appParams.put("flowid", "get_video");
		appParams.put("urlpath", FlowConsts.get_videolist);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);
		appParams.put("aid", "-1");
		appParams.put("vid", vid);
		appParams.put("width", w + "");
		appParams.put("height", h + "");
		appParams.put("mode", "area");

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			
			@Override
			public void onStart() {
				super.onStart();
				ShowProgressDialog("加载中");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();

				ArrayList<VideoListInfo> videoListInfos = (ArrayList<VideoListInfo>) t
						.getAttr("dealresult");

				// Only the first entry of the result is used; an answer without one has no video
				// to play.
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

				// A non-empty url2 is appended to vurl, e.g. "x" and "y" give "xy"; a null or
				// empty url2 leaves vurl unchanged.
				if (url2 != null && !"".equalsIgnoreCase(url2)) {
					vurl += url2;
				}

				String ggpix = videoListInfos.get(0).getGgpix();

				String direction = videoListInfos.get(0).getDirection();

				Intent intent = new Intent(NhgsActivity.this,VideoPlayer.class);

				Bundle mBundle = new Bundle();
				// The feed name goes out under both "title" and "name"; "player" is always
				// "playerok".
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
			public void onFlowError(Throwable t, Integer errorcode,
					String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				DismissProgressDialog();
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				// Filter failures and flow failures both show the server's result text, while flow
				// errors only close the dialog.
				ShowMsg(appRequest.getAttr("result").toString());
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);

				DismissProgressDialog();

				ShowMsg(appRequest.getAttr("result").toString());
			}

		});
	}
}
