/*
 * Shows the video points of one area as a list, lets the user switch area from a drop-down, filter
 * every stored point by name, open a point's video, and add a point to a saved route. Data comes
 * from the local FinalDb store, and a Handler sequences loading: message 0 reads the areas and
 * takes the starting area from the intent, message 1 reads that area's points ordered by
 * orderIndex, and message 2 shows the new-route popup. Opening a point raises the stored
 * orderIndex of the point and of its area, then asks the server for the stream and starts
 * VideoPlayer. Route changes go to the server first and are recorded locally only after it answers
 * with error code 0.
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
import android.view.WindowManager;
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
import road.newcellcom.cq.ui.adapter.AllRoadAdapter;
import road.newcellcom.cq.ui.adapter.AreaInfoAdapter;
import road.newcellcom.cq.ui.adapter.ChooseRouteAdapter;
import road.newcellcom.cq.ui.bean.AreaInfo;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.MyRouteSaveInfo;
import road.newcellcom.cq.ui.bean.VideoInfo;
import road.newcellcom.cq.ui.bean.VideoListInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.widget.ListPoPupWindow;
import road.newcellcom.cq.ui.widget.ListViewPopupWindow;

public class AllRoadActivity extends ActivityFrame {

	String areatime = "";

	FinalDb db;
	private ImageView iv_back,iv_map;
	private TextView tv_area, tv_title;
	private LinearLayout ll_back, ll_area, ll_allroad, ll_road_search;
	private EditText et_roadname;

	/**
	 * Areas for the drop-down, read sorted by orderIndex descending; its positions match the
	 * drop-down rows, which the area callback relies on.
	 */
	private List<AreaInfo> areainfolist = new ArrayList<AreaInfo>();
	/**
	 * Points of the selected area, shown while the search box is empty; message 1 replaces this
	 * list object on each reload.
	 */
	private List<VideoInfo> videoinfolist = new ArrayList<VideoInfo>();
	/**
	 * Rows shown while a search is typed; when the box is emptied it becomes the same object as
	 * videoinfolist, so a click position indexes the displayed rows either way.
	 */
	private List<VideoInfo> searchListInfo = new ArrayList<VideoInfo>();
	private List<VideoInfo> allvideoinfolist = new ArrayList<VideoInfo>();

	/**
	 * Id of the selected area, joined unquoted into the where clause that message 1 uses.
	 */
	String aid = "";

	ListView listview;
	AllRoadAdapter adapter;

	ListPoPupWindow listpopup;

	ListViewPopupWindow listviewpopup;

	private PopupWindow newRoutePopup;

	private EditText et_myroute;

	List<MyRouteRecordInfo> myroutelist = new ArrayList<MyRouteRecordInfo>();

	/**
	 * Vid of the row whose route button was tapped, kept here because the route popups answer
	 * later and need it.
	 */
	String currentVid = "";
	
	List<MyRouteSaveInfo> myrouteinfolist = new ArrayList<MyRouteSaveInfo>();
	
	/**
	 * Area currently shown; every open of a point also raises this area's orderIndex.
	 */
	private AreaInfo areaInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body layout must be appended before initView looks views up, and initView must build
		// listpopup and the adapter before initListener attaches callbacks to them.
		AppendTitleBody1();
		SetTopBarTitle("全部路口");
		AppendMainBody(R.layout.app_allroad);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		db = DbHelp.getInstance(this);

		ll_allroad = (LinearLayout) findViewById(R.id.ll_allroad);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("全部路口");

		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		tv_area = (TextView) findViewById(R.id.tv_area);

		
		// Only the left list of this drop-down is used; message 0 fills it once the areas are
		// read.
		listpopup = new ListPoPupWindow(this);
		listpopup.hiddeRightListView();

		ll_road_search = (LinearLayout) findViewById(R.id.ll_road_search);
		et_roadname = (EditText) findViewById(R.id.et_roadname);

		listview = (ListView) findViewById(R.id.listview);
		// The adapter starts with the still-empty videoinfolist; refreshListView later hands it
		// the loaded list.
		adapter = new AllRoadAdapter(this, videoinfolist);
		listview.setAdapter(adapter);
	}

	private void initListener() {

		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drop-down opens 2 dip below the area bar, converted to pixels for this
				// screen.
				listpopup.showAsDropDown(ll_area, 0,ContextUtil.dip2px(AllRoadActivity.this, 2.0F));
			}
		});

		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {

			@Override
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// Clearing the search box makes the list follow the newly picked area instead of
				// an earlier search.
				et_roadname.setText("");

				// With an empty area list the selection is skipped, but the reload below still
				// runs and refreshes the list.
				if (areainfolist.size() > 0) {
					
					areaInfo=areainfolist.get(position);
					
					aid = areainfolist.get(position).getAid();
					tv_area.setText(areainfolist.get(position).getAname() + "("
							+ areainfolist.get(position).getVideocount() + ")");
				}

				// Reloading goes through message 1, so the first load and an area switch share one
				// path.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		});

		setFailedCallBack(new ClickCallBack() {

			@Override
			public void setOnClick() {

			}
		});

		et_roadname.addTextChangedListener(mTextWatcher);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				LogMgr.showLog("videoinfolist.size()==>"
						+ videoinfolist.size());
				LogMgr.showLog("position==>" + position + "");

				// An empty box means the rows come from videoinfolist, otherwise from
				// searchListInfo; the position indexes whichever list the adapter last received.
				if (et_roadname.getText().toString().equals("")) {
					// Only points whose ifonline is "1" can play; any other value just shows a
					// message.
					if (videoinfolist.get(position).getIfonline().equals("1")) {

						LogMgr.showLog("video.orderIndex==>"
								+ ((videoinfolist.get(position).getOrderIndex() + 1)));
						// Raising orderIndex by one and saving it moves the point ahead on later
						// loads, which sort descending; a point at 3 becomes 4 and passes points
						// still at 3. The area gets the same bump for the drop-down order.
						videoinfolist.get(position).setOrderIndex(
								videoinfolist.get(position).getOrderIndex() + 1);
						db.update(videoinfolist.get(position), " id="
								+ videoinfolist.get(position).getId());

						LogMgr.showLog("area.orderIndex==>"
								+ ((areaInfo.getOrderIndex() + 1)));
						areaInfo.setOrderIndex(areaInfo.getOrderIndex() + 1);
						db.update(areaInfo, " id=" + areaInfo.getId());

						SearchVideo(videoinfolist.get(position).getVid() + "");
					} else {
						ShowMsg("该路口未上线");
					}
				} else {
					// Search results can come from any area, yet the area bump still goes to the
					// area currently selected.
					if (searchListInfo.get(position).getIfonline().equals("1")) {

						LogMgr.showLog("video.orderIndex==>"
								+ ((searchListInfo.get(position).getOrderIndex() + 1)));
						searchListInfo.get(position).setOrderIndex(
								searchListInfo.get(position).getOrderIndex() + 1);
						db.update(searchListInfo.get(position), " id="
								+ searchListInfo.get(position).getId());
						
						
						LogMgr.showLog("area.orderIndex==>"
								+ ((areaInfo.getOrderIndex() + 1)));
						areaInfo.setOrderIndex(areaInfo.getOrderIndex() + 1);
						db.update(areaInfo, " id=" + areaInfo.getId());

						SearchVideo(searchListInfo.get(position).getVid() + "");
					} else {
						ShowMsg("该路口未上线");
					}
				}
			}
		});

		adapter.setRouteOperationCallBack(new AllRoadAdapter.RouteOperationCallBack() {

			@Override
			public void routeOperationCallBack(String vid) {

				currentVid = vid;

				// The stored routes replace the held list only when some exist, so an empty table
				// leaves the previous list in place.
				if (db.findAll(MyRouteRecordInfo.class).size() > 0)
					myroutelist = db.findAll(MyRouteRecordInfo.class);

				// The new-route popup is built here but not shown; message 2 shows it if the user
				// asks for a new route.
				initUpdateMyRoute();
				initRouteOperationPopup();
			}
		});
	}

	private void initRouteOperationPopup() {
		// A new popup is made on every call, so its callbacks see the current myroutelist and
		// currentVid.
		listviewpopup = new ListViewPopupWindow(this, "路线操作");
		if (myroutelist.size() > 0) {
			listviewpopup.showTopHint();
		}

		listviewpopup.showBottomAddNewRoute();

		listviewpopup.setAddAdapter(new ListViewPopupWindow.AddAdapter() {

			@Override
			public void addAdapter(ListView listview) {
				listview.setAdapter(new ChooseRouteAdapter(AllRoadActivity.this,
						myroutelist));
			}
		});

		listviewpopup.setItemClick(new ListViewPopupWindow.ItemClick() {

			@Override
			public void setOnItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Picking a row adds the point to that saved route, identified by its server mid.
				listviewpopup.dimissPopupwindow();

				LogMgr.showLog("mid==>" + myroutelist.get(position).getMid());

				addRoadToMyRoute(myroutelist.get(position).getMid(),
						myroutelist.get(position).getRouteName(), currentVid);
			}
		});

		listviewpopup.setAddNewRouteCallBack(new ListViewPopupWindow.AddNewRouteCallBack() {

			@Override
			public void addNewRouteCallBack() {
				// The route list closes first and the name popup opens 600 ms later through
				// message 2, so the two popups never show together.
				listviewpopup.dimissPopupwindow();

				Message message = new Message();
				message.what = 2;
				handler.sendMessageDelayed(message, 600);
			}
		});

		listviewpopup.show(ll_allroad, Gravity.CENTER, 0, 0,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 修改我的路线
	 * */
	private void initUpdateMyRoute() {

		// A fresh view is inflated on each call, while the PopupWindow is made once and reused,
		// taking the new view as its content.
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

				// An empty name only shows a message and the popup stays open.
				if (TextUtils.isEmpty(et_myroute.getText().toString())) {
					ShowMsg(getResources()
							.getText(R.string.roadview_wdlx_xlmc).toString());
				} else {
					// Single quotes are doubled before the whole name is compared, ignoring ASCII
					// case (not as a LIKE pattern, where _ and % match other names), so a name like
					// O'Hare becomes 'O''Hare'. If a route with this name already exists for this
					// IMSI, only a message is shown and nothing is sent.
					if (db.findAllByWhere(
							MyRouteRecordInfo.class,
							"routeName = '"
									+ et_myroute.getText().toString().replace("'", "''")
									+ "' collate nocase and imsi like "
									+ ContextUtil.getImsi(AllRoadActivity.this))
							.size() > 0) {
						ShowMsg(getResources()
								.getText(R.string.roadview_wdlx_isexist)
								.toString());
					} else {

						if (newRoutePopup != null) {
							newRoutePopup.dismiss();
						}

						// Route id "0" tells addRoadToMyRoute to create a new route under this
						// name.
						addRoadToMyRoute("0",
								et_myroute.getText().toString(), currentVid);
					}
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

		if (newRoutePopup == null) {
			newRoutePopup = new PopupWindow(this);
		}
		newRoutePopup.setWidth(LayoutParams.MATCH_PARENT);
		newRoutePopup.setHeight(LayoutParams.MATCH_PARENT);
		newRoutePopup.setAnimationStyle(R.style.roadview_animation_popup);
		// With a background drawable set, outside touches can dismiss the popup; being focusable
		// lets the name field take input and the back key.
		newRoutePopup.setBackgroundDrawable(new BitmapDrawable());
		newRoutePopup.setContentView(view);
		newRoutePopup.setFocusable(true);
		newRoutePopup.setOutsideTouchable(true);
	}

	private void addRoadToMyRoute(final String routeId, final String routeName,
			final String vid) {

		// Whole seconds since the epoch: 1234567 ms becomes 1234. The same value goes into the hash
		// and into the timestamp parameter, so both must come from this one variable.
		long seconds = System.currentTimeMillis() / 1000;
		final String authstring = ContextUtil.encodeMD5("gtmobile"
				+ seconds + FlowConsts.MD5_KEY);

		AppParams appParams = new AppParams();

		// Id "0" creates a route holding only this point, sent as the vid with a trailing comma,
		// so vid 12 gives "12,"; any other id adds the vid to that existing route.
		if ("0".equals(routeId)) {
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

		// These fields go with both kinds of request, after the branch-specific ones.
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

				// Error code "0" means success; any other code is mapped to a message through
				// ERRORCODE_Key_Value.
				if (t.getAttr("errorcode").toString().equals("0")) {

					if (routeId.equals("0")) {
						// For a new route the server returns a list of routes; the one whose mname
						// equals routeName exactly supplies the mid stored locally.
						myrouteinfolist = (List<MyRouteSaveInfo>) t
								.getAttr("result");
						if (myrouteinfolist.size() > 0) {
							for (int i = 0; i < myrouteinfolist.size(); i++) {
								if (myrouteinfolist.get(i).getMname()
										.equals(routeName)) {


									// A local record is written only when none with this name,
									// compared ignoring case, exists for this IMSI, so repeating
									// the request adds no duplicate.
									if (db.findAllByWhere(
											MyRouteRecordInfo.class,
											"routeName = '"
													+ routeName.replace("'", "''")
													+ "' collate nocase and imsi like "
													+ ContextUtil
															.getImsi(AllRoadActivity.this))
											.size() == 0) {
										MyRouteRecordInfo myroute = new MyRouteRecordInfo();
										myroute.setImsi(ContextUtil
												.getImsi(AllRoadActivity.this));
										myroute.setRouteName(routeName);
										myroute.setMid(myrouteinfolist.get(i)
												.getMid());

										db.save(myroute);
									}
								}
							}
						}
					} else {
						// An existing route is recorded under its own id if the local table lacks
						// it.
						if (db.findAllByWhere(
								MyRouteRecordInfo.class,
								"routeName = '"
										+ routeName.replace("'", "''")
										+ "' collate nocase and imsi like "
										+ ContextUtil
												.getImsi(AllRoadActivity.this))
								.size() == 0) {
							MyRouteRecordInfo myroute = new MyRouteRecordInfo();
							myroute.setImsi(ContextUtil
									.getImsi(AllRoadActivity.this));
							myroute.setRouteName(routeName);
							myroute.setMid(routeId);

							db.save(myroute);
						}
					}
					// Shown in both branches once the server reports success.
					ShowMsg(("已成功添加路口至" + routeName + "路线"));
				} else {
					ShowMsg((ContextUtil.getDisplayStringFromStringKey(
							FlowConsts.ERRORCODE_Key_Value,
							t.getAttr("errorcode").toString())));
				}
			}

			// A flow error only closes the progress dialog; no message is shown.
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
				ShowMsg((ContextUtil.getDisplayStringFromStringKey(
						FlowConsts.ERRORCODE_Key_Value,
						appRequest.getAttr("errorcode").toString())));
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg((ContextUtil.getDisplayStringFromStringKey(
						FlowConsts.ERRORCODE_Key_Value,
						appRequest.getAttr("errorcode").toString())));
			}
		});
	}

	/**
	 * Runs on every edit of the search box, including the clearing done when an area is picked.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int after) {

			// An empty box restores the area rows by pointing searchListInfo at videoinfolist
			// itself, not a copy.
			if ("".equals(s.toString())) {
				searchListInfo = videoinfolist;
			} else {
				searchListInfo = getSearchList(s);
			}

			DealWithAutoComplete(searchListInfo);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		private void DealWithAutoComplete(List<VideoInfo> list) {

			// The adapter is built in initView, so normally only its list is swapped and the view
			// told to redraw.
			if (adapter == null) {
				adapter = new AllRoadAdapter(AllRoadActivity.this, list);
				listview.setAdapter(adapter);
			} else {
				adapter.setInfo(list);
				adapter.notifyDataSetChanged();
			}
		}

		// Searches every stored video, not only the selected area, as stored now (so an open from
		// the area list has counted), matching names that contain the query in any case. No match
		// gives an empty list.
		private List<VideoInfo> getSearchList(CharSequence s) {
			List<VideoInfo> matches = new ArrayList<VideoInfo>();

			allvideoinfolist = db.findAll(VideoInfo.class);
			// The query is lowered once and each name is lowered before the contains test, so
			// "Nan" matches a name such as "nanping".
			String query = s.toString().toLowerCase();
			for (int i = 0; i < allvideoinfolist.size(); i++) {
				if (allvideoinfolist.get(i).getName() != null
						&& allvideoinfolist.get(i).getName() != null
						&& allvideoinfolist.get(i).getName().toLowerCase()
								.contains(query)) {
					matches.add(allvideoinfolist.get(i));
				}
			}

			return matches;
		}
	};

	private void initData() {
		// The loading view is shown and any earlier failure view hidden before the data message
		// runs.
		showLoading();
		dismissLoadingFailed();

		ContextUtil.getWidth(this);

		// Loading is posted to the handler instead of run here, so it runs after onCreate returns,
		// on the main thread.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	/**
	 * Created on the main thread as the activity is built, so its messages run there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// Areas come sorted by orderIndex descending, so the most opened areas head the
				// drop-down.
				areainfolist = db.findAll(AreaInfo.class, " orderIndex desc");
				allvideoinfolist = db.findAll(VideoInfo.class);

				listpopup.setAddAdapter(new ListPoPupWindow.AddAdapter() {

					@Override
					public void addAdapter(ListView listview) {
						listview.setAdapter(new AreaInfoAdapter(AllRoadActivity.this,
								areainfolist));
					}
				});

				if (areainfolist.size() > 0) {
					// The starting area comes from the intent extra "value", not from the list
					// read above; its aid drives message 1.
					areaInfo=(AreaInfo) getIntent().getSerializableExtra("value");
					aid = areaInfo.getAid();
					tv_area.setText(areaInfo.getAname() + "("
							+ areaInfo.getVideocount() + ")");
				}

				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				break;

			case 1:
				// With no areas stored, videoinfolist keeps its previous contents.
				if (areainfolist.size() > 0) {
					videoinfolist = db.findAllByWhere(VideoInfo.class, " aid = "
							+ aid, " orderIndex desc");
				}
				refreshListView();
				dismissLoading();
				break;

			case 2:
				
				// newRoutePopup exists by now because initUpdateMyRoute runs before the route
				// popup that sends this message.
				newRoutePopup.showAtLocation(ll_allroad, Gravity.CENTER, 0, 0);
				
				break;
			default:
				break;
			}
		};
	};

	private void refreshListView() {
		// Hands the adapter the current videoinfolist, needed because message 1 replaces the list
		// object rather than filling the old one.
		adapter.setInfo(videoinfolist);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 查询路口视频信息
	 * */
	public void SearchVideo(String vid) {

		int w = ContextUtil.getWidth(this);
		int h = ContextUtil.getHeith(this);

		long seconds = System.currentTimeMillis() / 1000;
		final String authstring = ContextUtil.encodeMD5("gtmobile"
				+ seconds + FlowConsts.MD5_KEY);

		AppParams appParams = new AppParams();
		appParams.put("flowid", "get_landscapevideo");
		appParams.put("urlpath", FlowConsts.get_videolist);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", seconds + "");
		appParams.put("authstring", authstring);
		appParams.put("aid", "-1");
		appParams.put("vid", vid);
		appParams.put("width", w + "");
		appParams.put("height", h + "");

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				ShowProgressDialog("正在获取视频点信息，请稍后...");
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				ArrayList<VideoListInfo> videoListInfos = (ArrayList<VideoListInfo>) t
						.getAttr("dealresult");

				// Only the first returned entry is used; an answer without one has no video to play.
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
				// A non-empty url2 is appended to vurl, so "abc" and "?x" give "abc?x"; null or
				// empty leaves vurl unchanged.
				if (url2 != null && !"".equalsIgnoreCase(url2))
					vurl = vurl + url2;

				String ggpix = videoListInfos.get(0).getGgpix();
				String direction = videoListInfos.get(0).getDirection();
				// 跳转至视频播放
				Intent intent = new Intent(AllRoadActivity.this,
						VideoPlayer.class);
				Bundle mBundle = new Bundle();
				// The title goes in twice, under "title" and "name", and "player" is always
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
				// Unlike the route requests, failures here show the server's result text rather
				// than a mapped error code.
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
