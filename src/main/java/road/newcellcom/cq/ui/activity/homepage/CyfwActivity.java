/*
 * Shows a paged list of Cyhd posts from the getcarfrident_news flow, filtered by a mode picked
 * from a drop-down, and opens CyhdPubActivity to publish a new one. init replaces the whole list
 * and resets paging. loadmore appends a further page of ten rows to the current adapter. Both
 * share the cyhds, cyhdHollAdapter and currentPageNo fields. A post returned from CyhdPubActivity
 * under request code 2 is put at the top of the list without a reload. Every request carries the
 * current Unix second and an MD5 signature built from it.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.ArrayList;
import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.CyhdHollAdapter;
import road.newcellcom.cq.ui.adapter.ParkAreaAdapter;
import road.newcellcom.cq.ui.bean.Cyhd;
import road.newcellcom.cq.ui.bean.ParkingAreaInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.widget.ListPoPupWindow;
import road.newcellcom.cq.ui.widget.listview.XListView;

public class CyfwActivity extends ActivityFrame implements XListView.IXListViewListener {
	private XListView lvholl;
	private Handler mHandler;
	private TextView tv_area;
	private ListPoPupWindow listpopup;
	private List<ParkingAreaInfo> list;
	private CyhdHollAdapter cyhdHollAdapter;
	private LinearLayout publl;
	/**
	 * Zero-based load-more page: page n asks for rows n*10 to (n+1)*10, and init puts it back to
	 * 0.
	 */
	private int currentPageNo = 0;
	private ArrayList<Cyhd> cyhds = new ArrayList<Cyhd>();
	/**
	 * Sent as the mode parameter. It starts as "1", the id of the first drop-down entry, and is
	 * replaced by the region id of the entry the user picks.
	 */
	private String mode="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.AppendTitleBody7();
		this.AppendMainBody(R.layout.roadview_cyhd_list);
		// Order matters: initData uses lvholl, so initView must run first, and initListener
		// attaches callbacks to the listpopup that initData creates, so it must run last.
		initView();
		initData();
		initListener();
		LogMgr.showLog("CyfwActivity oncreate");
	}

	private void initView() {
		lvholl = (XListView) findViewById(R.id.lvholl);
		tv_area=(TextView) findViewById(R.id.tv_area);
		publl=(LinearLayout) findViewById(R.id.publl);
	}

	private void initListener() {
		tv_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				listpopup.showAsDropDown(tv_area, 0, ContextUtil.dip2px(CyfwActivity.this, 1));
				
			}
		});
		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {
			
			@Override
			public void setOnItemClickListener(AdapterView<?> parent, View view,
					int position, long id) {
                   // Picking an entry shows its name, switches mode to its id and reloads from the
                   // top; picking the second entry reloads rows 0–10 with mode "2".
                   tv_area.setText(list.get(position).getRegionname());
                   mode=list.get(position).getRegionid(); 
                   init(0,10);
			}
		});
		publl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CyfwActivity.this,CyhdPubActivity.class);
				startActivityForResult(intent, 2);
				
			}
		});
		// The failure callback registered with ActivityFrame retries the first page with the
		// current mode.
		this.setFailedCallBack(new ActivityFrame.ClickCallBack() {
			
			@Override
			public void setOnClick() {
				init(0,10);
				
			}
		});
	}

	private void initData() {
		listpopup = new ListPoPupWindow(this);
		listpopup.hiddeRightListView();
		listpopup.setListViewHeight(ContextUtil.dip2px(this, 100));
		// The drop-down fills itself with two fixed entries whose ids "1" and "2" become mode
		// values. The list field is set only when this callback runs, and the item callback reads
		// it by position.
		listpopup.setAddAdapter(new ListPoPupWindow.AddAdapter() {
			
			@Override
			public void addAdapter(ListView listview) {
				list=new ArrayList<ParkingAreaInfo>();
				list.add(new ParkingAreaInfo("1","全部信息"));
				list.add(new ParkingAreaInfo("2","我的信息"));
				ParkAreaAdapter groupAdapter=new ParkAreaAdapter(CyfwActivity.this, list);
				listview.setAdapter(groupAdapter);
				
			}
		});

		// Pull-down refresh is off, and pull-up loading reaches onLoadMore through this listener.
		lvholl.setPullLoadEnable(true);
		lvholl.setPullRefreshEnable(false);
		lvholl.setXListViewListener(this);
		mHandler = new Handler();
		 init(0, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Cyhd carFriendDo = (Cyhd) data
					.getSerializableExtra("value");
			LogMgr.showLog("carFridentDo==>" + carFriendDo);
			// The post is marked setNeedDecode("N") and placed at index 0 so it shows first. If no
			// adapter exists yet, it sits only in cyhds, which the next successful init reply
			// replaces.
			carFriendDo.setNeedDecode("N");
			cyhds.add(0, carFriendDo);
			LogMgr.showLog("cyhdHollAdapter==>" + cyhdHollAdapter);
			LogMgr.showLog("cyhds==>" + cyhds);
			if(cyhdHollAdapter != null){
				cyhdHollAdapter.setList(cyhds);
			}
		}
	}

	/**
	 * Resets currentPageNo to 0 and requests the given row range; every caller passes 0 and 10.
	 * While the request runs, the loading view is shown. On success the returned dealresult list
	 * becomes cyhds behind a new adapter. On a flow failure the server's result text is shown and
	 * the list is emptied with a fresh adapter.
	 */
	private void init(int startrow,int endrow) {
		currentPageNo = 0;
		// The timestamp is in seconds: 12345678 ms gives "12345". The same string is hashed into
		// authstring, so both describe one moment.
		long time = System.currentTimeMillis()/1000;
		String datetime=String.valueOf(time);
		// signature: MD5 of icpname + timestamp + key
		String authstring=ContextUtil.encodeMD5("gtmobile"+datetime+FlowConsts.MD5_KEY);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "getcarfrident_news");
		appParams.put("urlpath", FlowConsts.roadview_getcarfrident_news);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp",
				new StringBuilder(String.valueOf(datetime)).toString());
		appParams.put("authstring",
				new StringBuilder(String.valueOf(authstring)).toString());
		appParams.put("startrow",
				new StringBuilder(String.valueOf(startrow)).toString());
		appParams.put("endrow",
				new StringBuilder(String.valueOf(endrow)).toString());
		appParams.put("mode",mode);
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				onStopLoading();
				dismissLoadingFailed();
				cyhds = (ArrayList<Cyhd>) t.getAttr("dealresult");
				cyhdHollAdapter= new CyhdHollAdapter(CyfwActivity.this, cyhds);
				LogMgr.showLog("cyhdHollAdapter==>"+String.valueOf(cyhdHollAdapter));
				lvholl.setAdapter(cyhdHollAdapter);
			}

			@Override
			public void onFlowFailure(java.lang.Throwable t,
					Integer errorcode, String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				ShowMsg(appRequest.getAttr("result").toString());
				onStopLoading();
				dismissLoadingFailed();
				cyhds = new ArrayList<Cyhd>();
				cyhdHollAdapter= new CyhdHollAdapter(CyfwActivity.this, cyhds);
				lvholl.setAdapter(cyhdHollAdapter);
			}
		});
	}
	/**
	 * Same signed request as init, but the rows are appended to the current adapter (none before a
	 * first load has answered), with no loading view; a failure hands the page back.
	 */
	private void loadmore(int startrow,int endrow){
	long time = System.currentTimeMillis()/1000;
	String datetime=String.valueOf(time);
	String authstring=ContextUtil.encodeMD5("gtmobile"+datetime+FlowConsts.MD5_KEY);
	AppParams appParams = new AppParams();
	appParams.put("flowid", "getcarfrident_news");
	appParams.put("urlpath", FlowConsts.roadview_getcarfrident_news);
	appParams.put("icpname", "gtmobile");
	appParams.put("timestamp",
			new StringBuilder(String.valueOf(datetime)).toString());
	appParams.put("authstring",
			new StringBuilder(String.valueOf(authstring)).toString());
	appParams.put("startrow",
			new StringBuilder(String.valueOf(startrow)).toString());
	appParams.put("endrow",
			new StringBuilder(String.valueOf(endrow)).toString());
	appParams.put("mode",mode);
	SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
		@Override
		public void onSuccess(AppRequest t) {
			super.onSuccess(t);
			// Rows that arrive before any init reply has created an adapter are dropped.
			if (cyhdHollAdapter != null) {
				cyhdHollAdapter.addAll((ArrayList<Cyhd>) t.getAttr("dealresult"));
			}
		}

		@Override
		public void onFilterFailure(java.lang.Throwable t,
				Integer errorcode, String strMsg, AppRequest appRequest) {
			super.onFilterFailure(t, errorcode, strMsg, appRequest);
			// Undoes the increment from onLoadMore so the next pull asks for the same rows. For
			// example, a failed request for rows 20–30 leaves currentPageNo at 1.
			currentPageNo--;
		}

		@Override
		public void onFlowFailure(java.lang.Throwable t,
				Integer errorcode, String strMsg, AppRequest appRequest) {
			super.onFlowFailure(t, errorcode, strMsg, appRequest);
			currentPageNo--;
		}

	});
}
	@Override
	public void onRefresh() {
		
		

	}

	@Override
	public void onLoadMore() {
		// The request is sent two seconds after the pull. currentPageNo goes up first, so from
		// page 0 the first pull asks for rows 10–20 and the next for 20–30.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				currentPageNo++;
				loadmore(currentPageNo*10, (currentPageNo+1)*10);
				// The footer is stopped as soon as the request is sent, without waiting for the
				// reply.
				onLoad();
			}
		}, 2000);

	}
	private void onLoad() {
		lvholl.stopRefresh();
		lvholl.stopLoadMore();
		lvholl.setRefreshTime("刚刚");
	}

}
