/*
 * Loads a list of rescue companies from the server when opened and shows them through YjjyAdapter,
 * with a retry hook that sends the same request again. The request is signed from the current Unix
 * seconds and a shared key, shows a loading state on start and clears it on every outcome.
 * callPhone is a public entry point that is not called inside this class. After the user confirms
 * a dialog, it logs the number to the server through markphonenum and then places the call
 * directly.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.YjjyAdapter;
import road.newcellcom.cq.ui.bean.HelpdrivingInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;

public class YjjyActivity extends ActivityFrame {

	private ListView yjjylv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody1();
		AppendMainBody(R.layout.roadview_homepage_yjjylist);
		SetTopBarTitle(getResources().getString(R.string.roadview_yjjy));
		InitView();
		InitData();
		InitListener();
	}

	private void InitListener() {
		// The failed-load view's retry click calls getHelpCompanylist again, so each retry carries
		// a fresh timestamp and auth string.
		setFailedCallBack(new ClickCallBack() {
			@Override
			public void setOnClick() {
				getHelpCompanylist();
			}
		});
	}
	private void InitData() {
		getHelpCompanylist();
	}

	private void InitView() {
		yjjylv = (ListView)findViewById(R.id.yjjylv);
	}
     
	 /**
	  * @Description 获取应急救援公司列表
	  * @Name getHelpCompanylist
	  */
	public void getHelpCompanylist() {

		// 生成MD5验证码
		long seconds = System.currentTimeMillis() / 1000;
		// Uses the same signing as the other requests: the MD5 of the icpname, the seconds value
		// and the key, with the seconds also sent as timestamp.
		String authstring = ContextUtil.encodeMD5("gtmobile" + seconds+ FlowConsts.MD5_KEY );
		AppParams appParams = new AppParams();
		appParams.put("flowid", "get_soslist");
		appParams.put("urlpath", FlowConsts.roadview_get_helpcomlist);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp",new StringBuilder(String.valueOf(seconds)).toString());
		appParams.put("authstring", authstring);
		appParams.put("type", "1");
		
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				// Each later callback here calls dismissLoading, so the indicator never stays up
				// after a response.
				showLoading();
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				
				dismissLoading();
				// The list stored under "result" goes straight into a new adapter, and each
				// successful load replaces the previous one.
				List<HelpdrivingInfo> helpdrivingInfos = (List<HelpdrivingInfo>) t.getAttr("result");
				YjjyAdapter adapter = new YjjyAdapter(YjjyActivity.this, helpdrivingInfos);
				yjjylv.setAdapter(adapter);
				
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				dismissLoading();
				showLoadingFailed();
				// The error text shown is the string form of the request's "result" attribute.
				ShowMsg(appRequest.getAttr("result").toString());
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				// A filter failure is handled exactly like a flow failure.
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				dismissLoading();
				showLoadingFailed();
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}
	
	public void callPhone(final String phone) {

		ShowAlertDialog("提示", "您即将拨打代驾公司电话", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The number is logged before dialing, and the log request does not hold up or
				// cancel the call.
				markphonenum(phone);
				Intent dial = new Intent();
				// ACTION_CALL dials without a dialer confirmation screen, which is why the alert
				// dialog asks first; it needs the CALL_PHONE permission.
				dial.setAction(Intent.ACTION_CALL);
				dial.setData(Uri.parse("tel://" + phone));
				startActivity(dial);

				dialog.dismiss();
				return;
			}
		});
	}
	
	/**
	 * @Description 记录拨打的救援电话
	 * @Name markphonenum
	 * @param textnum
	 */
	public void markphonenum(String textnum) {

		// 生成MD5验证码
		long seconds = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile" + seconds+ FlowConsts.MD5_KEY );
		AppParams appParams = new AppParams();
		appParams.put("flowid", "smssharelog");
		appParams.put("urlpath", FlowConsts.roadview_smssharelog);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp",new StringBuilder(String.valueOf(seconds)).toString());
		appParams.put("authstring", authstring);
		// This log entry carries the type "sos" together with the dialed number.
		appParams.put("type", "sos");
		appParams.put("phone", textnum);
		// An empty callback means the outcome of the log request is ignored.
		SceLoad.getInstances().doWork(YjjyActivity.this, appParams, new SceLoadCallBack() {});
	}
}
