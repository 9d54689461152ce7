/*
 * Personal-centre tab that shows the account phone number and counts of saved routes, recently
 * browsed items and bound vehicles, and opens the matching screens. The host activity and its
 * local database are captured in onCreate, views are looked up in onCreateView, and listeners and
 * data loading run in onActivityCreated once both exist. Route and vehicle counts come from two
 * server requests whose success callbacks write the count text. The browse count is read from the
 * local database directly. The route request also copies each server route into the local database
 * when no record with that name and device IMSI exists yet.
 */
package road.newcellcom.cq.ui.activity.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.db.DbHelp;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.homepage.MyRoadActivity;
import road.newcellcom.cq.ui.bean.MyCarInfo;
import road.newcellcom.cq.ui.bean.MyRouteInfo;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.RecentBrowseInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;

public class PersonCenterFragment extends Fragment {
	/**
	 * Host activity, set in onCreate and used as the context for intents and requests; the cast
	 * requires the fragment to be hosted by PersonCenterFragmentActivity.
	 */
	PersonCenterFragmentActivity act;
	private RelativeLayout rl_myroute;// 我的路线
	private RelativeLayout rl_rencent_browse;// 最近浏览
	private RelativeLayout rl_mycar;// 我的车辆
	private TextView tv_account;// 手机号
	private TextView iv_route_num, iv_browse_num, iv_mycar_num;

	List<MyRouteInfo> myroutelist = new ArrayList<MyRouteInfo>();
	List<RecentBrowseInfo> recentBrowseList = new ArrayList<RecentBrowseInfo>();
	List<MyCarInfo> myCarList = new ArrayList<MyCarInfo>();

	/**
	 * Local database opened in onCreate; getRecentBrowse and the route callback both read it, so
	 * it must be set before onActivityCreated.
	 */
	FinalDb db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (act == null) {
			act = (PersonCenterFragmentActivity) getActivity();
		}
		db = DbHelp.getInstance(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.app_personal_center_fragment,
				container, false);
		InitView(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views InitView looked up are available to both calls.
		InitListener();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 初始化事件监听
	 */
	private void InitListener() {
		rl_myroute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes and vehicles open only when the stored isreg flag equals Y, ignoring
				// case; otherwise a toast says the feature is for registered users only. Recent
				// browsing has no such check.
				if (SharepreferenceUtil.getDate(getActivity(), "isreg",
						"road_contextxmlname").equalsIgnoreCase("Y")) {
					Intent intent = new Intent(act, MyRoadActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "该功能仅提供注册用户使用！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		rl_rencent_browse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, RecentBrowseActivity.class);
				startActivity(intent);
			}
		});

		rl_mycar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SharepreferenceUtil.getDate(getActivity(), "isreg",
						"road_contextxmlname").equalsIgnoreCase("Y")) {
					Intent intent = new Intent(act, MyCarActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "该功能仅提供注册用户使用！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 初始化View控件
	 */
	private void InitView(View v) {
		tv_account = (TextView) v.findViewById(R.id.tv_account);
		// The phone number is read from shared preferences, not from the server.
		String hostphone = SharepreferenceUtil.getDate(getActivity(),
				"hostphone", "road_contextxmlname");
		tv_account.setText(hostphone);
		rl_myroute = (RelativeLayout) v.findViewById(R.id.rl_myroute);
		iv_route_num = (TextView) v.findViewById(R.id.iv_route_num);
		rl_rencent_browse = (RelativeLayout) v
				.findViewById(R.id.rl_rencent_browse);
		iv_browse_num = (TextView) v.findViewById(R.id.iv_browse_num);
		rl_mycar = (RelativeLayout) v.findViewById(R.id.rl_mycar);
		iv_mycar_num = (TextView) v.findViewById(R.id.iv_mycar_num);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each of the three counts is filled on its own; the route and vehicle counts are written
		// only in their success callbacks.
		getMyRoute();
		getRecentBrowse();
		getMyCarBindInfo();
	}

	/**
	 * 获取我的路线列表
	 */
	private void getMyRoute() {
		long tm = System.currentTimeMillis() / 1000;
		String authstr = ContextUtil.encodeMD5("gtmobile" + tm + FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		params.put("flowid", "get_myroute_info");
		params.put("urlpath", FlowConsts.roadview_get_routelist_new);
		params.put("mid", "");
		params.put("icpname", "gtmobile");
		params.put("timestamp", tm + "");
		params.put("authstring", authstr);
		SceLoad.getInstances().doWork(act, params, new SceLoadCallBack() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				myroutelist = (List<MyRouteInfo>) t.getAttr("result");
				// For each server route, the local table is searched for a record with the same
				// name and the current IMSI condition. Collate nocase means 'Home' matches 'home'.
				// Only when none is found is a new record saved with this IMSI, name and mid.
				for (int i = 0; i < myroutelist.size(); i++) {
					// escape quotes so the values stay string literals
					String routeName = quoteLiteral(String.valueOf(myroutelist
							.get(i).getMname()));
					// A null IMSI (no SIM) is stored as NULL, which only "is null" matches.
					String imsi = ContextUtil.getImsi(getActivity());
					String imsiCondition = imsi == null ? "imsi is null"
							: "imsi like " + quoteLiteral(imsi);
					if (db.findAllByWhere(
							MyRouteRecordInfo.class,
							"routeName = " + routeName + " collate nocase and "
									+ imsiCondition)
							.size() == 0) {
						MyRouteRecordInfo myroute = new MyRouteRecordInfo();
						myroute.setImsi(ContextUtil.getImsi(getActivity()));
						myroute.setRouteName(myroutelist.get(i).getMname());
						myroute.setMid(myroutelist.get(i).getMid());
						db.save(myroute);
					}
				}
				LogMgr.showLog("myroutelist.size()==>" + myroutelist.size());
				// The count is the number of routes the server returned, not the number of local
				// records.
				iv_route_num.setText(myroutelist.size() + "条");
			}

			// The failure callbacks only call the base class, so the route count keeps whatever
			// the layout shows.
			@Override
			public void onFlowError(Throwable t, Integer errorcode,
					String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
			}
		});
	}

	/**
	 * 获取最近浏览记录列表
	 */
	private void getRecentBrowse() {
		// Counts every stored browse record, with no IMSI or account filter.
		recentBrowseList = db.findAll(RecentBrowseInfo.class);
		iv_browse_num.setText(recentBrowseList.size() + "条");
	}

	/**
	 * Example: it's becomes 'it''s', so an apostrophe inside a name cannot end the SQL string
	 * early.
	 */
	private static String quoteLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * 获取用户绑定车辆信息
	 */
	private void getMyCarBindInfo() {
		long tm = System.currentTimeMillis() / 1000;
		String authstr = ContextUtil.encodeMD5("gtmobile" + tm + FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		params.put("flowid", "get_mycar_bind_info");
		params.put("urlpath", FlowConsts.weizhang_bindlist);
		params.put("icpname", "gtmobile");
		params.put("timestamp", tm + "");
		params.put("authstring", authstr);
		SceLoad.getInstances().doWork(act, params, new SceLoadCallBack() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				myCarList = (List<MyCarInfo>) t.getAttr("result");
				// Only the count is used here; this fragment does not display the vehicle list
				// itself.
				iv_mycar_num.setText(myCarList.size() + "条");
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
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
			}
		});
	}

}
