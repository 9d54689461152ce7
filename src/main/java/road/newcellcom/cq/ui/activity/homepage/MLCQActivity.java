/*
 * Shows a list of areas fetched from the server and, when one is tapped, fetches that area's
 * videos and opens MLCQVideoActivity with them. onCreate measures the screen first, because the
 * area request sends a width bucket derived from ww and the video request sends the flag set by
 * the same measurement. Both requests go through SceLoad with a signed timestamp, and their
 * callbacks drive the loading views. The area list fills landscapeAreaInfos, which the row click
 * handler reads by position, and a failed area load can be retried through the failure callback,
 * which re-runs the same request.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.ArrayList;
import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.MLCQAdapter;
import road.newcellcom.cq.ui.bean.LandscapeAreaInfo;
import road.newcellcom.cq.ui.bean.LandscapeListInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;

/**
 * 名流重庆地区列表
 */
public class MLCQActivity extends ActivityFrame {

	ListView listView;
	/**
	 * Replaced as a whole by each successful area load; row positions index into it, so it must be
	 * the same list the adapter shows.
	 */
	List<LandscapeAreaInfo> landscapeAreaInfos = new ArrayList<LandscapeAreaInfo>();
	/**
	 * Set to "Y" only for an exact 720x1280 screen in initData and sent as the big parameter of
	 * the video request; every other size keeps "N".
	 */
	String flag = "N";
	private int ww;
	private int hh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody1();
		AppendMainBody(R.layout.roadview_mlcq_video);
		SetTopBarTitle(getResources().getString(R.string.roadview_mlcq));
		initView();
		// initData must run before getLandscapeAreaList, which reads ww to pick the width bucket.
		initData();
		initListener();
		// SceLoad is given this activity before the first doWork, in addition to the call in
		// onResume.
		SceLoad.getInstances().onResume(MLCQActivity.this);
		getLandscapeAreaList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SceLoad.getInstances().onResume(MLCQActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SceLoad.getInstances().onPause(MLCQActivity.this);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.ListView02);
	}

	private void initData() {
		ww = ContextUtil.getWidth(this);
		hh = ContextUtil.getHeith(this);
		// Both dimensions must match exactly: 720x1280 sets "Y", while 1280x720 or 720x1184 leave
		// "N".
		if (ww == 720 && hh == 1280) {
			flag = "Y";
		}
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String aid = landscapeAreaInfos.get(position).getAid();
				getLandscapeVideoList(aid);
			}
		});

		// The retry hook re-runs the whole area request, so it gets a fresh timestamp and
		// signature.
		setFailedCallBack(new ClickCallBack() {
			@Override
			public void setOnClick() {
				getLandscapeAreaList();
			}
		});
	}

	/**
	 * 加载名流列表
	 */
	public void getLandscapeAreaList() {
		// Seconds since the epoch; the same value goes into timestamp and into the hashed
		// authstring, so the two always agree.
		long time = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile" + time
				+ FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		params.put("flowid", "getlandscape");
		params.put("urlpath", FlowConsts.get_Landscape_AreaList);
		params.put("icpname", "gtmobile");
		params.put("timestamp", new StringBuilder().append(time).toString());
		params.put("authstring", authstring);
		String fbl="";
		// Width buckets: 480 sends 480, 540 or 720 sends 720, 768 or 800 sends 800, and any wider
		// screen also sends 800.
		if(ww<=480){
			fbl = "480";
		}else if(ww<=720){
			fbl = "720";
		}else if(ww<=800){
			fbl = "800";
		}else{
			fbl = "800";
		}
	
		
		params.put("fbl", fbl);
		SceLoad.getInstances().doWork(MLCQActivity.this, params,
				new SceLoadCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
						dismissLoadingFailed();
					}

					@Override
					public void onSuccess(AppRequest request) {
						super.onSuccess(request);
						// Clears both the spinner and the failure view before putting a new
						// adapter over the returned list.
						onStopLoading();
						dismissLoadingFailed();
						landscapeAreaInfos = (List<LandscapeAreaInfo>) request
								.getAttr("dealresult");
						listView.setAdapter(new MLCQAdapter(MLCQActivity.this,
								landscapeAreaInfos));
					}

					@Override
					public void onFlowFailure(Throwable error,
							Integer reqStateCode, String respStr,
							AppRequest request) {
						super.onFlowFailure(error, reqStateCode, respStr,
								request);
						onStopLoading();
						showLoadingFailed();
						// The message shown is the request's result attribute.
						ShowMsg(request.getAttr("result").toString());
					}
				});
	}

	/**
	 * 跳转至该地区视频列表
	 * 
	 * @param spid
	 */
	public void getLandscapeVideoList(final String spid) {
		// Built like the area request, but it adds the tapped area's aid and the big flag.
		long time = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile" + time
				+ FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		params.put("flowid", "getlandscapevideolist");
		params.put("urlpath", FlowConsts.get_Landscape_videolist_area);
		params.put("icpname", "gtmobile");
		params.put("timestamp", new StringBuilder().append(time).toString());
		params.put("authstring", authstring);
		params.put("aid", spid);
		params.put("big", flag);
		SceLoad.getInstances().doWork(MLCQActivity.this, params,
				new SceLoadCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						ShowProgressDialog("加载中");
					}

					@Override
					public void onSuccess(AppRequest request) {
						super.onSuccess(request);
						DismissProgressDialog();
						// This list is local, so the area list field behind the rows stays
						// unchanged.
						ArrayList<LandscapeListInfo> landscapeListInfos = (ArrayList<LandscapeListInfo>) request
								.getAttr("dealresult");
						Intent intent = new Intent(MLCQActivity.this,
								MLCQVideoActivity.class);
						// Logs each returned video's name and online state; the list itself is not
						// changed.
						for (int i = 0; i < landscapeListInfos.size(); i++) {
							LogMgr.showLog("landscapeAreaInfos.get(i).getName()==>"+landscapeListInfos.get(i).getName());
							LogMgr.showLog("landscapeAreaInfos.get(i).getIfonline()==>"+landscapeListInfos.get(i).getIfonline());
						}
						Bundle mBundle = new Bundle();
						// The list goes to the next screen as a Serializable under "value", with
						// the area id under "aid"; MLCQVideoActivity reads both keys.
						mBundle.putSerializable("value", landscapeListInfos);
						mBundle.putString("aid", spid);
						intent.putExtras(mBundle);
						startActivity(intent);
					}

					@Override
					public void onFlowError(Throwable error,
							Integer reqStateCode, String respStr) {
						super.onFlowError(error, reqStateCode, respStr);
						DismissProgressDialog();
					}

					@Override
					public void onFilterFailure(Throwable error,
							Integer reqStateCode, String respStr,
							AppRequest request) {
						super.onFilterFailure(error, reqStateCode, respStr,
								request);
						ShowMsg(request.getAttr("result").toString());
						DismissProgressDialog();
					}

					@Override
					public void onFlowFailure(Throwable error,
							Integer reqStateCode, String respStr,
							AppRequest request) {
						super.onFlowFailure(error, reqStateCode, respStr,
								request);
						ShowMsg(request.getAttr("result").toString());
						DismissProgressDialog();
					}
				});
	}
}
