/*
 * Shows the video cameras of one area group, lets the user filter them by name, play one, or file
 * one into a saved route. Start-up runs initView, initListener and initData in that order.
 * initData asks the server for the areas, picks the first one and fetches its video list; picking
 * another area in the drop-down repeats that fetch. The text watcher copies either the full list
 * or a filtered subset into searchListInfo and the adapter, and list taps index into that same
 * list. Each server call goes through SceLoad with a signed parameter set, and route choices are
 * kept in a local FinalDb table looked up by route name and IMSI.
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
import android.view.ViewGroup;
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
 * 大桥周边
 */
public class DqzbActivity extends ActivityFrame {

	// title
	private TextView tv_title;
	private LinearLayout ll_allroad, ll_area;// 布局
	private TextView tv_area;// 区域下拉框
	private EditText et_roadname, et_myroute;
	private ListView listview;
	private ListPoPupWindow listpopup;// 区域下拉框
	private DqzbVideoAdapter adapter;// 视频列表适配器
	/**
	 * Replaced whole by each successful area response; positions in the drop-down index into this
	 * list.
	 */
	private ArrayList<DqzbAreaInfo> dqzbAreaInfos = new ArrayList<DqzbAreaInfo>();// 大桥周边区域数据
	/**
	 * Full list for the chosen area, replaced by each successful video response; the filter always
	 * searches this list, never the filtered one.
	 */
	private ArrayList<VideoNameListInfo> videoNameListInfos = new ArrayList<VideoNameListInfo>();// 大桥周边 视频列表数据
	/**
	 * The list the adapter currently shows, so a tapped row's position maps to the same item here;
	 * when the search box is empty it is the same object as videoNameListInfos.
	 */
	private ArrayList<VideoNameListInfo> searchListInfo = new ArrayList<VideoNameListInfo>();// 搜索
	ListViewPopupWindow listviewpopup;
	/**
	 * Id of the selected area, set from the first area on load and from each drop-down pick.
	 */
	String aid = "";
	FinalDb db;
	/**
	 * Saved routes read from the local database and offered in the route-operation popup; left as
	 * it was when the table is empty.
	 */
	List<MyRouteRecordInfo> myroutelist = new ArrayList<MyRouteRecordInfo>();
	/**
	 * Vid of the row whose route button was tapped last; both route popups read it when a route is
	 * chosen or created.
	 */
	String currentVid = "";
	/**
	 * Routes returned by a successful new-route save, scanned for the entry whose name matches the
	 * one just created.
	 */
	List<MyRouteSaveInfo> myrouteinfolist = new ArrayList<MyRouteSaveInfo>();
	/**
	 * Created once and reused; initUpdateMyRoute gives it fresh content each time a route button
	 * is tapped.
	 */
	private PopupWindow newRoutePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加顶部布局
		AppendTitleBody1();

		// The layout must be appended before initView, whose findViewById calls look up views
		// inside it.
		AppendMainBody(R.layout.app_dqzb);

		SetTopBarTitle("大桥周边");

		// 初始化控件
		initView();

		// 初始化监听
		initListener();

