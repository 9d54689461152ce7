/*
 * Shows the busy road junctions of an area, lets the user filter them by name, play one junction's
 * video, or add it to a saved route. Start-up runs initView, initListener and then initData. The
 * area list arrives first and the first area's junctions are then loaded, so the area request
 * always comes before the video request. The junction list, the filtered list and the adapter are
 * shared fields kept in step by the text watcher. Saved routes live both on the server and in a
 * local FinalDb table of MyRouteRecordInfo rows keyed by route name and IMSI.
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

public class RmddActivity extends ActivityFrame {
	/**
	 * Areas from the last successful area request; the area popup reads positions from this list.
	 */
	private ArrayList<DqzbAreaInfo> dqzbAreaInfos = new ArrayList<DqzbAreaInfo>();
	/**
	 * Every junction of the selected area, replaced whole on each video request.
	 */
	private ArrayList<VideoNameListInfo> videoNameListInfos = new ArrayList<VideoNameListInfo>();
	/**
	 * The list the adapter is showing; row clicks index into it, so it must stay in step with the
	 * adapter.
	 */
	private ArrayList<VideoNameListInfo> searchListInfo = new ArrayList<VideoNameListInfo>();
	private LinearLayout ll_area;
	private LinearLayout ll_allroad;
	private TextView tv_area;
	private ListPoPupWindow listpopup;
	private DqzbVideoAdapter adapter;
	private ListView listview;
	private EditText et_roadname;
	/**
	 * Id of the selected area; set on load and on each area pick.
	 */
	String aid = "";
	private TextView tv_title;

	FinalDb db;
	List<MyRouteRecordInfo> myroutelist = new ArrayList<MyRouteRecordInfo>();// 我的路线
	/**
	 * Junction id whose route button was pressed last; the route popups read it later.
	 */
	String currentVid = "";
	/**
	 * Routes returned by the server after creating a new one.
	 */
	List<MyRouteSaveInfo> myrouteinfolist = new ArrayList<MyRouteSaveInfo>();

	ListViewPopupWindow listviewpopup;// 路线操作弹窗
	private PopupWindow newRoutePopup;// 新建路线弹窗
	private EditText et_myroute;

	/**
	 * The order matters: initListener uses the views bound in initView, and initData starts the
	 * first request only once listeners exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody1();
		SetTopBarTitle("热门堵点");
		AppendMainBody(R.layout.app_dqzb);
		initView();
		initListener();
		initData();
	}

	/**
	 * The first request of the chain. Its success handler chooses the first area and so starts
	 * getNewVideoData.
	 */
	public void getNewAreaData() {
		AppParams appParams = new AppParams();
		// The request is signed with the epoch time in seconds plus an MD5 over the client name,
		// that time and a shared key. For example, 12345678 ms becomes a timestamp of 12345.
		long seconds = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil
				.encodeMD5("gtmobile" + seconds + FlowConsts.MD5_KEY);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", seconds + "");
		appParams.put("authstring", authstring);
		appParams.put("flowid", "lukuangtype");
		appParams.put("urlpath", FlowConsts.roadview_lukoangtype);
		appParams.put("classtype", "jggz");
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
				dqzbAreaInfos = (ArrayList<DqzbAreaInfo>) t
						.getAttr("dealresult");
				// The adapter is built inside the popup's callback rather than directly, so the
				// default area and its video load run from there too.
				listpopup
						.setAddAdapter(new road.newcellcom.cq.ui.widget.ListPoPupWindow.AddAdapter() {

							@Override
							public void addAdapter(ListView listview) {
								DqzbAreaAdapter groupAdapter = new DqzbAreaAdapter(
										RmddActivity.this, dqzbAreaInfos);
								listview.setAdapter(groupAdapter);

								// With an empty area list nothing is selected and no video request
								// is made, so the list stays empty. The label gets the count, e.g.
								// a name with 12 videos shows "Name(12)".
								if (dqzbAreaInfos.size() > 0) {
									aid = dqzbAreaInfos.get(0).getAreaid();
									tv_area.setText(dqzbAreaInfos.get(0)
											.getAreaname()
											+ "("
											+ dqzbAreaInfos.get(0).getVideocount() + ")");
									getNewVideoData(dqzbAreaInfos.get(0)
											.getAreaid());
								}
							}
						});
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				onStopLoading();
				// The "result" attribute carries the server's message text.
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}

	/**
	 * Loads the junctions of one area and resets the search box, so the new list is shown
	 * unfiltered.
	 */
	public void getNewVideoData(String areaid) {
		AppParams appParams = new AppParams();
		long seconds = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil
				.encodeMD5("gtmobile" + seconds + FlowConsts.MD5_KEY);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", seconds + "");
		appParams.put("authstring", authstring);
		appParams.put("flowid", "lukuang_video");
		appParams.put("urlpath", FlowConsts.roadview_lukoang_video);
		appParams.put("areaid", areaid);
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				videoNameListInfos = (ArrayList<VideoNameListInfo>) t
						.getAttr("dealresult");
				refreshListView();
				// The watcher is removed before it is added so that repeated loads don't register
				// it twice and fire it twice per edit.
				et_roadname.removeTextChangedListener(mTextWatcher);
				et_roadname.addTextChangedListener(mTextWatcher);
				// Clearing the text makes the watcher run with an empty string, which copies the
				// full list into searchListInfo and the adapter.
				et_roadname.setText("");
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				ShowMsg(appRequest.getAttr("result").toString());
				onStopLoading();
				showLoadingFailed();
			}
		});

	}

	/**
	 * Shows the full list without touching searchListInfo; the setText("") that follows brings the
	 * two back in step.
	 */
	private void refreshListView() {
		adapter.setInfo(videoNameListInfos);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The adapter starts with the field's empty list and is refilled in place, never replaced
	 * here.
	 */
	private void initView() {
		db = DbHelp.getInstance(RmddActivity.this);
		ll_allroad = (LinearLayout) findViewById(R.id.ll_allroad);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		tv_area = (TextView) findViewById(R.id.tv_area);
		listpopup = new ListPoPupWindow(this);
		// Only one column of the shared popup widget is used to pick an area.
		listpopup.hiddeRightListView();
		et_roadname = (EditText) findViewById(R.id.et_roadname);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new DqzbVideoAdapter(RmddActivity.this, videoNameListInfos);
		listview.setAdapter(adapter);
	}

	private void initListener() {
		ll_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listpopup.showAsDropDown(ll_area, 0, ContextUtil.dip2px(
						RmddActivity.this, 2.0F));
			}
		});
		// Picking an area sets the label to the bare name (no count) and reloads the junctions,
		// which also clears the search box.
		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {

			@Override
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {
				if (dqzbAreaInfos.size() > 0) {
					aid = dqzbAreaInfos.get(position).getAreaid();
					tv_area.setText(dqzbAreaInfos.get(position).getAreaname());
					getNewVideoData(aid);
				}
			}
		});

		// A tap on the failed-loading view restarts the whole chain from the area request.
		this.setFailedCallBack(new ActivityFrame.ClickCallBack() {
			@Override
			public void setOnClick() {
				initData();
			}
		});

		et_roadname.addTextChangedListener(mTextWatcher);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Only junctions whose online flag is "1" can be played; others just show a
				// notice.
				if (!"1".equals(searchListInfo.get(position).getIfonline())) {
					ShowMsg("路口尚未上线...");
				} else {
					SearchVideo(searchListInfo.get(position).getVid() + "");
				}
			}
		});

		// The row's route button opens the route-choice popup for that junction.
		adapter.setRouteOperationCallBack(new DqzbVideoAdapter.RouteOperationCallBack() {
			@Override
			public void routeOperationCallBack(String vid) {
				currentVid = vid;

				// Stored routes are reloaded only when the table has rows; otherwise the earlier
				// list (empty at first) is kept.
				if (db.findAll(MyRouteRecordInfo.class).size() > 0) {
					myroutelist = db.findAll(MyRouteRecordInfo.class);
				}

				initUpdateMyRoute();
				initRouteOperationPopup();
			}
		});
	}

	/**
	 * A new popup is built each time; it lists local routes and always offers a "new route"
	 * button.
	 */
	private void initRouteOperationPopup() {
		listviewpopup = new ListViewPopupWindow(RmddActivity.this, "路线操作");
		// The top hint appears only when at least one saved route exists.
		if (myroutelist.size() > 0) {
			listviewpopup.showTopHint();
		}
		listviewpopup.showBottomAddNewRoute();
		listviewpopup
				.setAddAdapter(new road.newcellcom.cq.ui.widget.ListViewPopupWindow.AddAdapter() {
					@Override
					public void addAdapter(ListView listview) {
						listview.setAdapter(new ChooseRouteAdapter(
								RmddActivity.this, myroutelist));
					}
				});

		listviewpopup
				.setItemClick(new road.newcellcom.cq.ui.widget.ListViewPopupWindow.ItemClick() {
					@Override
					public void setOnItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						listviewpopup.dimissPopupwindow();
						// An existing route is passed by its server id, so addRoadToMyRoute takes
						// its "add to route" path.
						addRoadToMyRoute(myroutelist.get(position).getMid(),
								myroutelist.get(position).getRouteName(),
								currentVid);
					}
				});

		// The new-route popup is shown after a 600 ms delay through the handler rather than at
		// once, after the route popup has been dismissed.
		listviewpopup
				.setAddNewRouteCallBack(new road.newcellcom.cq.ui.widget.ListViewPopupWindow.AddNewRouteCallBack() {
					@Override
					public void addNewRouteCallBack() {
						listviewpopup.dimissPopupwindow();

						Message message = new Message();
						message.what = 0;
						handler.sendMessageDelayed(message, 600);
					}
				});

		// Full-screen, centred on the main layout.
		listviewpopup.show(ll_allroad, Gravity.CENTER, 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	// 新建路线
	private void initUpdateMyRoute() {
		// A fresh view is inflated on each call while the PopupWindow object is reused, so
		// et_myroute always refers to the newest input box.
		View view = LayoutInflater.from(RmddActivity.this).inflate(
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
				// Checks run in order: empty name, then a case-insensitive match against this
				// device's saved routes; only a new name reaches the server.
				if (TextUtils.isEmpty(et_myroute.getText().toString())) {
					ShowMsg(getResources().getText(R.string.roadview_wdlx_xlmc)
							.toString());
				} else if (db
						.findAllByWhere(
								MyRouteRecordInfo.class,
								"routeName = '"
										+ et_myroute.getText().toString().replace("'", "''")
										+ "' collate nocase and imsi like "
										+ ContextUtil
												.getImsi(RmddActivity.this)).size() > 0) {
					ShowMsg(getResources().getText(
							R.string.roadview_wdlx_isexist).toString());
				} else {
					if (newRoutePopup != null) {
						newRoutePopup.dismiss();
					}
					// A route id of "0" marks a new route for addRoadToMyRoute.
					addRoadToMyRoute("0", et_myroute.getText().toString(),
							currentVid);
				}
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

		// Only created once; later calls just refresh its settings and content.
		if (newRoutePopup == null) {
			newRoutePopup = new PopupWindow(RmddActivity.this);
		}
		newRoutePopup.setWidth(LayoutParams.MATCH_PARENT);
		newRoutePopup.setHeight(LayoutParams.MATCH_PARENT);
		newRoutePopup
				.setAnimationStyle(R.style.roadview_animation_popup);
		// PopupWindow on older Android closes on an outside touch or back press only when it has a
		// background drawable.
		newRoutePopup.setBackgroundDrawable(new BitmapDrawable());
		newRoutePopup.setContentView(view);
		newRoutePopup.setFocusable(true);
		newRoutePopup.setOutsideTouchable(true);
	}

	/**
	 * The only case handled is message 0, sent by the "new route" button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				newRoutePopup.showAtLocation(ll_allroad, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Adds a junction to a route on the server and mirrors the route locally. A routeId of "0"
	 * creates a new route; any other value adds to that existing route.
	 */
	private void addRoadToMyRoute(final String routeId,
			final String routeName, String vid) {

		long seconds = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile" + seconds
				+ FlowConsts.MD5_KEY);
		AppParams appParams = new AppParams();
		if (routeId.equals("0")) {// 新建
			appParams.put("flowid", "save_myroute");
			appParams.put("urlpath", FlowConsts.roadview_get_routesave_new);
			appParams.put("mid", routeId);
			appParams.put("routename", routeName);
			// A new route is sent as a junction list holding just this id, e.g. vid "17" becomes
			// "17,".
			appParams.put("routestr", vid + ",");
		} else {
			appParams.put("flowid", "road_add_to_newroute");
			appParams.put("urlpath", FlowConsts.get_addmyroad);
			appParams.put("mid", routeId);
			appParams.put("vid", vid);
		}

		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", seconds + "");
		appParams.put("authstring", authstring);

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				ShowProgressDialog("正在处理，请稍后...");
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				// Any errorcode other than "0" is mapped to a display text via the error table.
				if (t.getAttr("errorcode").toString()
						.equals("0")) {
					// The server's id for the new route is found by matching the returned names
					// against routeName. Once the first match is saved, the duplicate check stops
					// later matches, so at most one row is stored per call.
					if (routeId.equals("0")) {// 新建
						myrouteinfolist = (List<MyRouteSaveInfo>) t
								.getAttr("result");
						if (myrouteinfolist.size() > 0) {
							for (int i = 0; i < myrouteinfolist.size(); i++) {
								if (myrouteinfolist.get(i).getMname()
										.equals(routeName)
										&& db.findAllByWhere(
												MyRouteRecordInfo.class,
												"routeName = '" + routeName.replace("'", "''")
														+ "' collate nocase and imsi like "
														+ ContextUtil
																.getImsi(RmddActivity.this))
												.size() == 0) {
									MyRouteRecordInfo myroute = new MyRouteRecordInfo();
									myroute.setImsi(ContextUtil
											.getImsi(RmddActivity.this));
									myroute.setRouteName(routeName);
									myroute.setMid(myrouteinfolist.get(i)
											.getMid());
									db.save(myroute);
								}
							}
						}
					} else {
						// Routes picked from the list already have a local row, so a row is saved
						// here only when none exists with this name for the IMSI.
						if (db.findAllByWhere(
								MyRouteRecordInfo.class,
								"routeName = '" + routeName.replace("'", "''")
										+ "' collate nocase and imsi like "
										+ ContextUtil.getImsi(RmddActivity.this))
								.size() == 0) {
							MyRouteRecordInfo myroute = new MyRouteRecordInfo();
							myroute.setImsi(ContextUtil
									.getImsi(RmddActivity.this));
							myroute.setRouteName(routeName);
							myroute.setMid(routeId);
							db.save(myroute);
						}
					}
					ShowMsg("已成功添加路口至" + routeName + "路线");
				} else {
					// The reported code is looked up in FlowConsts.ERRORCODE_Key_Value to get the
					// message shown.
					ShowMsg(ContextUtil.getDisplayStringFromStringKey(
							FlowConsts.ERRORCODE_Key_Value, t.getAttr(
									"errorcode").toString()));
				}
			}

			@Override
			public void onFlowError(Throwable t, Integer errorcode,
					String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				// A flow error only closes the dialog; no message is shown.
				DismissProgressDialog();
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg(ContextUtil.getDisplayStringFromStringKey(
						FlowConsts.ERRORCODE_Key_Value,
						appRequest.getAttr("errorcode")
								.toString()));
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg(ContextUtil.getDisplayStringFromStringKey(
						FlowConsts.ERRORCODE_Key_Value,
						appRequest.getAttr("errorcode")
								.toString()));
			}
		});
	}

	/**
	 * Shows the loading view, hides any earlier failure view, then starts the area request.
	 */
	private void initData() {
		showLoading();
		dismissLoadingFailed();
		getNewAreaData();
	}

	/**
	 * Keeps searchListInfo and the adapter showing the same list on each edit.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty box shares the full list itself rather than a copy.
			if ("".equals(s.toString())) {
				searchListInfo = videoNameListInfos;
			} else {
				searchListInfo = (ArrayList<VideoNameListInfo>) getSearchList(s);
			}
			DealWithAutoComplete(searchListInfo);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		// The null branch rebuilds and attaches the adapter; otherwise the existing one is
		// refilled in place.
		private void DealWithAutoComplete(ArrayList<VideoNameListInfo> infos) {
			if (adapter == null) {
				adapter = new DqzbVideoAdapter(RmddActivity.this, infos);
				listview.setAdapter(adapter);
			} else {
				adapter.setInfo(infos);
				adapter.notifyDataSetChanged();
			}
		}

		// Entries with a null name are skipped; the query matches in any case. Matches keep their
		// original order.
		private List<VideoNameListInfo> getSearchList(CharSequence s) {
			List<VideoNameListInfo> matches = new ArrayList<VideoNameListInfo>();
			String query = s.toString().toLowerCase();
			// Each edit searches the full area list, not the last results, so deleting characters
			// widens the matches again.
			for (int i = 0; i < videoNameListInfos.size(); i++) {
				if (videoNameListInfos.get(i).getName() != null) {
					if (videoNameListInfos.get(i).getName() != null) {
						if (videoNameListInfos.get(i).getName().toLowerCase().contains(query)) {
							matches.add(videoNameListInfos.get(i));
						}
					}
				}
			}
			return matches;
		}
	};

	/**
	 * Asks the server for one junction's stream details and opens VideoPlayer with them.
	 */
	public void SearchVideo(final String vid) {
		int w = ContextUtil.getWidth(RmddActivity.this);
		int h = ContextUtil.getHeith(RmddActivity.this);
		long seconds = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil
				.encodeMD5("gtmobile" + seconds + FlowConsts.MD5_KEY);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "get_video");
		appParams.put("urlpath", FlowConsts.get_videolist);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", seconds + "");
		appParams.put("authstring", authstring);
		// Area id "-1" with mode "area" and a vid asks for that single junction; the screen size
		// is sent with it.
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
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				ArrayList<VideoListInfo> videoListInfos = (ArrayList<VideoListInfo>) t
						.getAttr("dealresult");
				// Only the first returned video is used; an answer without one has no video to play.
				if (videoListInfos == null || videoListInfos.isEmpty()) {
					ShowMsg(ContextUtil.getDisplayStringFromStringKey(
							FlowConsts.ERRORCODE_Key_Value, "2"));
					return;
				}
				String title = videoListInfos.get(0).getName();

				String number = videoListInfos.get(0).getNumber();
				String vid = videoListInfos.get(0).getVid();
				String vurl = videoListInfos.get(0).getVurl();
				String gurl = videoListInfos.get(0).getGurl();
				String linkurl = videoListInfos.get(0).getLinkurl();
				String ggtype = videoListInfos.get(0).getGgtype();
				String url2 = videoListInfos.get(0).getUrl2();
				String width = videoListInfos.get(0).getWidth();
				String height = videoListInfos.get(0).getHeight();
				// A non-empty url2 is appended to vurl, e.g. "a" and "b" give "ab".
				if (url2 != null && !"".equalsIgnoreCase(url2)) {
					vurl = vurl + url2;
				}
				String ggpix = videoListInfos.get(0).getGgpix();
				String direction = videoListInfos.get(0).getDirection();

				Intent intent = new Intent(RmddActivity.this,
						VideoPlayer.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("number", number);
				mBundle.putString("vid", vid);
				mBundle.putString("player", "playerok");
				mBundle.putString("title", title);
				mBundle.putString("vurl", vurl);
				mBundle.putString("gurl", gurl);
				mBundle.putString("linkurl", linkurl);
				mBundle.putString("ggtype", ggtype);
				mBundle.putString("width", width);
				mBundle.putString("height", height);
				mBundle.putString("ggpix", ggpix);
				mBundle.putString("direction", direction);
				// The title is passed under both "title" and "name".
				mBundle.putString("name", title);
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
				// Filter and flow failures show the server's "result" text and close the dialog.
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
