/*
 * Shows temporary parking spaces by region. On creation it fetches the region list, binds it into
 * a dropdown popup and loads the spaces for the first region. Picking a region in the popup
 * repeats the space query for that region. Each result replaces the list adapter, and a text
 * watcher on the road-name box then filters that result locally by item name. parkingListInfos
 * holds the full latest result, while searchParkingListInfo and mySimpleAdapter hold what is
 * currently displayed.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import road.newcellcom.cq.ui.adapter.MySimpleAdapter;
import road.newcellcom.cq.ui.adapter.ParkAreaAdapter;
import road.newcellcom.cq.ui.bean.ParkingAreaInfo;
import road.newcellcom.cq.ui.bean.ParkingListInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.ListPoPupWindow;

/**
 * 停车场临时泊位查询
 */
public class TCCActivity extends ActivityFrame {
	private LinearLayout ll_area;
	private ListView listview;
	private MySimpleAdapter mySimpleAdapter;
	private TextView tv_area;
	/**
	 * Full result of the latest space query; the filter always scans this list, so each keystroke
	 * filters from scratch rather than narrowing an earlier match.
	 */
	private ArrayList<ParkingListInfo> parkingListInfos;
	/**
	 * Rows currently shown; for an empty query this is the same list object as parkingListInfos.
	 */
	private ArrayList<ParkingListInfo> searchParkingListInfo;
	private ListPoPupWindow listpopup;
	private EditText et_roadname;
	/**
	 * Region list from the area query; popup positions index straight into it because
	 * ParkAreaAdapter is built from this same list.
	 */
	private List<ParkingAreaInfo> parkingAreaInfos;
	private ParkingAreaInfo parkingAreaInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody1();
		AppendMainBody(R.layout.roadview_homepage_tcc);
		SetTopBarTitle(getResources().getString(R.string.roadview_tcc));
		// initView must run first, because the area callback writes tv_area; initData must precede
		// initListener, which registers on the listpopup created there.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		listpopup = new ListPoPupWindow(this);
		// Only the left list of the popup is used, for regions.
		listpopup.hiddeRightListView();
		getArea();
	}

	/**
	 * Fetches spaces for one region name; success swaps in a fresh adapter over the new result and
	 * resets the search box.
	 */
	public void getParkingInfo(String regionname) {
		long timestamp = System.currentTimeMillis() / 1000;// 时间戳
		String md5Key = FlowConsts.MD5_KEY;
		String icp_name = "gtmobile";
		// 进行MD5校验
		String authstring = ContextUtil.encodeMD5(icp_name + timestamp + md5Key);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "getareainfo");
		appParams.put("urlpath", FlowConsts.get_Parking_Info);
		appParams.put("icpname", icp_name);
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);
		appParams.put("regionname", regionname);

		// 停车场临时泊位查询信息
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				parkingListInfos = (ArrayList<ParkingListInfo>) t
						.getAttr("dealresult");
				mySimpleAdapter = new MySimpleAdapter(TCCActivity.this,
						parkingListInfos);
				listview.setAdapter(mySimpleAdapter);
				// Clearing the box drops filter text typed for the previous region, so the new
				// full result is shown.
				et_roadname.addTextChangedListener(mTextWatcher);
				et_roadname.setText("");
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}

	/**
	 * 停车场查询区域
	 */
	private void getArea() {
		long timestamp = System.currentTimeMillis() / 1000;// 时间戳
		String md5Key = FlowConsts.MD5_KEY;
		String icp_name = "gtmobile";
		// 进行MD5校验
		String authstring = ContextUtil.encodeMD5(icp_name + timestamp + md5Key);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "getarea");
		appParams.put("urlpath", FlowConsts.get_Parking_Area);
		appParams.put("icpname", icp_name);
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				onStartLoading();
			}

			@Override
			public void onSuccess(final AppRequest t) {
				super.onSuccess(t);
				onStopLoading();
				// Region data reaches the popup through its AddAdapter hook, so binding and the
				// first-region query run inside addAdapter, not directly in onSuccess.
				listpopup.setAddAdapter(new ListPoPupWindow.AddAdapter() {
					@Override
					public void addAdapter(ListView listview) {
						parkingAreaInfos = (List<ParkingAreaInfo>) t.getAttr("dealresult");
						// 设置左写列表data
						ParkAreaAdapter groupAdapter = new ParkAreaAdapter(
								TCCActivity.this, parkingAreaInfos);
						listview.setAdapter(groupAdapter);
		
						// With no regions the label stays unchanged and no space query is sent.
						if (parkingAreaInfos.size() > 0) {
							tv_area.setText(parkingAreaInfos.get(0)
									.getRegionname());
							parkingAreaInfo = parkingAreaInfos.get(0);
							getParkingInfo(parkingAreaInfos.get(0)
									.getRegionname());
						}
					}
				});
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				onStopLoading();
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}

	private void initView() {
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		listview = (ListView) findViewById(R.id.listview);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_roadname = (EditText) findViewById(R.id.et_roadname);
	}

	private void initListener() {
		ll_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the popup 1dp below the area bar, converted to pixels.
				listpopup.showAsDropDown(ll_area, 0, ContextUtil.dip2px(
						TCCActivity.this, 1.0F));
			}
		});
		listpopup.setItemCallback(new ListPoPupWindow.ItemCallback() {
			@Override
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The tapped position is used as an index into parkingAreaInfos, matching the
				// adapter order.
				tv_area.setText(parkingAreaInfos.get(position).getRegionname());
				parkingAreaInfo = parkingAreaInfos.get(position);
				getParkingInfo(parkingAreaInfo.getRegionname());

			}
		});
	}

	/**
	 * 输入内容变化的监听
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text restores the unfiltered result.
			if ("".equals(s.toString())) {
				searchParkingListInfo = parkingListInfos;
			} else {
				searchParkingListInfo = getParkingList(s);
			}
			DealWithAutoComplete(searchParkingListInfo);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		// Creates the adapter if none exists yet, otherwise replaces the rows of the existing one.
		private void DealWithAutoComplete(ArrayList<ParkingListInfo> values) {
			if (mySimpleAdapter == null) {
				mySimpleAdapter = new MySimpleAdapter(TCCActivity.this, values);
				listview.setAdapter(mySimpleAdapter);
			} else
				mySimpleAdapter.setList(values);
		}

		private ArrayList<ParkingListInfo> getParkingList(CharSequence s) {
			ArrayList<ParkingListInfo> matches = new ArrayList<ParkingListInfo>();
			// Both sides are lower-cased, so a query "ab" matches a name "xAbY"; items whose name
			// is null are skipped.
			String query = s.toString().toLowerCase();
			for (int i = 0; i < parkingListInfos.size(); i++)
				if (parkingListInfos.get(i).getItem_name() != null
						&& parkingListInfos.get(i).getItem_name() != null
						&& parkingListInfos.get(i).getItem_name().toLowerCase()
								.contains(query))
					matches.add(parkingListInfos.get(i));
			return matches;
		}

	};

}
