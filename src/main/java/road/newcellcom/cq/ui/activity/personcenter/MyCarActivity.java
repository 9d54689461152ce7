/*
 * Shows the user's bound vehicles and lets them bind a new one. onCreate builds the list and two
 * popups, then fetches the bound list. The add popup collects a plate number, a four-character
 * frame number and a vehicle type chosen from a second list popup. It checks them and posts a bind
 * request. A successful bind closes the popup and reruns the list fetch, whose callbacks clear the
 * loading view and any progress dialog before passing the result to the adapter. The chosen type
 * is held in key between the type popup and the bind request.
 */
package road.newcellcom.cq.ui.activity.personcenter;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.ArrayList;
import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.activity.bus.DataDictionary;
import road.newcellcom.cq.ui.adapter.KeyValueAdapter;
import road.newcellcom.cq.ui.adapter.MyCarInfoAdapter;
import road.newcellcom.cq.ui.bean.MyCarInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.ListPoPupWindow;

/**
 * 我的车辆界面
 */
public class MyCarActivity extends ActivityFrame {
	/**
	 * Built once in initView over mycarlist; later loads pass new data to it through setInfo
	 * rather than replacing the adapter.
	 */
	MyCarInfoAdapter adapter;
	private LinearLayout ll_mycar;

	private LinearLayout ll_back;
	private Button btn_addcar;
	private ListView listview;
	private ProgressDialog m_ProgressDialog;

	private LinearLayout ll_cartype;
	private Button btn_cancel;
	private Button btn_ok;
	private RelativeLayout rl_choose_cartype;

	private TextView tv_car_name;
	private ListPoPupWindow listpopup;
	private PopupWindow addcarpopup;
	private ImageView iv_popup_cancel;

	private EditText et_carnum;// 车牌号码
	private EditText et_carcjnum;// 车架号

	List<MyCarInfo> mycarlist = new ArrayList<MyCarInfo>();

	/**
	 * Vehicle type id sent as car_type. It keeps its initial value unless the user picks an entry
	 * in the type popup, which overwrites it with that entry's id.
	 */
	private String key = "02";

