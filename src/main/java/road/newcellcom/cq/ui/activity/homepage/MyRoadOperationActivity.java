/*
 * Lets the user build or edit a route as an ordered list of intersections and save it to the
 * server. An optional route passed in the intent supplies the name, sequence number and starting
 * intersections, while areas and their intersections are read from the local FinalDb database. A
 * full-screen popup picks an area and then one of its intersections, and its OK button appends the
 * chosen, online, not-yet-listed intersection to addroadList, which backs the list adapter;
 * roadname keeps the names in step for duplicate checks. Saving sends the route id, name and
 * comma-joined video ids, and on success records the route locally and closes with RESULT_OK.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.db.DbHelp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.AddRoadToRouteAdapter;
import road.newcellcom.cq.ui.adapter.ChooseAreaAdapter;
import road.newcellcom.cq.ui.adapter.ChooseRoadAdapter;
import road.newcellcom.cq.ui.bean.AreaInfo;
import road.newcellcom.cq.ui.bean.MyRouteInfo;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.VideoInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.ListPoPupWindow;

/**
 * 我的路线编辑Activity
 */
public class MyRoadOperationActivity extends ActivityFrame {

	private ListView listview;
	/* 添加路口button和listview */
	private ImageView iv_addroad;
	private LinearLayout ll_add_road;
	private TextView tv_area_name, tv_road_name;
	/* 保存和取消button */
	private Button roadview_save_btn, roadview_cancel_btn;
	private RelativeLayout rl_choose_area, rl_choose_road;
	private Button btn_ok, btn_cancel;
	private ImageView iv_popup_cancel;
	/**
	 * Loaded in initData; when it is empty the area picker is refused with a toast.
	 */
	private List<AreaInfo> allAreaList = new ArrayList<AreaInfo>();// 全部区域列表
	/**
	 * Intersections of the currently selected area; the tag of tv_road_name holds an index into
	 * this list, so the list is reloaded whenever the area changes.
	 */
	private List<VideoInfo> arearoadList = new ArrayList<VideoInfo>();// 单个区域下路口列表
	/**
	 * The same list object is handed to the adapter and is sent on save, so its order is the saved
	 * order of the route.
	 */
	private List<VideoInfo> addroadList = new ArrayList<VideoInfo>();// 路口信息列表（包括ID,name等）
	private AddRoadToRouteAdapter adapter;
	FinalDb db;
	/**
	 * Names kept parallel to addroadList; the OK button rejects a name already here, and the
	 * adapter's removal callback drops the entry at the same position.
	 */
	List<String> roadname = new ArrayList<String>();
	/**
	 * Built once in initRoadChoosePopup and reused for every add; its listeners read the area and
	 * road labels inside its content view.
	 */
	PopupWindow popup = null;
	private MyRouteInfo myRouteInfo;
	private TextView tv_roadName, route_sn;
	/**
	 * Stay empty strings when no route is passed in, and are then sent as-is on save.
	 */
	private String routeName = "", routeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppendTitleBody4();
		SetTopBarTitle(getResources().getText(R.string.roadview_wdlx_add_road)
				.toString());
		AppendMainBody(R.layout.roadview_addroad_to_route);
		// Must run before initView, which reads myRouteInfo to fill the header and the starting
		// list.
		receiverIntentData();// 接收传递的数据
		initView();// 初始化view
		initListener();// 为相关view注册监听器
		// Fills the area and intersection lists before initRoadChoosePopup, which seeds its labels
		// from the first entry of each.
		initData();// 初始化Data

