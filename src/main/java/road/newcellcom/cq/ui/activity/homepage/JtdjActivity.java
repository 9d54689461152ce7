/*
 * Lists traffic driving-service companies fetched from a server and opens a detail screen for a
 * tapped company. The screen starts with an empty adapter, then getSosInfo sends a signed request.
 * On success the list field is replaced with the server result and handed to the adapter. A
 * failure shows the frame's failed view, whose retry callback repeats the request.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.ArrayList;
import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.JtdjAdapter;
import road.newcellcom.cq.ui.bean.HelpdrivingInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;

public class JtdjActivity extends ActivityFrame {
	JtdjAdapter adapter;
	private List<HelpdrivingInfo> helplist = new ArrayList<HelpdrivingInfo>();
	private ListView listview;
	private LinearLayout ll_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Frame setup and AppendMainBody must come before initView, whose findViewById calls look
		// up views from that layout.
		AppendTitleBody1();
		SetTopBarTitle("交通代驾");
		AppendMainBody(R.layout.roadview_jtdj);
		initView();
		initListener();
		getSosInfo();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		listview=(ListView) findViewById(R.id.listview);
		// The adapter starts on the empty list field; refreshDjList later passes it the
		// replacement list.
		adapter=new JtdjAdapter(JtdjActivity.this, helplist);
		listview.setAdapter(adapter);
	}
	
	private void initListener(){
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent = new Intent(JtdjActivity.this,JtdjDetailActivity.class);
				Bundle bundle = new Bundle();
				// Reads from the helplist field, which after a successful load is the server's
				// list, so the position matches what the adapter shows.
				bundle.putString("companytext", helplist.get(position).getCompanytext()); 
				bundle.putString("cost", helplist.get(position).getCost()); 
				bundle.putString("phone", helplist.get(position).getPhone()); 
				bundle.putString("memo", helplist.get(position).getMemo()); 
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		setFailedCallBack(new ActivityFrame.ClickCallBack() {
			
			@Override
			public void setOnClick() {
				// Retrying from the failed view reissues the same request.
				getSosInfo();
			}
		});
	}
	
	/**
	 * 获取交通代驾信息
	 */
	private void getSosInfo() {
		// Seconds since the epoch. The auth string is the MD5 of the fixed icp name, this
		// timestamp and the shared key, so a millisecond clock reading of 12345678 signs with
		// 12345.
		long timestamp=(System.currentTimeMillis()/1000);
		String md5string="gtmobile"+timestamp+FlowConsts.MD5_KEY;
		String authstring=ContextUtil.encodeMD5(md5string);
		AppParams params = new AppParams();
		params.put("flowid", "get_soslist");// 消息流ID
		params.put("urlpath", FlowConsts.roadview_get_helpcomlist);
		
		params.put("type", "1");
		params.put("icpname", "gtmobile");
		params.put("timestamp", timestamp+"");
		params.put("authstring", authstring);
		SceLoad.getInstances().doWork(JtdjActivity.this, params, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				dismissLoading();
				dismissLoadingFailed();
				// Replaces the list reference rather than filling the existing list, so the
				// adapter must be given the new list in refreshDjList.
				helplist=(List<HelpdrivingInfo>) t.getAttr("result");
				refreshDjList();
			}

			@Override
			public void onFlowError(Throwable t, Integer errorcode,
					String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				dismissLoading();
				showLoadingFailed();
				// The failure text shown is whatever the request's result attribute becomes as a
				// string.
				ShowMsg(appRequest.getAttr("result").toString());
				
			}
			
			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				dismissLoading();
				showLoadingFailed();
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}
	
	private void refreshDjList() {
		// setInfo is needed because helplist now points to a different list from the one the
		// adapter was built with.
		adapter.setInfo(helplist);
		adapter.notifyDataSetChanged();
	}
}
