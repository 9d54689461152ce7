/*
 * Shows the most recent browse records stored on the device and opens a video player for a tapped
 * record. onCreate builds the frame, then initView puts an adapter over recentRecords,
 * initListener wires the back button and row taps, and getRecentBrowse loads every
 * RecentBrowseInfo row from the local FinalDb, reverses the order and keeps at most 15. A tap
 * sends the record's vid in a signed request, and on success the fields of the first returned
 * video are passed to VideoPlayer in a Bundle.
 */
package road.newcellcom.cq.ui.activity.personcenter;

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
import norrira.com.cn.clientapp.db.DbHelp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.VideoPlayer;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.RecentBrowseAdapter;
import road.newcellcom.cq.ui.bean.RecentBrowseInfo;
import road.newcellcom.cq.ui.bean.VideoListInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;

public class RecentBrowseActivity extends ActivityFrame {
	private LinearLayout ll_back;
	private ListView listview;
	FinalDb db;
	RecentBrowseAdapter adapter;
	/**
	 * recentBrowseList holds the reversed copy of all stored rows; recentRecords is the list the
	 * adapter shows.
	 */
	private List<RecentBrowseInfo> recentBrowseList = new ArrayList<RecentBrowseInfo>();
	private List<RecentBrowseInfo> recentRecords = new ArrayList<RecentBrowseInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody1();
		SetTopBarTitle("最近浏览");
		AppendMainBody(R.layout.roadview_personalcenter_recentbrowse);
		// initView must run first: initListener needs ll_back and listview, and getRecentBrowse
		// needs db and adapter.
		initView();
		initListener();
		getRecentBrowse();
	}

	private void initView() {
		db = DbHelp.getInstance(this);
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		listview = (ListView) this.findViewById(R.id.listview);
		// The adapter starts with an empty list, and getRecentBrowse replaces the recentRecords
		// object, so setInfo is needed later to show the loaded rows.
		adapter = new RecentBrowseAdapter(this, recentRecords);
		listview.setAdapter(adapter);
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes recentRecords, which after setInfo is the same list the
				// adapter draws from.
				SearchVideo(recentRecords.get(position).getVid());
			}
		});
	}

	private void getRecentBrowse() {
		// The list returned by findAll becomes recentRecords; it is cleared and refilled below
		// once its elements are copied out.
		recentRecords = db.findAll(RecentBrowseInfo.class);
		if (recentRecords.size() > 0) {
			System.out.println("本地有数据！！");
			recentBrowseList.clear();
			// newest records first
			for (int j = 0; j < recentRecords.size(); j++) {
				// Three stored rows a, b, c give c, b, a.
				recentBrowseList.add(recentRecords.get(recentRecords.size() - 1 - j));
			}
		}
		if (recentBrowseList.size() > 0) {
			// Clearing is safe because recentBrowseList still holds the references; with no stored
			// rows recentRecords stays the empty findAll result.
			recentRecords.clear();
			// With 20 stored rows, the first 15 of the reversed list are kept, which are stored
			// positions 19 down to 5.
			if (recentBrowseList.size() > 15) {
				for (int m = 0; m < 15; m++) {
					recentRecords.add(recentBrowseList.get(m));
				}
			} else {
				for (int n = 0; n < recentBrowseList.size(); n++) {
					recentRecords.add(recentBrowseList.get(n));
				}
			}

		}
		adapter.setInfo(recentRecords);
		adapter.notifyDataSetChanged();
	}

	public void SearchVideo(String vid) {
		// The screen size is sent so the server answers for this display.
		int screenWidth = ContextUtil.getWidth(this);
		int screenHeight = ContextUtil.getHeith(this);

		// The same seconds value goes into the MD5 input and the timestamp parameter, so both come
		// from one clock reading.
		long seconds = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile" + seconds + FlowConsts.MD5_KEY);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "get_landscapevideo");
		appParams.put("urlpath", FlowConsts.get_landscapevideolist);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", seconds + "");
		appParams.put("authstring", authstring);
		appParams.put("aid", "-1");
		appParams.put("vid", vid);
		appParams.put("width", screenWidth + "");
		appParams.put("height", screenHeight + "");
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog opened here is dismissed in every outcome callback below.
				ShowProgressDialog("正在获取视频点信息，请稍后...");

			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				// Only the first result is used; an empty list means the video is gone from the server.
				ArrayList<VideoListInfo> videoListInfos = (ArrayList<VideoListInfo>) t.getAttr("dealresult");
				if (videoListInfos == null || videoListInfos.isEmpty()) {
					ShowMsg("摄像头位置不存在");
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
				// A non-empty url2 is appended to vurl; vurl "x" with url2 "y" becomes "xy".
				if (url2 == null || "".equalsIgnoreCase(url2)) {

				} else {
					vurl += url2;
				}
				String ggpix = videoListInfos.get(0).getGgpix();
				String direction = videoListInfos.get(0).getDirection();
				Intent intent = new Intent(RecentBrowseActivity.this, VideoPlayer.class);
				Bundle mBundle = new Bundle();
				// The video name is passed under both "title" and "name".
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
			public void onFlowError(Throwable t, Integer errorcode, String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				// A flow error closes the dialog without a message; the two failure callbacks
				// below also show the server's "result" text.
				DismissProgressDialog();
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg(appRequest.getAttr("result").toString());
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}
}