		initRoadChoosePopup();// 添加路口选择POPUPWINDOW

	}

	/**
	 * 接收传递的数据
	 */
	private void receiverIntentData() {

		// Without this extra myRouteInfo stays null and the screen starts an empty route.
		if (getIntent().getSerializableExtra("myroute_info") != null) {
			myRouteInfo = (MyRouteInfo) getIntent().getSerializableExtra(
					"myroute_info");
		}
		if (myRouteInfo != null) {
			routeName = myRouteInfo.getMname();
			routeId = myRouteInfo.getMid();
		}

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		db = DbHelp.getInstance(this);

		ll_add_road = (LinearLayout) findViewById(R.id.ll_add_road);

		route_sn = (TextView) findViewById(R.id.route_sn);
		if (myRouteInfo != null) {
			route_sn.setVisibility(View.VISIBLE);
			// The sequence number is shown as a prefix, e.g. 3 becomes "3. ".
			String sn = myRouteInfo.getMsn() + ". ";
			route_sn.setText(sn);
			System.out.println("route_sn------>" + route_sn.getText());
		}
		tv_roadName = (TextView) findViewById(R.id.tv_roadName);
		if (myRouteInfo != null) {
			route_sn.setText(myRouteInfo.getMsn() + ". ");
		}
		tv_roadName.setText(routeName);

		iv_addroad = (ImageView) findViewById(R.id.iv_addroad);
		// Each saved set becomes a VideoInfo with its name and its video id parsed to an int; a
		// non-numeric id or route id makes parseInt throw here. Names go into roadname in the same
		// order so positions match.
		if (myRouteInfo != null && myRouteInfo.getSets().size() > 0) {
			for (int i = 0; i < myRouteInfo.getSets().size(); i++) {
				VideoInfo videoinfo = new VideoInfo();
				videoinfo.setAid(Integer.parseInt(myRouteInfo.getMid()));
				videoinfo.setName(myRouteInfo.getSets().get(i).getRname());
				videoinfo.setVid(Integer.parseInt(myRouteInfo.getSets().get(i)
						.getRvid()));
				roadname.add(myRouteInfo.getSets().get(i).getRname());
				addroadList.add(videoinfo);
			}
		}
		listview = (ListView) findViewById(R.id.listview);
		// The adapter gets the same list object, so items added by the popup's OK button appear
		// after notifyDataSetChanged.
		adapter = new AddRoadToRouteAdapter(this, addroadList, ll_add_road);
		listview.setAdapter(adapter);
		roadview_save_btn = (Button) findViewById(R.id.roadview_save_btn);
		roadview_cancel_btn = (Button) findViewById(R.id.roadview_cancel_btn);
	}

	/**
	 * 为相关view注册监听器
	 */
	private void initListener() {

		iv_addroad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.showAtLocation(ll_add_road, Gravity.CENTER, 0, 0);

			}
		});
		roadview_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Saving is refused while the route has no intersections.
				if (addroadList.size() > 0) {
					addRoadToMyRoute();
				} else {
					ShowMsg("尚未添加路口信息");
				}
			}

		});

		roadview_cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		// The adapter reports the removed row's position; removing the same index from roadname
		// keeps both lists aligned, so a removed intersection can be added again.
		adapter.setAddRoadBackCall(new AddRoadToRouteAdapter.AddRoadBackCall() {
			@Override
			public void refreshList(int position) {
				roadname.remove(position);
			}
		});

	}

	/**
	 * 初始化Data
	 */
	private void initData() {
		// The first area is the default selection, and only its intersections are loaded, matched
		// by area id.
		allAreaList = db.findAll(AreaInfo.class);
		if (allAreaList.size() > 0) {
			arearoadList = db.findAllByWhere(VideoInfo.class,
					"aid like " + allAreaList.get(0).getAid());
		}

	}

	/**
	 * 添加路口选择POPUPWINDOW
	 */
	private void initRoadChoosePopup() {
		View view = LayoutInflater.from(MyRoadOperationActivity.this).inflate(
				R.layout.roadview_road_add_popup, null);
		iv_popup_cancel = (ImageView) view.findViewById(R.id.iv_popup_cancel);
		iv_popup_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popup != null) {
					popup.dismiss();
				}

			}
		});
		tv_area_name = (TextView) view.findViewById(R.id.tv_area_name);
		// The labels start on the first area and its first intersection, with tag 0 as the index
		// into arearoadList; when a list is empty the label stays blank, the tag stays unset, and
		// the empty-text checks below stop further steps.
		if (allAreaList.size() > 0) {
			tv_area_name.setText(allAreaList.get(0).getAname());
		}

		tv_road_name = (TextView) view.findViewById(R.id.tv_road_name);
		if (arearoadList.size() > 0) {
			tv_road_name.setText(arearoadList.get(0).getName());
			tv_road_name.setTag(0);
		}

		rl_choose_area = (RelativeLayout) view
				.findViewById(R.id.rl_choose_area);
		rl_choose_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allAreaList.size() > 0) {
					chooseArea();
				} else {
					showToast("没有可选区域");
				}

			}
		});
		rl_choose_road = (RelativeLayout) view
				.findViewById(R.id.rl_choose_road);
		rl_choose_road.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intersection chooser opens only when both labels are filled, which means the
				// current area has at least one intersection.
				if (TextUtils.isEmpty(tv_area_name.getText().toString())) {
					showToast("请选择区域");
				} else if (TextUtils
						.isEmpty(tv_road_name.getText().toString())) {
					showToast("请选择路口");
				} else {
					chooseRoad();
				}

			}
		});

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Duplicates are detected by name, before any other check.
				if (roadname.contains(tv_road_name.getText().toString())) {
					showToast("该路口已存在");
				} else {
					if (TextUtils.isEmpty(tv_area_name.getText().toString())) {
						showToast("请选择区域");
					} else if (TextUtils.isEmpty(tv_road_name.getText()
							.toString())) {
						showToast("请选择路口");
					} else {
						// The tag cast is reached only with a non-empty road label, and the tag is
						// null only when that label was cleared, so it always holds an index here.
						// Only an intersection whose ifonline is "1" is added, and the object
						// added is the same instance held in arearoadList.
						if (arearoadList
								.get((Integer) tv_road_name.getTag())
								.getIfonline().equals("1")) {
							if (popup != null) {
								popup.dismiss();
							}
							roadname.add(tv_road_name.getText().toString());
							addroadList
									.add(arearoadList
											.get((Integer) tv_road_name.getTag()));
							System.out.println("addroadList.size()--------->"
									+ addroadList.size());
							adapter.setInfo(addroadList);
							adapter.notifyDataSetChanged();
						} else {
							ShowMsg("该路口未上线");
						}
					}
				}

			}
		});
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popup != null) {
					popup.dismiss();
				}

			}
		});
		// Full-screen and focusable, so it takes input while the picker is shown.
		popup = new PopupWindow(MyRoadOperationActivity.this);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setAnimationStyle(R.style.roadview_animation_popup);
		// A non-null background is what lets outside touches and the back key dismiss the popup on
		// older platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setContentView(view);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);

	}

	/**
	 * 从区域列表中选择区域
	 */
	private void chooseArea() {
		// A new list popup is built on each call, with the right-hand list hidden so it shows a
		// single list.
		final ListPoPupWindow listpopup = new ListPoPupWindow(
				MyRoadOperationActivity.this);
		listpopup.hiddeRightListView();
		listpopup.hideBottomShadow();
		listpopup.setAddAdapter(new ListPoPupWindow.AddAdapter() {

			@Override
			public void addAdapter(ListView listview) {
				ChooseAreaAdapter adapter = new ChooseAreaAdapter(
						MyRoadOperationActivity.this, allAreaList);

				listview.setAdapter(adapter);

				// Size is the screen width minus 30dp and the screen height minus 60dp, with the
				// margins converted to pixels.
				listpopup.showAtLocation(ll_add_road, Gravity.CENTER, 0, 0, ContextUtil.getWidth(MyRoadOperationActivity.this)
						- ContextUtil.dip2px(MyRoadOperationActivity.this, 30),
						ContextUtil.getHeith(MyRoadOperationActivity.this)
						- ContextUtil.dip2px(MyRoadOperationActivity.this, 60));

			}

		});

		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {

			@Override
			public void setOnItemClickListener(AdapterView<?> parent, View view,
					int position, long id) {

				// The area's id is kept as the label's tag, and the intersection list is reloaded
				// for the new area, resetting the road selection to its first entry or clearing
				// it.
				tv_area_name.setText(allAreaList.get(position).getAname());
				tv_area_name.setTag(allAreaList.get(position).getAid());

				arearoadList = db.findAllByWhere(VideoInfo.class, "aid like "
						+ allAreaList.get(position).getAid());
				if (arearoadList.size() > 0) {
					tv_road_name.setText(arearoadList.get(0).getName());
					tv_road_name.setTag(0);
				} else {
					// 该区域下没有路口，清除之前选中的路口
					tv_road_name.setText("");
					tv_road_name.setTag(null);
				}

			}
		});

	}

	/**
	 * 当前区域下路口列表中选择路口
	 */
	private void chooseRoad() {
		final ListPoPupWindow listpopup = new ListPoPupWindow(
				MyRoadOperationActivity.this);
		listpopup.hiddeRightListView();
		listpopup.hideBottomShadow();
		listpopup.setAddAdapter(new ListPoPupWindow.AddAdapter() {

			@Override
			public void addAdapter(ListView listview) {
				ChooseRoadAdapter adapter = new ChooseRoadAdapter(
						MyRoadOperationActivity.this, arearoadList);

				listview.setAdapter(adapter);

				listpopup.showAtLocation(ll_add_road, Gravity.CENTER, 0, 0, ContextUtil.getWidth(MyRoadOperationActivity.this)
						- ContextUtil.dip2px(MyRoadOperationActivity.this, 30),
						ContextUtil.getHeith(MyRoadOperationActivity.this)
						- ContextUtil.dip2px(MyRoadOperationActivity.this, 60));

			}

		});

		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {

			@Override
			public void setOnItemClickListener(AdapterView<?> parent, View view,
					int position, long id) {
				// The stored position is the index the OK button uses to fetch the VideoInfo from
				// arearoadList.
				tv_road_name.setText(arearoadList.get(position).getName());
				tv_road_name.setTag(position);

			}
		});

	}

	/**
	 * 保存路线：路线ID、路线名及以逗号分隔的路口ID
	 */
	private void addRoadToMyRoute() {
		// Whole seconds since the epoch; e.g. 12,345 ms becomes 12. The same value is sent as
		// timestamp and used in the digest, so the two fields agree.
		long seconds = System.currentTimeMillis() / 1000;
		// The digest covers the fixed icp name, the seconds and the shared key; the same icp name
		// is also sent as icpname.
		String authstring = ContextUtil.encodeMD5("gtmobile" + seconds
				+ FlowConsts.MD5_KEY);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "save_myroute");
		appParams.put(
				"urlpath",
				FlowConsts.roadview_get_routesave_new);
		appParams.put("mid", routeId);
		appParams.put("routename", routeName);
		appParams.put("routestr", appendVid());
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", seconds + "");
		appParams.put("authstring", authstring);
		SceLoad.getInstances().doWork(this, appParams,
				new SceLoadCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						ShowProgressDialog("正在处理，请稍后...");
					}

					@Override
					public void onSuccess(AppRequest t) {
						super.onSuccess(t);
						DismissProgressDialog();
						// An errorcode of "0" means success; any other code is looked up in the
						// error key-value table to get the message shown.
						if (t.getAttr("errorcode").toString().equals("0")) {
							// A local record is added only if none exists with the same route
							// name, compared case-insensitively, for this device's IMSI; single
							// quotes are doubled so a'b is matched as 'a''b'. Saving the same
							// route again therefore leaves one record.
							if (db.findAllByWhere(
									MyRouteRecordInfo.class,
									"routeName = '" + String.valueOf(routeName).replace("'", "''")
											+ "' collate nocase and imsi like "
											+ ContextUtil
													.getImsi(MyRoadOperationActivity.this))
									.size() == 0) {
								MyRouteRecordInfo myroute = new MyRouteRecordInfo();
								myroute.setImsi(ContextUtil
										.getImsi(MyRoadOperationActivity.this));
								myroute.setRouteName(routeName);
								myroute.setMid(routeId);
								db.save(myroute);
							}

							setResult(RESULT_OK);
							finish();
						} else {
							ShowMsg(ContextUtil
									.getDisplayStringFromStringKey(
											FlowConsts.ERRORCODE_Key_Value, t
													.getAttr("errorcode")
													.toString()));
						}
					}

					// A flow error only closes the progress dialog and shows no message.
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
						// Filter and flow failures both show the server's "result" attribute.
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

	/**
	 * 拼接已添加路口的ID，以逗号分隔
	 */
	private String appendVid() {
		String strVid = "";
		for (int i = 0; i < addroadList.size(); i++) {
			// Each id is followed by a comma, e.g. vids 12 and 34 give "12,34,"; an empty list
			// would give "", but saving is blocked before that.
			strVid += addroadList.get(i).getVid() + ",";
		}
		System.out.println("strVid---------->" + strVid);
		return strVid;
	}

	/**
	 * Short-duration toast helper used by the popup checks; ShowMsg from the base class is used
	 * for the other messages.
	 */
	protected void showToast(String text) {
		Toast.makeText(MyRoadOperationActivity.this, text, Toast.LENGTH_SHORT)
				.show();
	}
}
