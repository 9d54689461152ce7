/*
 * Builds a list of roads for a named route and sends it to the server as that route's contents.
 * The route name comes from the intent. Areas, and the roads of the first area, are read from the
 * local FinalDb. A full-screen popup lets the user pick an area and a road through ListPoPupWindow
 * lists. Its OK button appends the chosen VideoInfo to addroadList, which the adapter shows, and
 * appends its name to roadname. Saving posts the comma-joined vids through SceLoad. On errorcode
 * "0" it stores the returned mid locally and finishes with RESULT_OK.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.db.DbHelp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.AddRoadToRouteAdapter;
import road.newcellcom.cq.ui.adapter.AddRoadToRouteAdapter.AddRoadBackCall;
import road.newcellcom.cq.ui.adapter.ChooseAreaAdapter;
import road.newcellcom.cq.ui.adapter.ChooseRoadAdapter;
import road.newcellcom.cq.ui.bean.AreaInfo;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.MyRouteSaveInfo;
import road.newcellcom.cq.ui.bean.VideoInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.ListPoPupWindow;
import road.newcellcom.cq.ui.widget.ListPoPupWindow.AddAdapter;
import road.newcellcom.cq.ui.widget.ListPoPupWindow.ItemCallback;

public class AddRoadToRouteActivity extends ActivityFrame {

	private ListView listview;
	private Button btn_ok;
	private Button btn_cancel;
	
	private AddRoadToRouteAdapter adapter;

	private ImageView iv_addroad;
	private TextView tv_area_name;
	private TextView tv_road_name;
	
	private RelativeLayout rl_choose_area;
	private RelativeLayout rl_choose_road;

	private ImageView iv_popup_cancel;

	private LinearLayout ll_add_road;

	private TextView tv_roadName;
	
	/**
	 * Stays empty unless the intent carries "route_name". It is displayed, sent as routename, and
	 * matched against each mname the server returns.
	 */
	private String routeName = "";
	
	private Button roadview_save_btn;
	private Button roadview_cancel_btn;
	
	private List<AreaInfo> allAreaList = new ArrayList<AreaInfo>();
	private List<VideoInfo> arearoadList = new ArrayList<VideoInfo>();
	/**
	 * Rows shown by the adapter. Each successful OK appends one record here and its name to
	 * roadname, so the two lists grow together.
	 */
	private List<VideoInfo> addroadList = new ArrayList<VideoInfo>();
	/**
	 * Names already added, used only by the duplicate check in the popup's OK handler.
	 */
	List<String> roadname = new ArrayList<String>();

	FinalDb db;
	/**
	 * Null until initRoadChoosePopup builds it, which is why the dismiss handlers check for null.
	 */
	PopupWindow popup = null;
	List<MyRouteSaveInfo> myrouteinfolist = new ArrayList<MyRouteSaveInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody4();
		SetTopBarTitle(getResources().getText(R.string.roadview_wdlx_add_road)
				.toString());
		AppendMainBody(R.layout.roadview_addroad_to_route);

		// Order matters: views and the adapter must exist before listeners are attached, and the
		// lists must be loaded before the popup fills its labels from them.
		receiverIntentData();
		initView();
		initListener();
		initData();
		initRoadChoosePopup();
	}

	private void receiverIntentData() {
		if (getIntent().getStringExtra("route_name") != null) {
			routeName = getIntent().getStringExtra("route_name");
		}
	}

	private void initView() {

		db = DbHelp.getInstance(this);

		ll_add_road = (LinearLayout) findViewById(R.id.ll_add_road);
		tv_roadName = (TextView) findViewById(R.id.tv_roadName);
		tv_roadName.setText(routeName);
		
		iv_addroad = (ImageView) findViewById(R.id.iv_addroad);

		listview = (ListView) findViewById(R.id.listview);
		// The adapter gets addroadList itself, so appending to that list and notifying is enough
		// to show a new row.
		adapter = new AddRoadToRouteAdapter(this, addroadList,ll_add_road);
		listview.setAdapter(adapter);

		roadview_save_btn = (Button) findViewById(R.id.roadview_save_btn);
		roadview_cancel_btn = (Button) findViewById(R.id.roadview_cancel_btn);
	}

	private void initListener() {

		iv_addroad.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// popup is still null while initListener runs, but by the time of a click
				// initRoadChoosePopup has already built it in onCreate.
				popup.showAtLocation(ll_add_road, Gravity.CENTER, 0, 0);
			}
		});

		roadview_save_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (addroadList.size() > 0) {
					addRoadToMyRoute();
				} else {
					ShowMsg("尚未添加路口信息");
				}
			}
		});

		roadview_cancel_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel returns RESULT_OK too, the same code a successful save returns.
				AddRoadToRouteActivity.this.setResult(Activity.RESULT_OK);
				AddRoadToRouteActivity.this.finish();
			}
		});
		
		// The adapter reports a removed row's position, and roadname drops the name at that index
		// so the duplicate check accepts that road again.
		adapter.setAddRoadBackCall(new AddRoadBackCall() {
			@Override
			public void refreshList(int position) {
				roadname.remove(position);
			}
		});
	}
		

	private void initData() {

		// Only the first area's roads are loaded here, giving the popup a default area and road to
		// show when it opens.
		allAreaList = db.findAll(AreaInfo.class);
		if (allAreaList.size() > 0) {
			arearoadList = db.findAllByWhere(VideoInfo.class, "aid like "
					+ allAreaList.get(0).getAid());
		}
	}

	private void initRoadChoosePopup() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.roadview_road_add_popup, null);

		iv_popup_cancel = (ImageView) view.findViewById(R.id.iv_popup_cancel);
		iv_popup_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (popup != null) {
					popup.dismiss();
				}
			}
		});

		tv_area_name = (TextView) view.findViewById(R.id.tv_area_name);
		if (allAreaList.size() > 0) {
			tv_area_name.setText(allAreaList.get(0).getAname());
		}
		tv_road_name = (TextView) view.findViewById(R.id.tv_road_name);
		if (arearoadList.size() > 0) {
			tv_road_name.setText(arearoadList.get(0).getName());
			// The tag holds the road's index in arearoadList; the OK handler uses it to get back
			// from the label to the VideoInfo.
			tv_road_name.setTag(0);
		}

		rl_choose_area = (RelativeLayout) view.findViewById(R.id.rl_choose_area);
		rl_choose_area.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (allAreaList.size() > 0) {
					chooseArea();
				} else {
					showToast("没有可选区域");
				}
			}
		});

		rl_choose_road = (RelativeLayout) view.findViewById(R.id.rl_choose_road);
		rl_choose_road.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// chooseArea blanks the road label when the new area has no roads, so this check
				// keeps the road list from opening on an empty arearoadList.
				if (TextUtils.isEmpty(tv_area_name.getText().toString())) {
					showToast("请选择区域");
				} else if (TextUtils.isEmpty(tv_road_name.getText().toString())) {
					showToast("请选择路口");
				} else {
					chooseRoad();
				}
			}
		});

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//判断重复
				if(roadname.contains(tv_road_name.getText().toString())){
					showToast("该路口已存在");
				}else{
					if (TextUtils.isEmpty(tv_area_name.getText().toString())) {
						showToast("请选择区域");
					} else if (TextUtils.isEmpty(tv_road_name.getText().toString())) {
						showToast("请选择路口");
					} else {
						// Only roads whose ifonline is "1" can be added. Any other value leaves
						// the popup open and shows a message.
						if (arearoadList.get((Integer) tv_road_name.getTag()).getIfonline().equals("1")) {
							if (popup != null) {
								popup.dismiss();
							}
							//添加到页面list
							roadname.add(tv_road_name.getText().toString());
							// The name and the record are added in the same step, so roadname and
							// addroadList keep the same length.
							addroadList.add(arearoadList.get((Integer) tv_road_name.getTag()));
							System.out.println("addroadList.size()--------->"+addroadList.size());
							adapter.setInfo(addroadList);
							adapter.notifyDataSetChanged();
						} else {
							ShowMsg("该路口未上线");
						}
					}
				}
			}
		});
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (popup != null) {
					popup.dismiss();
				}
			}
		});

		// The popup is full-screen, focusable and dismissable by an outside touch. It is given a
		// background drawable, which older Android releases require before an outside touch will
		// dismiss a PopupWindow.
		popup = new PopupWindow(this);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight((LayoutParams.MATCH_PARENT));
		popup.setAnimationStyle(R.style.roadview_animation_popup);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setContentView(view);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
	}

	private void chooseArea() {
	    // A new list popup is built on each open. It is shown from inside the addAdapter callback,
	    // after its ListView has an adapter.
	    final ListPoPupWindow listpopup = new ListPoPupWindow(this);
		listpopup.hiddeRightListView();
		listpopup.hideBottomShadow();
		listpopup.setAddAdapter(new AddAdapter() {
			public void addAdapter(ListView listview) {
				ChooseAreaAdapter adapter = new ChooseAreaAdapter(
						AddRoadToRouteActivity.this, allAreaList);
				listview.setAdapter(adapter);
				// Sized to the screen width less dip2px(30) and the screen height less dip2px(60),
				// centred over ll_add_road.
				listpopup.showAtLocation(
						ll_add_road,
						Gravity.CENTER,
						0,
						0,
						ContextUtil.getWidth(AddRoadToRouteActivity.this)
								- ContextUtil.dip2px(	AddRoadToRouteActivity.this, 30),
						ContextUtil.getHeith(AddRoadToRouteActivity.this)
								- ContextUtil.dip2px(AddRoadToRouteActivity.this, 60));
			}
		});
		
		listpopup.setItemCallback(new ItemCallback() {
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {
				tv_area_name.setText(allAreaList.get(position).getAname());
				// The area label's tag keeps the area's aid.
				tv_area_name.setTag(allAreaList.get(position).getAid());
				// Switching area replaces arearoadList. The road label shows its first road, or
				// nothing when the new area has none.
				arearoadList = db.findAllByWhere(VideoInfo.class, "aid like "+ allAreaList.get(position).getAid());
				if (arearoadList.size() > 0) {
					tv_road_name.setText(arearoadList.get(0).getName());
					tv_road_name.setTag(0);
				} else {
					tv_road_name.setText("");
				}
			}
		});
	}

	private void chooseRoad() {
		final ListPoPupWindow listpopup = new ListPoPupWindow( this);
		listpopup.hiddeRightListView();
		listpopup.hideBottomShadow();
		listpopup.setAddAdapter(new AddAdapter() {
			public void addAdapter(ListView listview) {
				ChooseRoadAdapter adapter = new ChooseRoadAdapter(
						AddRoadToRouteActivity.this, arearoadList);
				listview.setAdapter(adapter);
				listpopup.showAtLocation(
						ll_add_road,
						Gravity.CENTER,
						0,
						0,
						ContextUtil.getWidth(AddRoadToRouteActivity.this)
								- ContextUtil.dip2px(AddRoadToRouteActivity.this, 30),
						ContextUtil.getHeith(AddRoadToRouteActivity.this)
								- ContextUtil.dip2px(	AddRoadToRouteActivity.this, 60));
			}
		});

		listpopup.setItemCallback(new ItemCallback() {
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {
				tv_road_name.setText(arearoadList.get(position).getName());
				// The position is stored as the tag so that OK resolves exactly the road picked
				// from this list.
				tv_road_name.setTag(position);
			}
		});
	}

	private void addRoadToMyRoute() {
		
		// One timestamp in whole seconds is both sent as "timestamp" and hashed into authstring,
		// with "gtmobile" and FlowConsts.MD5_KEY, so the two values agree.
		long seconds = System.currentTimeMillis() / 1000;

		String authstring = ContextUtil.encodeMD5("gtmobile" + seconds+ FlowConsts.MD5_KEY);
		
		AppParams appParams = new AppParams();
		appParams.put("flowid", "save_myroute");
		appParams.put("urlpath", FlowConsts.roadview_get_routesave_new);
		appParams.put("mid", "0");
		appParams.put("routename", routeName);
		appParams.put("routestr", appendVid());
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", seconds+"");
		appParams.put("authstring", authstring);
		

		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opened here is dismissed in every callback below: success,
				// flow error, filter failure and flow failure.
				ShowProgressDialog("正在处理，请稍后...");
			}

			// 成功回调
			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				// "0" means success. Any other code is looked up in FlowConsts.ERRORCODE_Key_Value
				// to get the text to show.
				if (t.getAttr("errorcode").toString().equals("0")) {
					
					 // Each returned route whose mname equals routeName has its mid stored
					 // locally.
					 myrouteinfolist = (List<MyRouteSaveInfo>) t.getAttr("result");
					
					 if(myrouteinfolist.size()>0){
						 
						 for (int i = 0;i< myrouteinfolist.size();i++) {
							 if(myrouteinfolist.get(i).getMname().equals(routeName)){ 
								 //保存mid（路线名中的单引号需转义）
								 if (db.findAllByWhere(MyRouteRecordInfo.class ,"routeName = '"+ routeName.replace("'", "''") + "' collate nocase and imsi like " + ContextUtil.getImsi(AddRoadToRouteActivity.this)).size() == 0) {									 
									 // A record is saved only when no row already matches this
									 // route name (case-insensitively, via collate nocase) and
									 // this IMSI, so saving again does not add duplicates.
									 MyRouteRecordInfo myroute =new MyRouteRecordInfo();
									 myroute.setImsi(ContextUtil.getImsi(AddRoadToRouteActivity.this));
									 myroute.setRouteName(routeName);
									 myroute.setMid(myrouteinfolist.get(i).getMid());
									 db.save(myroute);
								} 
							}
						}
					}

					// The activity finishes only on success; error codes and failures leave it
					// open.
					AddRoadToRouteActivity.this.setResult(Activity.RESULT_OK);
					AddRoadToRouteActivity.this.finish();
				} else {
					ShowMsg(ContextUtil.getDisplayStringFromStringKey(FlowConsts.ERRORCODE_Key_Value,t.getAttr("errorcode").toString()));
				}
			}

			@Override
			public void onFlowError(Throwable t, Integer errorcode,String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				// A flow error only closes the dialog; no message is shown.
				DismissProgressDialog();
			}

			@Override
			public void onFilterFailure(Throwable t, Integer errorcode,String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				// Both failure paths show the request's "result" attribute as the message.
				ShowMsg(appRequest.getAttr("result").toString());
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}
	
	private String appendVid() {
		// Every vid is followed by a comma, including the last: vids 12 and 34 give "12,34,". The
		// save button never calls this with an empty list.
		String strVid = "";
		for (int i = 0; i < addroadList.size(); i++) {
			strVid += addroadList.get(i).getVid()+",";
		}
		System.out.println("strVid---------->"+strVid);
		return strVid;
	}
	
	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