	/**
	 * Latest result of the bound-vehicle query; the failure callbacks test its size to decide
	 * whether to show the failure view, so it must start non-null.
	 */
	List<MyCarInfo> myCarList = new ArrayList<MyCarInfo>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		AppendTitleBody1();
		SetTopBarTitle("我的车辆");
		AppendMainBody(R.layout.roadview_personalcenter_mycar);
		// initView must come before initListener, because the listeners attach to the views it
		// looks up. Both popups are built before initData, so the click listeners that show them
		// find them already created.
		initView();
		initListener();
		initAddCarPopup();
		initCarTypeChoosePopup();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The loading view stays up until one of the query callbacks dismisses it.
		showLoading();
		getMyCarBindInfo();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ll_mycar = (LinearLayout) findViewById(R.id.ll_mycar);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_addcar = (Button) findViewById(R.id.btn_addcar);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyCarInfoAdapter(MyCarActivity.this, mycarlist, ll_mycar);
		listview.setAdapter(adapter);
	}

	/**
	 * 初始化点击监听事件
	 */
	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_addcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchored on the root layout and centred; the popup fills the screen, since it is
				// MATCH_PARENT in both directions.
				addcarpopup.showAtLocation(ll_mycar, Gravity.CENTER, 0, 0);
			}
		});

		// A retry from the failure view reissues only the list query; it does not show the loading
		// view again.
		setFailedCallBack(new ClickCallBack() {
			@Override
			public void setOnClick() {
				getMyCarBindInfo();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	/**
	 * 初始化添加车辆弹出框
	 */
	private void initAddCarPopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.roadview_mycar_add_popup, null);
		ll_cartype = (LinearLayout) view.findViewById(R.id.ll_cartype);
		iv_popup_cancel = (ImageView) view.findViewById(R.id.iv_popup_cancel);
		iv_popup_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addcarpopup.dismiss();
			}
		});

		rl_choose_cartype = (RelativeLayout) view
				.findViewById(R.id.rl_choose_cartype);
		tv_car_name = (TextView) view.findViewById(R.id.tv_car_name);
		rl_choose_cartype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list popup is centred, with a width of the screen width minus 30 dp as
				// converted by ContextUtil.dip2px, and a height that wraps its content.
				listpopup.showAtLocation(ll_mycar, Gravity.CENTER, 0, 0,
						ContextUtil.getWidth(MyCarActivity.this) - ContextUtil
								.dip2px(MyCarActivity.this, 30.0F),
						LayoutParams.WRAP_CONTENT);
			}
		});

		et_carnum = (EditText) view.findViewById(R.id.et_carnum);
		et_carcjnum = (EditText) view.findViewById(R.id.et_carcjnum);

		// On screens whose width from ContextUtil.getWidth is 480 or less, the hints are replaced
		// with shorter text.
		if (ContextUtil.getWidth(this) <= 480) {
			et_carnum.setHint("车牌号码");
			et_carcjnum.setHint("车架号后四位");
		}

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, each with its own message:
				// plate empty, plate not exactly six characters or containing Chinese, frame
				// number empty, frame number not exactly four characters or containing Chinese.
				// For example "A12345" passes the plate check, while a seven-character plate that
				// starts with a Chinese character fails it.
				if (TextUtils.isEmpty(et_carnum.getText().toString())) {
					ShowMsg("请输入车牌号码");
					return;
				}
				if (et_carnum.getText().toString().length() != 6
						|| ContextUtil.isContainChinese(et_carnum.getText()
								.toString())) {
					ShowMsg("请正确输入车牌号码");
					return;
				}
				if (TextUtils.isEmpty(et_carcjnum.getText().toString())) {
					ShowMsg("请输入车架号码");
					return;
				}
				if (et_carcjnum.getText().toString().length() != 4
						|| ContextUtil.isContainChinese(et_carcjnum.getText()
								.toString())) {
					ShowMsg("请正确输入车架号码");
					return;
				}
				// Only reached when both fields pass; the type sent is whatever key holds at this
				// moment.
				addMyCarBindInfo(et_carnum.getText().toString(), et_carcjnum
						.getText().toString());
			}
		});

		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addcarpopup.dismiss();
			}
		});

		addcarpopup = new PopupWindow(this);
		addcarpopup.setHeight(LayoutParams.MATCH_PARENT);
		addcarpopup.setWidth(LayoutParams.MATCH_PARENT);
		addcarpopup.setContentView(view);
		addcarpopup.setAnimationStyle(R.style.roadview_animation_popup);
		// A non-null background, together with focusable and outside-touchable, lets a touch
		// outside the popup or the back key dismiss it.
		addcarpopup.setBackgroundDrawable(new BitmapDrawable());
		addcarpopup.setFocusable(true);
		addcarpopup.setOutsideTouchable(true);
	}

	/**
	 * 初始化车辆类型选择弹出框
	 */
	private void initCarTypeChoosePopup() {
		listpopup = new ListPoPupWindow(this);
		listpopup.hiddeRightListView();
		listpopup.setAddAdapter(new ListPoPupWindow.AddAdapter() {
			@Override
			public void addAdapter(ListView listview) {
				KeyValueAdapter groupAdapter = new KeyValueAdapter(
						MyCarActivity.this, DataDictionary.getCpzl());
				listview.setAdapter(groupAdapter);
			}
		});
		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {
			@Override
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// position indexes the same DataDictionary.getCpzl() list the adapter was built
				// from, so the shown value and the id stored in key come from one entry.
				tv_car_name.setText(DataDictionary.getCpzl()
						.get(position).getValue());
				key = DataDictionary.getCpzl().get(position)
						.getId();
			}
		});
	}

	/**
	 * 获取用户绑定车辆信息
	 */
	private void getMyCarBindInfo() {
		// The timestamp is in whole seconds, e.g. 1234567 ms gives 1234. It is sent as timestamp
		// and also hashed with the fixed icpname and FlowConsts.MD5_KEY, so both must use the same
		// tm.
		long tm = System.currentTimeMillis() / 1000;
		String authstr = ContextUtil.encodeMD5("gtmobile" + tm + FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		params.put("flowid", "get_mycar_bind_info");
		params.put("urlpath", FlowConsts.weizhang_bindlist);
		params.put("icpname", "gtmobile");
		params.put("timestamp", tm + "");
		params.put("authstring", authstr);
		SceLoad.getInstances().doWork(this, params, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				// Clears three things: a progress dialog left by the success path of
				// addMyCarBindInfo, the initial loading view, and any failure view from an earlier
				// attempt.
				DismissProgressDialog();
				dismissLoading();
				dismissLoadingFailed();
				// Replaces the list object entirely with the request's result attribute.
				myCarList = (List<MyCarInfo>) t.getAttr("result");
				refreshMyCarList();
			}

			@Override
			public void onFlowError(Throwable t, Integer errorcode,
					String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				DismissProgressDialog();
				dismissLoading();
				// The failure view is shown only when no vehicles have been loaded yet; if an
				// earlier list is on screen, that list stays visible.
				if (myCarList.size() == 0) {
					showLoadingFailed();
				}
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				dismissLoading();
				ShowMsg(appRequest.getAttr("result").toString());
				// A server reply of "无车辆信息" (no vehicle information) counts as an empty result,
				// not a failure. The failure view is skipped for it, but the message is still
				// shown through ShowMsg.
				if (myCarList.size() == 0
						&& !appRequest.getAttr("result").toString()
								.equals("无车辆信息")) {
					showLoadingFailed();
				}
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				dismissLoading();
				ShowMsg(appRequest.getAttr("result").toString());
				if (myCarList.size() == 0
						&& !appRequest.getAttr("result").toString()
								.equals("无车辆信息")) {
					showLoadingFailed();
				}
			}
		});
	}

	/**
	 * 刷新数据
	 */
	private void refreshMyCarList() {
		System.out.println("myCarList---->" + myCarList.size());
		listview.setVisibility(View.VISIBLE);
		// The adapter gets the new list, then notifyDataSetChanged redraws the rows.
		adapter.setInfo(myCarList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 添加车辆绑定
	 * 
	 * @param car_num
	 * @param car_license
	 */
	private void addMyCarBindInfo(final String car_num, final String car_license) {
		long tm = System.currentTimeMillis() / 1000;
		String authstr = ContextUtil.encodeMD5("gtmobile" + tm + FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		params.put("flowid", "add_mycar_bind_info");
		params.put("urlpath", FlowConsts.weizhang_bind_insert);
		params.put("car_num", car_num);
		params.put("car_license", car_license);
		params.put("car_type", key);
		params.put("icpname", "gtmobile");
		params.put("timestamp", tm + "");
		params.put("authstring", authstr);
		SceLoad.getInstances().doWork(this, params, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				// This dialog is dismissed in each of this request's other callbacks.
				ShowProgressDialog("正在处理，请稍后...");
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				if (addcarpopup != null) {
					addcarpopup.dismiss();
				}
				// This second dialog covers the reload and is only dismissed by the callbacks of
				// getMyCarBindInfo, so the reload call must follow it.
				ShowProgressDialog("正在查询，请稍后...");
				getMyCarBindInfo();
			}

			@Override
			public void onFlowError(Throwable t, Integer errorcode,
					String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				DismissProgressDialog();
				// On any failure the add popup is closed as well, so the user must open it and
				// enter the data again to retry.
				if (addcarpopup != null) {
					addcarpopup.dismiss();
				}
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				if (addcarpopup != null) {
					addcarpopup.dismiss();
				}
				ShowMsg(appRequest.getAttr("result").toString());
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				if (addcarpopup != null) {
					addcarpopup.dismiss();
				}
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}

	private void getWzxx() {

	}

}
