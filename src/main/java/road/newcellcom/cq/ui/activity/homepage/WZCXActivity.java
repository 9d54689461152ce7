/*
 * Traffic-violation lookup form: the user enters plate number and frame number, chooses a plate
 * type from a dropdown filled from DataDictionary.getCpzl(), and submits. The query result is
 * handed to WZCXDeatilActivity. A "my vehicles" button fetches the user's bound vehicles into a
 * popup, and picking one fills all three fields. The field key carries the chosen plate-type id
 * into the query and is set either from the dropdown or from a picked vehicle.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import road.newcellcom.cq.ui.adapter.WdclAdapter;
import road.newcellcom.cq.ui.bean.MyCarInfo;
import road.newcellcom.cq.ui.bean.WeiZhangInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.widget.ListPoPupWindow;

/**
 * 违章查询
 */
public class WZCXActivity extends ActivityFrame {

	private EditText cphmet;
	private TextView cpzltv;
	private EditText cjhmet;
	private Button submitbtn;
	private Button wdclbtn;
	private ProgressBar wdclrb;
	/**
	 * Vehicle popup; replaced by a new window on each showWindow call.
	 */
	private PopupWindow popupWindow;
	/**
	 * Bound vehicles from the latest successful fetch; vehicle-popup positions index into this
	 * list.
	 */
	List<MyCarInfo> myCarList = new ArrayList<MyCarInfo>();
	private MyCarInfo myCarInfo;
	/**
	 * Plate-type id sent as car_type; it stays null until a type is picked from the dropdown or
	 * from a bound vehicle.
	 */
	private String key;
	private ListPoPupWindow listpopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody1();
		AppendMainBody(R.layout.roadview_homepage_wzcx);
		SetTopBarTitle(getResources().getString(R.string.roadview_wzcx));
		initView();
		initData();
		initListener();
	}

	private void initData() {
		listpopup = new ListPoPupWindow(this);
		listpopup.hiddeRightListView();
		listpopup.setAddAdapter(new ListPoPupWindow.AddAdapter() {

			@Override
			public void addAdapter(ListView listview) {
				// 设置左写列表data
				KeyValueAdapter groupAdapter = new KeyValueAdapter(
						WZCXActivity.this, DataDictionary.getCpzl());
				listview.setAdapter(groupAdapter);
			}
		});
		// Spinner stays hidden until a vehicle fetch starts.
		wdclrb.setVisibility(View.GONE);
	}

	private void initView() {
		cphmet = (EditText) findViewById(R.id.cphmet);
		cpzltv = (TextView) findViewById(R.id.cpzltv);
		cjhmet = (EditText) findViewById(R.id.cjhmet);
		submitbtn = (Button) findViewById(R.id.submitbtn);
		wdclbtn = (Button) findViewById(R.id.wdclbtn);
		wdclrb = (ProgressBar) findViewById(R.id.wdclrb);
	}

	private void initListener() {
		submitbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cphmettxt = cphmet.getText().toString();
				String cjhmettxt = cjhmet.getText().toString();
				// Only the two text fields are checked, plate number first; key is sent as it
				// stands.
				if (TextUtils.isEmpty(cphmettxt)) {
					ShowMsg("请输入车牌号码");
				} else if (TextUtils.isEmpty(cjhmettxt)) {
					ShowMsg("请输入车架号码");
				} else {
					cxWZ(cphmettxt, cjhmettxt);
				}
			}
		});
		// Retry hook from ActivityFrame re-runs the query with the current field text, without the
		// empty-field checks.
		setFailedCallBack(new ActivityFrame.ClickCallBack() {
			@Override
			public void setOnClick() {
				cxWZ(cphmet.getText().toString(), cjhmet.getText().toString());
			}
		});
		cpzltv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listpopup.showAsDropDown(cpzltv, 0, ContextUtil.dip2px(
						WZCXActivity.this, 1.0F));
			}
		});
		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {
			@Override
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The label gets the entry's display value while key gets the same entry's id.
				cpzltv.setText(DataDictionary.getCpzl().get(position).getValue());
				key = DataDictionary.getCpzl().get(position).getId();

			}
		});
		wdclbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMyCarBindInfo(wdclbtn);
			}
		});
	}

	/**
	 * Sends plate number, type key and frame number along with the same timestamp-and-MD5 auth
	 * params used by the other requests.
	 */
	private void cxWZ(final String cphmettxt, String cjhmettxt) {
		long timestamp = System.currentTimeMillis() / 1000;// 时间戳
		String md5Key = FlowConsts.MD5_KEY;
		String icp_name = "gtmobile";
		// 进行MD5校验
		String authstring = ContextUtil.encodeMD5(icp_name + timestamp + md5Key);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "wzcx_carno");
		appParams.put("urlpath", FlowConsts.weizhang_carno);
		appParams.put("icpname", icp_name);
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);
		appParams.put("car_num", cphmettxt);
		appParams.put("car_type", key);
		appParams.put("car_license", cjhmettxt);
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				// Each of the four callbacks below dismisses this dialog.
				ShowProgressDialog("加载中");
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				// The list travels as an intent extra through the Serializable overload of
				// putExtra, which ArrayList satisfies.
				ArrayList<WeiZhangInfo> weiZhangInfos = (ArrayList<WeiZhangInfo>) t
						.getAttr("dealresult");
				// 跳转到违章详情页面
				Intent intent = new Intent(WZCXActivity.this,
						WZCXDeatilActivity.class);
				intent.putExtra("car_num", cphmettxt);
				intent.putExtra("weizhang_list", weiZhangInfos);
				startActivity(intent);
			}

			@Override
			public void onFlowError(Throwable t, Integer errorcode,
					String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				// A flow error only closes the dialog and shows no message.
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
				// An empty result text is reported as "no violation records" rather than as a
				// blank message.
				if (TextUtils.isEmpty(appRequest.getAttr("result").toString())) {
					ShowMsg("无违章记录");
				} else {
					ShowMsg(appRequest.getAttr("result").toString());
				}
			}
		});
	}

	// -----------------------------我的车辆---------------------
	private void getMyCarBindInfo(final View view) {
		long timestamp = System.currentTimeMillis() / 1000;// 时间戳
		String md5Key = FlowConsts.MD5_KEY;
		String icp_name = "gtmobile";
		// 进行MD5校验
		String authstring = ContextUtil.encodeMD5(icp_name + timestamp + md5Key);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "get_mycar_bind_info");
		appParams.put("urlpath", FlowConsts.weizhang_bindlist);
		appParams.put("icpname", icp_name);
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				wdclrb.setVisibility(View.VISIBLE);
				wdclbtn.setText("");
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				// This reads the "result" attribute, whereas the other success handlers in this
				// file and TCCActivity read "dealresult".
				myCarList = (List<MyCarInfo>) t.getAttr("result");
				wdclrb.setVisibility(View.GONE);
				wdclbtn.setText("我的车辆");
				// The popup opens only once the list has arrived, anchored to the button that was
				// passed in.
				showWindow(view);
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				wdclrb.setVisibility(View.GONE);
				wdclbtn.setText("我的车辆");
				ShowMsg(appRequest.getAttr("result").toString());
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				wdclrb.setVisibility(View.GONE);
				wdclbtn.setText("我的车辆");
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showWindow(View parent) {
		// 我的车辆调用window
		// 加载popupWindow的布局文件
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.roadview_wzcx_wdcllist,
				null);
		ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
		// 设置左写列表data
		WdclAdapter groupAdapter = new WdclAdapter(this, myCarList);
		lv_group.setAdapter(groupAdapter);
		LogMgr.showLog("width==>" + ContextUtil.getWidth(this));
		LogMgr.showLog("height==>" + ContextUtil.getHeith(this));
		// Picks a fixed pixel size by screen height: below 900 gives 270×400, below 1400 gives
		// 320×550, anything else gives 400×680; for example a height of 1280 yields 320×550.
		if (ContextUtil.getHeith(this) < 900) {
			popupWindow = new PopupWindow(view, 270, 400);
		} else if (ContextUtil.getHeith(this) < 1400) {
			popupWindow = new PopupWindow(view, 320, 550);
		} else {
			popupWindow = new PopupWindow(view, 400, 680);
		}
		// 设置焦点
		popupWindow.setFocusable(true);
		// 点击区域之外取消焦点，关闭popupWindow
		popupWindow.setOutsideTouchable(true);
		// 空白地方
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// showAsDropDown offsets from the anchor's left edge, so this pushes the popup toward the
		// right of the screen; a 720-wide display with a 270-wide popup gives an offset of 450.
		int xPos = display.getWidth() - popupWindow.getWidth();
		popupWindow.showAsDropDown(parent, xPos, 0);
		// 点击车辆赋值
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				myCarInfo = myCarList.get(position);
				cphmet.setText(myCarInfo.getCar_num());
				// The label shows the dictionary text for the vehicle's type code, while the raw
				// code goes into key for the query.
				cpzltv.setText(DataDictionary.getValueByKey(myCarInfo
						.getCar_type()));
				cjhmet.setText(myCarInfo.getCar_license());
				key = myCarInfo.getCar_type();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});

	}
}
