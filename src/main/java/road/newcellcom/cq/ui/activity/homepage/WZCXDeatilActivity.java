/*
 * Shows the traffic violation records handed in through the Intent for one plate number, and on a
 * row tap fetches that record's detail from the server by id and shows it in a full-screen popup.
 * onCreate builds the frame, binds the views, reads the extras into car_num and infos, wires the
 * row click and then fills the list. The infos field is shared by fill and the click listener.
 * initData must therefore run before fill, and before any tap, so that list positions match
 * indexes into infos. The detail request answers through a SceLoadCallBack, whose success path
 * calls showDialog.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.WzcxDetailAdapter;
import road.newcellcom.cq.ui.bean.WeiZhangInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;

/**
 * @Description 违章查询详情
 */
public class WZCXDeatilActivity extends ActivityFrame {

	private ListView listView;
	private TextView titlemsg;
	private TextView empty;

	/**
	 * Starts empty but is replaced in initData by the Intent extra; fill builds one row per
	 * element in the same order, so a row position is a valid index here.
	 */
	private ArrayList<WeiZhangInfo> infos = new ArrayList<WeiZhangInfo>();
	private WeiZhangInfo info = null;
	WeiZhangInfo[] info2 = new WeiZhangInfo[] {};
	/**
	 * Kept as a field so the cancel button's listener can dismiss the popup created in the same
	 * showDialog call.
	 */
	private PopupWindow addcarpopup;
	private String car_num = "";
	/**
	 * Anchor view passed to showAtLocation when the detail popup is opened.
	 */
	private LinearLayout wzcxll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody4();
		AppendMainBody(R.layout.roadveiw_homepage_wzcx_list);
		SetTopBarTitle(getResources().getString(R.string.roadview_wzcx));
		// initView must come first, because initData writes the plate number into titlemsg.
		initView();
		initData();
		initListener();
		fill(infos);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		titlemsg = (TextView)findViewById(R.id.msg);
		empty = (TextView)findViewById(R.id.empty);
		wzcxll = (LinearLayout)findViewById(R.id.wzcxll);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			car_num = bundle.getString("car_num");
			// The title text is only set when extras exist; without them car_num stays "" and the
			// layout's own text remains.
			titlemsg.setText("        亲爱的车友，很遗憾的通知您，您的车牌号是"+car_num+"违章情况如下：");
		}
		// The cast is unchecked; a null result still fills as an empty list, because
		// getListForSimpleAdapter guards against null.
		infos = (ArrayList<WeiZhangInfo>) getIntent().getSerializableExtra("weizhang_list");
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's position indexes infos directly, and only the record's id is
				// sent to the server.
				info = infos.get(position);
				findWZCarNoById(info.getId());
			}
		});
	}
	
	private void fill(ArrayList<WeiZhangInfo> infos) {
		List<Map<String, Object>> list = getListForSimpleAdapter(infos);
		// The empty label is shown only when no rows were built, for example when the extra was
		// absent.
		if (list.size() > 0) {
			empty.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.VISIBLE);
		}
		WzcxDetailAdapter adapter = new WzcxDetailAdapter(WZCXDeatilActivity.this, list);
		listView.setAdapter(adapter);
		// The adapter is new, so this notify only repeats what setAdapter already triggers.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Each record becomes a map holding only its "content" value; three records give three
	 * single-key maps, and null or empty input gives an empty list.
	 */
	private List<Map<String, Object>> getListForSimpleAdapter(ArrayList<WeiZhangInfo> infos) {
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		if (infos != null && infos.size() > 0) {
			for (WeiZhangInfo info : infos) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("content", info.getContent());
				res.add(item);
			}
			return res;
		} else {
			return res;
		}
	}
	
	/**
	 * @Description 查询违章
	 * @Name findWZCarNoById
	 */
	public void findWZCarNoById(String id) {
		
		// 生成MD5验证码
		long seconds = System.currentTimeMillis() / 1000;
		// The auth string is the MD5 of the fixed icpname, the current Unix seconds and the shared
		// key; the same seconds value is sent below as timestamp, so both describe one moment.
		String authstring = ContextUtil.encodeMD5("gtmobile" + seconds + FlowConsts.MD5_KEY);
		AppParams appParams = new AppParams();
		appParams.put("flowid", "wzcx_carnodetail");
		appParams.put("urlpath", FlowConsts.weizhang_carnobyid);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", new StringBuilder(String.valueOf(seconds)).toString());
		appParams.put("authstring", authstring);
		appParams.put("id", id);
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				ArrayList<WeiZhangInfo> weiZhangInfos = (ArrayList<WeiZhangInfo>) t.getAttr("dealresult");
				// The returned list is turned into an array, but showDialog reads only its first
				// element.
				showDialog(weiZhangInfos.toArray(new WeiZhangInfo[weiZhangInfos.size()]));
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
			}
		});

	}

	/**
	 * Each call inflates a fresh view and a new PopupWindow, replacing the field that the cancel
	 * listener uses.
	 */
	private void showDialog(WeiZhangInfo[] info_byid) {

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(R.layout.roadview_homepage_wzcxdetail, null);
		TextView wfbh = (TextView) view.findViewById(R.id.TV_wfbh);
		TextView jfz = (TextView) view.findViewById(R.id.TV_jfz);
		TextView wfsj = (TextView) view.findViewById(R.id.TV_wfsj);
		TextView wfxw = (TextView) view.findViewById(R.id.TV_wfxw);
		TextView wfdd = (TextView) view.findViewById(R.id.TV_wfdd);
		TextView wfmc = (TextView) view.findViewById(R.id.TV_wfmc);
		TextView fkje = (TextView) view.findViewById(R.id.TV_fkje);
		TextView clsj = (TextView) view.findViewById(R.id.TV_clsj);
		TextView cljg = (TextView) view.findViewById(R.id.TV_cljg);
		TextView jkbj = (TextView) view.findViewById(R.id.TV_jkbj);
		TextView carno = (TextView)view.findViewById(R.id.TV_carno);

		// With a null or empty array, the fields keep the layout's default text and the popup is
		// still shown.
		if (info_byid != null && info_byid.length > 0)
		{
			
			wfbh.setText(info_byid[0].getWfbh());
			jfz.setText(info_byid[0].getJfz());
			// Text longer than 19 characters is cut to its first 19; for example, a 21-character
			// value loses its last 2, and shorter text is shown unchanged.
			if (info_byid[0].getWfsj().length() > 19)
			{
				wfsj.setText(info_byid[0].getWfsj().substring(0, 19));
			}
			else
			{
				wfsj.setText(info_byid[0].getWfsj());
			}
			wfxw.setText(info_byid[0].getWfxw());
			wfdd.setText(info_byid[0].getWfdd());
			wfmc.setText(info_byid[0].getWfmc());
			// The amount gets a yuan suffix; for example, 200 is shown as "200元".
			fkje.setText(new StringBuilder(String.valueOf(info_byid[0].getFkje())).append("元").toString());
			// A null or empty value is replaced with "暂无".
			clsj.setText(info_byid[0].getClsj() != null && !"".equalsIgnoreCase(info_byid[0].getClsj()) ? info_byid[0]
					.getClsj() : "暂无");
			// Both code values are turned into display text through the ContextUtil helpers.
			cljg.setText(ContextUtil.getWFCL(info_byid[0].getCljg()));
			jkbj.setText(ContextUtil.getJKBJ(info_byid[0].getJkbj()));
			carno.setText(info_byid[0].getCar_num());
		}
		ImageView cancel = (ImageView) view.findViewById(R.id.iv_popup_cancel);
		addcarpopup = new PopupWindow(WZCXDeatilActivity.this);
		addcarpopup.setHeight(LayoutParams.MATCH_PARENT);
		addcarpopup.setWidth(LayoutParams.MATCH_PARENT);
		addcarpopup.setContentView(view);
		addcarpopup.setAnimationStyle(R.style.roadview_animation_popup);
		// Setting a background drawable together with focusable and outside-touchable lets a touch
		// outside the content or the back key dismiss the popup.
		addcarpopup.setBackgroundDrawable(new BitmapDrawable());
		addcarpopup.setFocusable(true);
		addcarpopup.setOutsideTouchable(true);
		addcarpopup.showAtLocation(wzcxll, Gravity.CENTER, 0, 0);
	   
		  // The listener is attached after showing and closes the popup stored in the field.
		  cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				addcarpopup.dismiss();
			}
		   });
	}
}
