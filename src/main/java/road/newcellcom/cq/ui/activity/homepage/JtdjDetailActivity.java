/*
 * Shows one driving company's name, cost lines and phone number passed in by the list screen, and
 * lets the user call that number after confirming in a popup. Intent data is read before the views
 * are built so initView can display it. The popup is created in initView before initListener
 * attaches its callback. Confirming dismisses the popup, sends a log request with the number and
 * then starts a direct call.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.AlertDialogPopupWindow;

public class JtdjDetailActivity extends ActivityFrame {
	private LinearLayout ll_help;
	private ImageView iv_call;
	private LinearLayout ll_call;
	private LinearLayout ll_back;
	private AlertDialogPopupWindow popup;
	/**
	 * Built up in receiverIntentData from the cost extra; it starts empty so the first segment
	 * appends to nothing.
	 */
	private String cost_t = "";
	/**
	 * Nine spaces placed in front of each displayed value as an indent.
	 */
	private String spacetemp = "         ";
	private String companytext_t;
	private String cost_temp;
	private String phone_t;
	TextView companytext;
	TextView cost;
	TextView phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody5();
		SetTopBarTitle("交通代驾");
		AppendMainBody(R.layout.roadview_jtdj_detail);
		receiverIntentData();
		initView();
		initListener();
	}

	private void receiverIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			companytext_t = bundle.getString("companytext");
			cost_temp = bundle.getString("cost");
			// The cost extra holds lines separated by @, and each becomes an indented line ending
			// in a newline; "a@b" yields nine spaces, a, newline, nine spaces, b, newline.
			String[] costline = cost_temp.split("@");
			for (int i = 0; i < costline.length; i++) {
				cost_t = cost_t + spacetemp + costline[i] + "\n";
				System.out.println("cost_t   " + cost_t);
			}
			phone_t = bundle.getString("phone");
		}
	}

	private void initView() {
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		companytext = (TextView) findViewById(R.id.tv_companytext);
		cost = (TextView) findViewById(R.id.tv_cost);
		phone = (TextView) findViewById(R.id.tv_phone);
		companytext.setText(spacetemp + companytext_t);
		cost.setText(cost_t);
		phone.setText(spacetemp + phone_t);
		popup = new AlertDialogPopupWindow(JtdjDetailActivity.this, "温馨提示", "您确定拨打代驾公司电话吗？");
		popup.hideTopbarCancelBtn();
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is shown centred over the help layout, with the screen width and
				// height passed to it.
				popup.showAtLocation(ll_help, Gravity.CENTER, 0, 0, ContextUtil.getWidth(JtdjDetailActivity.this),
						ContextUtil.getHeith(JtdjDetailActivity.this));
			}
		});
		popup.setOnClickCallBack(new AlertDialogPopupWindow.OnClickCallBack() {
			@Override
			public void setOnClick() {
				popup.dimissDialog();
				// The log request is issued before the dial intent is started.
				markphonenum(phone_t);
				call();
			}
		});
	}

	private void call() {
		Intent dial = new Intent();
		// ACTION_CALL dials at once rather than opening the dialer, so the popup is the only
		// confirmation.
		dial.setAction("android.intent.action.CALL");
		dial.setData(Uri.parse("tel://" + phone_t));
		startActivity(dial);
	}

	// 记录拨打代驾公司电话
	public void markphonenum(String textnum) {
		// A comma is appended to the number before sending, so 12345 is sent as "12345,".
		textnum = textnum + ",";
		System.out.println("记录发送号码textnum  " + textnum);
		String URL = FlowConsts.roadview_smssharelog;
		long timestamp = (System.currentTimeMillis() / 1000);
		// Same signing scheme as the list request: MD5 of the icp name, the timestamp in seconds
		// and the shared key.
		String md5string = "gtmobile" + timestamp + FlowConsts.MD5_KEY;
		String authstring = ContextUtil.encodeMD5(md5string);
		AppParams params = new AppParams();
		params.put("flowid", "smssharelog");// 消息流ID
		params.put("urlpath", URL);

		params.put("icpname", "gtmobile");
		params.put("timestamp", timestamp + "");
		params.put("authstring", authstring);
		params.put("phone", textnum);
		params.put("type", "drive");
		SceLoad.getInstances().doWork(JtdjDetailActivity.this, params, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				// Only onStart and onSuccess are overridden here; the call is started by the popup
				// callback whatever this request's outcome.
				System.out.println("号码记录成功");
			}
		});
	}
}