		// 初始化数据
		initData();
	}

	// 获取区域的接口
	public void getNewAreaData() {

		AppParams appParams = new AppParams();
		// Seconds since the epoch, e.g. 12345678 ms gives 12345; the same value is sent as
		// timestamp and hashed into the auth string, so the two agree.
		long currentTime = System.currentTimeMillis() / 1000;
		// The hash covers icpname, timestamp and the shared key in that order, and each request
		// builds its own.
		String authstringdata = ContextUtil.encodeMD5("gtmobile" + currentTime
				+ FlowConsts.MD5_KEY);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", currentTime + "");
		appParams.put("authstring", authstringdata);
		appParams.put("flowid", "lukuangtype");
		appParams.put("urlpath", FlowConsts.roadview_lukoangtype);
		appParams.put("classtype", "dqzb");

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				onStartLoading();
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				onStopLoading();

				// Unchecked cast; the dealresult attribute must hold a list of area beans.
				dqzbAreaInfos = (ArrayList<DqzbAreaInfo>) t
						.getAttr("dealresult");
				// Selecting the first area and fetching its videos happen inside this adapter
				// callback rather than directly in onSuccess.
				listpopup.setAddAdapter(new ListPoPupWindow.AddAdapter() {

					@Override
					public void addAdapter(ListView listview) {
						DqzbAreaAdapter groupAdapter = new DqzbAreaAdapter(
								DqzbActivity.this, dqzbAreaInfos);
						listview.setAdapter(groupAdapter);

						// With no areas nothing is selected and no video request is made, so the
						// list keeps its earlier content.
						if (dqzbAreaInfos.size() > 0) {

							aid = dqzbAreaInfos.get(0).getAreaid();
							// Shows name and video count, e.g. area "A" with count 5 displays
							// "A(5)"; a later pick from the drop-down shows the name only.
							tv_area.setText(dqzbAreaInfos.get(0).getAreaname()
									+ "(" + dqzbAreaInfos.get(0).getVideocount()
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
				onStopLoading();
				// The failure text is taken from the request's result attribute.
				ShowMsg(appRequest.getAttr("result").toString());
			}

		});
	}

	// 获取视频列表
	public void getNewVideoData(String areaid) {

		AppParams appParams = new AppParams();
		long currentTime = System.currentTimeMillis() / 1000;
		String authstringdata = ContextUtil.encodeMD5("gtmobile" + currentTime
				+ FlowConsts.MD5_KEY);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", currentTime + "");
		appParams.put("authstring", authstringdata);
		appParams.put("flowid", "lukuang_video");
		appParams.put("urlpath", FlowConsts.roadview_lukoang_video);
		appParams.put("areaid", areaid);

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);

				// After this swap searchListInfo still points at the previous list until the
				// watcher runs.
				videoNameListInfos = (ArrayList<VideoNameListInfo>) t
						.getAttr("dealresult");

				refreshListView();

				// Removing before adding keeps exactly one watcher registered, so each text change
				// filters once.
				et_roadname.removeTextChangedListener(mTextWatcher);
				et_roadname.addTextChangedListener(mTextWatcher);
				// Clearing the box goes through the watcher, which points searchListInfo and the
				// adapter at the new full list; refreshListView alone would leave searchListInfo
				// on the old data.
				et_roadname.setText("");

			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				ShowMsg(appRequest.getAttr("result").toString());
				onStopLoading();
				// On failure the failed view replaces the loading view, and its retry runs
				// initData.
				showLoadingFailed();
			}

		});
	}

	// 刷新ListView
	private void refreshListView() {

		// Shows the full list without touching searchListInfo, which is why the caller clears the
		// search box afterwards.
		adapter.setInfo(videoNameListInfos);
		adapter.notifyDataSetChanged();
	}

	// 初始化控件
	private void initView() {
		// db must be assigned here, before any route-button tap reads it.
		db = DbHelp.getInstance(DqzbActivity.this);

		ll_allroad = (LinearLayout) findViewById(R.id.ll_allroad);

		// 调整区域和列表显示内容的布局
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		tv_area = (TextView) findViewById(R.id.tv_area);

		listpopup = new ListPoPupWindow(this);

		// Only the left list of this popup is used, holding the areas.
		listpopup.hiddeRightListView();

		et_roadname = (EditText) findViewById(R.id.et_roadname);
		listview = (ListView) findViewById(R.id.listview);

		// The adapter starts on the empty list, which each video response later replaces.
		adapter = new DqzbVideoAdapter(this, videoNameListInfos);
		listview.setAdapter(adapter);
	}

	/**
	 * Message 0 shows the new-route popup centred over the whole layout; it is posted with a 600
	 * ms delay after the route list popup is dismissed, so the list closes before the name entry
	 * opens.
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

	// 初始化监听
	private void initListener() {
		ll_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops the area list just below the area bar, offset by 2 dp converted to pixels.
				listpopup.showAsDropDown(ll_area, 0,
						ContextUtil.dip2px(DqzbActivity.this, 2));
			}
		});

		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {

			@Override
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// position indexes dqzbAreaInfos, so the guard only stops the empty case.
				if (dqzbAreaInfos.size() > 0) {

					aid = dqzbAreaInfos.get(position).getAreaid();
					tv_area.setText(dqzbAreaInfos.get(position).getAreaname());
					// Loads the picked area's videos, and on success clears the search box.
					getNewVideoData(aid);
				}

			}
		});

		// The retry on the failed view runs the whole start sequence again from the area request.
		setFailedCallBack(new ActivityFrame.ClickCallBack() {

			@Override
			public void setOnClick() {
				initData();
			}
		});

		// 搜索框输入监听
		et_roadname.addTextChangedListener(mTextWatcher);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// 不在线的路口不可播放
				if (!"1".equals(searchListInfo.get(position).getIfonline())) {
					ShowMsg("路口尚未上线...");
				} else {
					// Appending "" turns the vid into its string form.
					SearchVideo(searchListInfo.get(position).getVid() + "");
				}
			}
		});

		adapter.setRouteOperationCallBack(new DqzbVideoAdapter.RouteOperationCallBack() {

			@Override
			public void routeOperationCallBack(String vid) {
				currentVid = vid;

				// Reads the saved routes once to test for rows and again to keep them.
				if (db.findAll(MyRouteRecordInfo.class).size() > 0) {
					myroutelist = db.findAll(MyRouteRecordInfo.class);
				}
				// Order matters: newRoutePopup is built here before the route list popup can post
				// the message that shows it.
				initUpdateMyRoute();
				initRouteOperationPopup();
			}
		});
	}

	/**
	 * 路线操作 收藏到路线
	 */
	private void initRouteOperationPopup() {
		listviewpopup = new ListViewPopupWindow(DqzbActivity.this, "路线操作");

		// The hint appears only when routes exist; the add-new-route button is always shown.
		if (myroutelist.size() > 0) {
			listviewpopup.showTopHint();
		}
		listviewpopup.showBottomAddNewRoute();

		listviewpopup.setAddAdapter(new ListViewPopupWindow.AddAdapter() {

			@Override
			public void addAdapter(ListView listview) {

				listview.setAdapter(new ChooseRouteAdapter(
						DqzbActivity.this, myroutelist));

			}
		});

		listviewpopup.setItemClick(new ListViewPopupWindow.ItemClick() {

			@Override
			public void setOnItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				listviewpopup.dimissPopupwindow();

				// Passes the chosen route's mid, so addRoadToMyRoute takes the add-to-existing
				// branch unless that mid is "0".
				addRoadToMyRoute(myroutelist.get(position).getMid(),
						myroutelist.get(position).getRouteName(), currentVid);
			}
		});

		listviewpopup.setAddNewRouteCallBack(new ListViewPopupWindow.AddNewRouteCallBack() {

			@Override
			public void addNewRouteCallBack() {
				listviewpopup.dimissPopupwindow();

				Message message = new Message();
				message.what = 0;
				// Delayed by 600 ms so the dismissed list popup is gone before message 0 opens the
				// name popup.
				handler.sendMessageDelayed(message, 600);

			}
		});

		// Fills the screen, centred over the root layout.
		listviewpopup.show(ll_allroad, Gravity.CENTER, 0, 0,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	}

	/**
	 * 新建路线popup
	 */
	private void initUpdateMyRoute() {
		// Inflated anew on each call, so the name field starts empty and et_myroute points at the
		// newest view.
		View mUpdateView = LayoutInflater.from(DqzbActivity.this).inflate(
				R.layout.roadview_myroute_update_popup, null);
		ImageView iv_popup_cancel = (ImageView) mUpdateView
				.findViewById(R.id.iv_popup_cancel);

		iv_popup_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newRoutePopup != null) {
					newRoutePopup.dismiss();
				}
			}
		});

		et_myroute = (EditText) mUpdateView.findViewById(R.id.et_myroute);

		Button btn_ok = (Button) mUpdateView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Three outcomes: an empty name warns; a name already saved locally for this IMSI,
				// compared ignoring case, warns; anything else closes the popup and creates the
				// route. Doubling single quotes keeps the name inside the SQL literal, e.g. Tom's
				// becomes 'Tom''s'.
				if (TextUtils.isEmpty(et_myroute.getText().toString())) {
					ShowMsg(getResources().getText(R.string.roadview_wdlx_xlmc)
							.toString());
				} else if (db.findAllByWhere(
						MyRouteRecordInfo.class,
						"routeName = '"
								+ et_myroute.getText().toString().replace("'", "''")
								+ "' collate nocase and imsi like "
								+ ContextUtil.getImsi(DqzbActivity.this)).size() > 0) {
					ShowMsg(getResources().getText(
							R.string.roadview_wdlx_isexist).toString());
				} else {

					if (newRoutePopup != null) {
						newRoutePopup.dismiss();
					}

					// "0" marks a new route for addRoadToMyRoute.
					addRoadToMyRoute("0", et_myroute.getText().toString(),
							currentVid);
				}
			}
		});

		Button btn_cancel = (Button) mUpdateView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (newRoutePopup != null) {
					newRoutePopup.dismiss();
				}
			}
		});

		// The popup object is kept between calls; only its content view is replaced below.
		if (newRoutePopup == null) {
			newRoutePopup = new PopupWindow(DqzbActivity.this);
		}

		newRoutePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		newRoutePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		newRoutePopup.setAnimationStyle(R.style.roadview_animation_popup);
		// A background drawable is set together with outside-touchable so that touches outside
		// close the popup.
		newRoutePopup.setBackgroundDrawable(new BitmapDrawable());
		newRoutePopup.setContentView(mUpdateView);
		newRoutePopup.setFocusable(true);
		newRoutePopup.setOutsideTouchable(true);
	}

	/**
	 * 路口添加到我的路线
	 * 
	 * @param vid
	 */
	private void addRoadToMyRoute(final String routeId,
			final String routeName, String vid) {
		long currentTime = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile" + currentTime
				+ FlowConsts.MD5_KEY);
		AppParams appParams = new AppParams();
		// routeId "0" means create: vid "42" sends routestr "42," with the new name, while any
		// other id adds the vid to the route with that mid.
		if (routeId.equals("0")) {

			appParams.put("flowid", "save_myroute");
			appParams.put("urlpath", FlowConsts.roadview_get_routesave_new);
			appParams.put("mid", routeId);
			appParams.put("routename", routeName);
			appParams.put("routestr", vid + ",");
		} else {

			appParams.put("flowid", "road_add_to_newroute");
			appParams.put("urlpath", FlowConsts.get_addmyroad);
			appParams.put("mid", routeId);
			appParams.put("vid", vid);
		}

		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", currentTime + "");
		appParams.put("authstring", authstring);

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				ShowProgressDialog("正在处理，请稍后...");
			}

			@Override
			public void onSuccess(AppRequest appRequest) {
				super.onSuccess(appRequest);
				DismissProgressDialog();
				// Only errorcode "0" counts as success; other codes are turned into text through
				// ERRORCODE_Key_Value.
				if (appRequest.getAttr("errorcode").toString().equals("0")) {

					if (routeId.equals("0")) {

						// For a new route the server's mid is not known locally, so the returned
						// route list is searched by name to find it.
						myrouteinfolist = (List<MyRouteSaveInfo>) appRequest
								.getAttr("result");

						if (myrouteinfolist.size() > 0) {

							for (int i = 0; i < myrouteinfolist.size(); i++) {

								if (myrouteinfolist.get(i).getMname()
										.equals(routeName)) {

									// A local record is saved only if none with this name exists
									// for the IMSI, so repeated adds do not duplicate rows.
									if (db.findAllByWhere(
											MyRouteRecordInfo.class,
											"routeName = '"
													+ routeName.replace("'", "''")
													+ "' collate nocase and imsi like "
													+ ContextUtil
															.getImsi(DqzbActivity.this))
											.size() == 0) {
										MyRouteRecordInfo myroute = new MyRouteRecordInfo();
										myroute.setImsi(ContextUtil
												.getImsi(DqzbActivity.this));
										myroute.setRouteName(routeName);
										myroute.setMid(myrouteinfolist.get(i)
												.getMid());
										db.save(myroute);
									}

								}
							}
						}
					} else {
						// For an existing route the mid is already known, and the record is saved
						// under its name only if missing locally.
						if (db.findAllByWhere(
								MyRouteRecordInfo.class,
								"routeName = '"
										+ routeName.replace("'", "''")
										+ "' collate nocase and imsi like "
										+ ContextUtil
												.getImsi(DqzbActivity.this))
								.size() == 0) {
							MyRouteRecordInfo myroute = new MyRouteRecordInfo();
							myroute.setImsi(ContextUtil
									.getImsi(DqzbActivity.this));
							myroute.setRouteName(routeName);
							myroute.setMid(routeId);
							db.save(myroute);
						}
					}

					// The same message is shown for both branches.
					ShowMsg("已成功添加路口至" + routeName + "路线");
				} else {

					ShowMsg(ContextUtil.getDisplayStringFromStringKey(
							FlowConsts.ERRORCODE_Key_Value, appRequest
									.getAttr("errorcode").toString()));
				}
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();

				ShowMsg(ContextUtil.getDisplayStringFromStringKey(
						FlowConsts.ERRORCODE_Key_Value, appRequest.getAttr(
								"errorcode").toString()));
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();

				ShowMsg(ContextUtil.getDisplayStringFromStringKey(
						FlowConsts.ERRORCODE_Key_Value, appRequest.getAttr(
								"errorcode").toString()));
			}

			// Flow errors only close the dialog, with no message.
			@Override
			public void onFlowError(Throwable t, Integer errorcode,
					String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				DismissProgressDialog();
			}
		});
	}

	// 初始化数据
	private void initData() {
		// Hides any earlier failed view before the area request starts again.
		showLoading();
		dismissLoadingFailed();

		getNewAreaData();
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text shares the full list object rather than copying it.
			if ("".equals(s.toString())) {
				// 编辑搜索框内容为空，重新加载列表数据
				searchListInfo = videoNameListInfos;
			} else {
				// 编辑搜索框内容不为空时，模糊查询显示
				searchListInfo = (ArrayList<VideoNameListInfo>) getSearchList(s);
			}
			// Adapter and searchListInfo change together here, keeping taps and rows in step.
			DealWithAutoComplete(searchListInfo);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		/**
		 * 过滤关键字方法
		 * 
		 * @param s
		 * @return
		 */
		private List<VideoNameListInfo> getSearchList(CharSequence s) {
			// Keeps the order of videoNameListInfos; e.g. query "Ab" matches name "xaby", and no
			// match gives an empty list.
			List<VideoNameListInfo> matches = new ArrayList<VideoNameListInfo>();
			// Items with a null name are skipped, and a match means the name contains the query,
			// both lowercased.
			String query = s.toString().toLowerCase();
			for (int i = 0; i < videoNameListInfos.size(); i++) {
				if (videoNameListInfos.get(i).getName() != null
						&& ((videoNameListInfos.get(i).getName()) != null)
						&& videoNameListInfos.get(i).getName().toLowerCase().contains(query)) {
					matches.add(videoNameListInfos.get(i));
				}
			}
			return matches;
		}

		/**
		 * 处理搜索输入后的列表显示
		 * 
		 * @param list
		 */
		private void DealWithAutoComplete(ArrayList<VideoNameListInfo> list) {
			// The adapter is created in initView, so the else branch is the usual path.
			if (adapter == null) {
				adapter = new DqzbVideoAdapter(DqzbActivity.this, list);
				listview.setAdapter(adapter);
			} else {
				adapter.setInfo(list);
				adapter.notifyDataSetChanged();
			}

		}

	};

	/**
	 * 根据vid搜索视频 并播放
	 */
	public void SearchVideo(final String vid) {

		// Screen width and height in pixels travel with the request as strings.
		int w = ContextUtil.getWidth(this);
		int h = ContextUtil.getHeith(this);
		long currentTime = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile" + currentTime
				+ FlowConsts.MD5_KEY);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "get_video");
		appParams.put("urlpath", FlowConsts.get_videolist);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", currentTime + "");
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

			@Override
			public void onSuccess(AppRequest appRequest) {
				super.onSuccess(appRequest);
				DismissProgressDialog();
				ArrayList<VideoListInfo> result = (ArrayList<VideoListInfo>) appRequest
						.getAttr("dealresult");
				// An answer without an entry has no video to play.
				if (result == null || result.isEmpty()) {
					// An empty answer shows the message mapped from code "2".
					ShowMsg(ContextUtil.getDisplayStringFromStringKey(
							FlowConsts.ERRORCODE_Key_Value, "2"));
					return;
				}
				// Only the first entry is used; any others are ignored.
				String name = result.get(0).getName();
				String number = result.get(0).getNumber();
				String vid = result.get(0).getVid();
				String vurl = result.get(0).getVurl();
				String gurl = result.get(0).getGurl();
				String linkurl = result.get(0).getLinkurl();
				String ggtype = result.get(0).getGgtype();
				String url2 = result.get(0).getUrl2();
				final String width = result.get(0).getWidth();
				final String height = result.get(0).getHeight();
				// url2 is appended to vurl, e.g. "x" and "y" give "xy"; a null or empty url2
				// leaves vurl as it was.
				if (url2 != null && !"".equalsIgnoreCase(url2))
					vurl = vurl + url2;
				final String ggpix = result.get(0).getGgpix();
				final String direction = result.get(0).getDirection();
				Intent intent = new Intent(DqzbActivity.this, VideoPlayer.class);
				// The player receives the name under both the title and name keys, plus the fixed
				// player flag "playerok".
				Bundle bundle = new Bundle();
				bundle.putString("number", number);
				bundle.putString("vid", vid);
				bundle.putString("player", "playerok");
				bundle.putString("title", name);
				bundle.putString("vurl", vurl);
				bundle.putString("gurl", gurl);
				bundle.putString("linkurl", linkurl);
				bundle.putString("ggtype", ggtype);
				bundle.putString("width", width);
				bundle.putString("height", height);
				bundle.putString("ggpix", ggpix);
				bundle.putString("direction", direction);
				bundle.putString("name", name);
				intent.putExtras(bundle);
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
