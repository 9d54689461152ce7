/*
 * Shows the user's saved routes in an expandable list loaded from the server, and lets the user
 * rename, edit, reorder, delete or add routes. getMyRoute fetches the list, and
 * refreshExpandListView hands it to the adapter and re-expands one group. Expanding a group
 * collapses the others and caches that route's id, name, road list and position in fields. The
 * route menu acts on those cached fields: rename and delete go through myRouteOperation, which
 * updates local route-name records in FinalDb and then re-queries. Edit, reorder and add open
 * child activities whose RESULT_OK triggers a reload.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import road.newcellcom.cq.ui.adapter.MyRouteAdapter;
import road.newcellcom.cq.ui.adapter.MyRouteSetAdapter;
import road.newcellcom.cq.ui.bean.MyRouteInfo;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.MyRouteRoadInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.AlertDialogPopupWindow;
import road.newcellcom.cq.ui.widget.ListViewPopupWindow;

/**
 * 我的路线页面
 * */
public class MyRoadActivity extends ActivityFrame {

	private ExpandableListView exlist;
	private MyRouteAdapter adapter;
	private LinearLayout ll_back;
	private LinearLayout ll_refresh;
	private TextView tv_title;
	private Button btn_addroute;
	private ListViewPopupWindow listviewpopup;
	private EditText et_myroute;
	private PopupWindow routeUpdatePopup;
	/**
	 * Request code for the add screen. The operation and sort screens are also started with 0, so
	 * onActivityResult treats a RESULT_OK from any of them the same way and reloads the list.
	 */
	private static final int MYROUTE_ADD_ROAD = 0;
	private LinearLayout ll_myroute;
	private ProgressDialog m_ProgressDialog;
	private FinalDb db;
	// 加载
	private View loading;
	private ImageView iv_loading;
	private AnimationDrawable animloading;
	private View loading_failed;
	private ImageView iv_loading_failed;
	/**
	 * Replaced by a new list on each successful query, so the adapter must be given the new
	 * reference through setInfos. Whether its size is zero decides if a failed query shows the
	 * retry overlay.
	 */
	List<MyRouteInfo> myroutelist = new ArrayList<MyRouteInfo>();
	private AlertDialogPopupWindow dialogpopup;
	/**
	 * This field and the ones below are set by onGroupExpand from the expanded group. The menu,
	 * rename and delete read them rather than re-reading the list.
	 */
	private MyRouteInfo currentMyRouteInfo;
	private List<MyRouteRoadInfo> currentMyRouteroadList = new ArrayList<MyRouteRoadInfo>();
	private int myrouteposition = 0;
	private int myroadposition = 0;
	/**
	 * Sent as mid by myRouteOperation. myroutename keeps the old name until a rename succeeds.
	 */
	private String myrouteid;
	private String myroutename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody6();
		AppendMainBody(R.layout.roadview_homepage_myroad);
		initView();
		// initView and initRouteSetPopup must run before initListener, which calls methods on the
		// adapter and listviewpopup they create.
		initRouteSetPopup();
		initUpdateMyRoute();
		initAlertDialogPopup();
		initListener();
		initData();
	}

	private void initData() {
		// Shows the full-screen loading overlay and hides the retry overlay before the fetch. The
		// retry overlay's click handler calls this method again.
		showLoading();
		dismissLoadingFailed();
		getMyRoute();
	}

	private void initView() {
		db = DbHelp.getInstance(this);
		ll_myroute = (LinearLayout) findViewById(R.id.ll_myroute);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getText(R.string.roadview_wdlx));
		btn_addroute = (Button) findViewById(R.id.btn_addroute);
		loading = findViewById(R.id.app_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The background is set to a frame animation resource and kept as an AnimationDrawable,
		// which onStartLoading and onStopLoading start and stop.
		iv_loading.setBackgroundResource(R.anim.app_loading_anim);
		animloading = (AnimationDrawable) iv_loading.getBackground();
		loading_failed = findViewById(R.id.app_loading_failed);
		iv_loading_failed = (ImageView) loading_failed
				.findViewById(R.id.iv_loading_failed);
		exlist = (ExpandableListView) findViewById(R.id.exlist);

		adapter = new MyRouteAdapter(this, myroutelist);
		exlist.setAdapter(adapter);
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_addroute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyRoadActivity.this,
						MyRoadAddActivity.class);
				startActivityForResult(intent, MYROUTE_ADD_ROAD);
			}
		});

		exlist.setLongClickable(true);
		ll_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes only when neither full-screen overlay is visible, so no refresh starts
				// while the first load runs or while the retry overlay waits. This path shows a
				// progress dialog instead of the overlay.
				if (loading.getVisibility() == View.GONE
						&& loading_failed.getVisibility() == View.GONE) {
					ShowProgressDialog("正在查询，请稍后...");
					getMyRoute();
				}
			}
		});

		// 取消group自带展开关闭提示图标
		exlist.setGroupIndicator(null);

		// 展开监听
		exlist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int newGroupPosition) {
				// Collapses all other groups, so at most one route is open at a time. The size
				// check below guards get() when the list is empty.
				for (int i = 0; i < myroutelist.size(); i++) {
					if (newGroupPosition != i) {
						exlist.collapseGroup(i);
					}
				}
				if (myroutelist.size() > 0) {
					// Caches the expanded route for later menu choices. For example, expanding
					// group 2 sets myrouteposition to 2 and myrouteid to that route's mid.
					myrouteposition = newGroupPosition;
					currentMyRouteInfo = myroutelist.get(myrouteposition);
					currentMyRouteroadList = myroutelist.get(myrouteposition)
							.getSets();
					myroutename=myroutelist.get(myrouteposition).getMname();
					myrouteid=myroutelist.get(myrouteposition).getMid();
					exlist.setSelectedGroup(myrouteposition);
					adapter.setInfos(myroutelist);
					adapter.notifyDataSetChanged();
				}
			}
		});

		adapter.setOperationCallBack(new MyRouteAdapter.SetOperationCallBack() {

			@Override
			public void setOperationOnClick() {
				// Shows the route menu full-screen over ll_myroute. Its items act on whatever
				// route onGroupExpand last cached.
				listviewpopup.show(ll_myroute, Gravity.CENTER, 0,
						0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
		});
		listviewpopup
				.setItemClick(new ListViewPopupWindow.ItemClick() {

					@Override
					public void setOnItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The menu is closed first. Rename and delete open their own popup through
						// the handler 600 ms later, while edit and reorder start activities with
						// request code 0 and the current route as extra myroute_info.
						listviewpopup.dimissPopupwindow();
						if (position == 0) {
							// Pre-fills the rename field with the current name before the popup
							// appears.
							et_myroute.setText(myroutename);
							Message message = new Message();
							message.what = 0;
							handler.sendMessageDelayed(message, 600);
						} else if (position == 1) {
							Intent intent = new Intent(
									MyRoadActivity.this,
									MyRoadOperationActivity.class);
							intent.putExtra("myroute_info", currentMyRouteInfo);
							startActivityForResult(intent, 0);
						} else if (position == 2) {
							Intent intent = new Intent(
									MyRoadActivity.this,
									MyRoadDragSortActivity.class);
							intent.putExtra("myroute_info", currentMyRouteInfo);
							startActivityForResult(intent, 0);
						} else if (position == 3) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessageDelayed(message, 600);
						}
					}
				});
		loading_failed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	private void initRouteSetPopup() {
		listviewpopup = new ListViewPopupWindow(this, "路线操作");
		// Created once and handed to the popup's ListView through the AddAdapter callback.
		final MyRouteSetAdapter routeSetAdapter = new MyRouteSetAdapter(this);
		listviewpopup.setAddAdapter(new ListViewPopupWindow.AddAdapter() {

			@Override
			public void addAdapter(ListView listview) {
				listview.setAdapter(routeSetAdapter);
			}
		});
	}

	/** 路线更名 */
	@SuppressLint("InflateParams")
	private void initUpdateMyRoute() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.roadview_myroute_update_popup, null);
		ImageView iv_popup_cancel = (ImageView) view
				.findViewById(R.id.iv_popup_cancel);
		iv_popup_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (routeUpdatePopup != null) {
					routeUpdatePopup.dismiss();
				}
			}
		});
		et_myroute = (EditText) view.findViewById(R.id.et_myroute);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A rename is rejected when the field is empty or when a local record with the
				// same name exists for this device's IMSI. Because of collate nocase, renaming
				// "Home" to "home" is refused, since the old "Home" row matches.
				if (TextUtils.isEmpty(et_myroute.getText().toString())) {
					Toast.makeText(
							MyRoadActivity.this,
							getResources()
									.getText(R.string.roadview_wdlx_xlmc),
							Toast.LENGTH_SHORT).show();
				} else if (db.findAllByWhere(MyRouteRecordInfo.class,
						"routeName = '"
								+ escapeSql(et_myroute.getText().toString())
								+ "' collate nocase and imsi like "
								+ ContextUtil
										.getImsi(MyRoadActivity.this)).size() > 0) {
					Toast.makeText(
							MyRoadActivity.this,
							getResources().getText(
									R.string.roadview_wdlx_isexist),
							Toast.LENGTH_SHORT).show();
				} else {
					// Type "1" is rename. The popup closes only in myRouteOperation's success
					// callback, so on failure it stays open with the entered text.
					myRouteOperation("1", et_myroute.getText().toString());
				}
			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (routeUpdatePopup != null) {
					routeUpdatePopup.dismiss();
				}
			}
		});

		// The popup instance is reused. Only its content and settings are applied here.
		if (routeUpdatePopup == null) {
			routeUpdatePopup = new PopupWindow(this);
		}

		routeUpdatePopup.setWidth(LayoutParams.MATCH_PARENT);
		routeUpdatePopup.setHeight(LayoutParams.MATCH_PARENT);
		routeUpdatePopup.setAnimationStyle(R.style.roadview_animation_popup);
		// A PopupWindow dismisses on outside touches only when a background drawable is set, so an
		// empty BitmapDrawable is used.
		routeUpdatePopup.setBackgroundDrawable(new BitmapDrawable());
		routeUpdatePopup.setContentView(view);
		routeUpdatePopup.setFocusable(true);
		routeUpdatePopup.setOutsideTouchable(true);
	}

	/* 弹出窗口 */
	private void initAlertDialogPopup() {
		dialogpopup = new AlertDialogPopupWindow(MyRoadActivity.this,
				getResources().getText(R.string.roadview_wdlx_operation)
						.toString(), "您确定删除该条路线吗？");
		dialogpopup.hideTopbarCancelBtn();
		dialogpopup.setOnClickCallBack(new AlertDialogPopupWindow.OnClickCallBack() {

			@Override
			public void setOnClick() {
				dialogpopup.dimissDialog();
				// Type "2" deletes the route cached by the last group expansion, sending myrouteid
				// as mid and myroutename as the name.
				myRouteOperation("2", myroutename);
			}
		});
	}

	/** 获取我的路线 */
	private void getMyRoute() {
		// 当前时间的秒数+私有密钥进行md5加密
		long timestamp = System.currentTimeMillis() / 1000;
		// Worked example: currentTimeMillis 12345678 gives timestamp 12345. It is sent as is and
		// also hashed between the fixed icpname and FlowConsts.MD5_KEY.
		String authstring = ContextUtil.encodeMD5("gtmobile"
				+ timestamp + FlowConsts.MD5_KEY);

		AppParams appParams = new AppParams();
		appParams.put("flowid", "get_myroute_info");
		appParams.put("urlpath", FlowConsts.roadview_get_routelist_new);
		appParams.put("mid", "");
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);

		SceLoad.getInstances().doWork(MyRoadActivity.this, appParams,
				new SceLoadCallBack() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(AppRequest t) {
						super.onSuccess(t);
						DismissProgressDialog();
						dismissLoading();
						dismissLoadingFailed();
						// The result attribute is cast without a check to the route list.
						// refreshExpandListView then rebinds the adapter and re-expands the
						// remembered group.
						myroutelist = (List<MyRouteInfo>) t.getAttr("result");
						refreshExpandListView();
					}

					@Override
					public void onFlowError(Throwable t, Integer errorcode,
							String strMsg) {
						super.onFlowError(t, errorcode, strMsg);
						// Only the progress dialog is closed here; both overlays keep their
						// current state.
						DismissProgressDialog();
					}

					@Override
					public void onFilterFailure(Throwable t, Integer errorcode,
							String strMsg, AppRequest appRequest) {
						super.onFilterFailure(t, errorcode, strMsg, appRequest);
						DismissProgressDialog();
						// The server's result text is toasted. The retry overlay appears only when
						// no routes were loaded before, so a failed refresh keeps the old list on
						// screen.
						dismissLoading();
						ShowMsg(appRequest.getAttr("result").toString());
						if (myroutelist.size() == 0) {
							showLoadingFailed();
						}
					}

					@Override
					public void onFlowFailure(Throwable t, Integer errorcode,
							String strMsg, AppRequest appRequest) {
						super.onFlowFailure(t, errorcode, strMsg, appRequest);
						DismissProgressDialog();
						dismissLoading();
						ShowMsg(appRequest.getAttr("result").toString());
						if (myroutelist.size() == 0) {
							showLoadingFailed();
						}
					}

				});
	}

	/** 刷新子列表 */
	private void refreshExpandListView() {
		adapter.setInfos(myroutelist);
		adapter.notifyDataSetChanged();
		// Re-expanding the remembered group fires onGroupExpand, which refreshes the cached route
		// fields from the new list; a list now shorter than it expands its first group.
		if (myrouteposition >= myroutelist.size()) {
			myrouteposition = 0;
		}
		exlist.expandGroup(myrouteposition);
	}

	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles single quotes so a name fits inside a quoted SQL literal: "Bob's" becomes
		// "Bob''s", and null stays null. Used in each MyRouteRecordInfo name lookup here.
		return value == null ? null : value.replace("'", "''");
	}

	/** 我的路线操作-type：1-路由更名，2-路由删除 */
	private void myRouteOperation(final String type, final String myrouteName) {
		// 当前时间的秒数+私有密钥进行md5加密
		long timestamp = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"
				+ timestamp + FlowConsts.MD5_KEY);

		AppParams appParams = new AppParams();
		appParams.put("flowid", "myroute_operation");
		appParams.put("urlpath", FlowConsts.roadview_get_routeoperate);
		// mid is the id cached from the expanded group. For a rename, routename is the new name;
		// for a delete, it is the cached current name.
		appParams.put("mid", myrouteid);
		appParams.put("type", type);
		appParams.put("routename", myrouteName);
		appParams.put("icpname", "gtmobile");
		appParams.put("timestamp", timestamp + "");
		appParams.put("authstring", authstring);

		SceLoad.getInstances().doWork(MyRoadActivity.this, appParams,
				new SceLoadCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						// The dialog opens as the request starts, and each callback below closes
						// it.
						ShowProgressDialog("正在处理，请稍后...");
					}

					@Override
					public void onSuccess(AppRequest t) {
						super.onSuccess(t);
						DismissProgressDialog();
						if (routeUpdatePopup != null) {
							routeUpdatePopup.dismiss();
						}
						// myroutename still holds the old name here. So the local record under the
						// old name is deleted before the field is updated, and a new record is
						// saved with the new name and the same mid. Renaming "Work" to "Office"
						// removes the "Work" row and stores "Office".
						if (type.equals("1")) {
							if (db.findAllByWhere(
									MyRouteRecordInfo.class,
									"routeName = '"
											+ escapeSql(myroutename)
											+ "' collate nocase and imsi like "
											+ ContextUtil
													.getImsi(MyRoadActivity.this))
									.size() > 0) {
								db.deleteByWhere(
										MyRouteRecordInfo.class,
										"routeName = '"
												+ escapeSql(myroutename)
												+ "' collate nocase and imsi like "
												+ ContextUtil
														.getImsi(MyRoadActivity.this));
							}
							// 更新路线名称
							myroutename = myrouteName;
							MyRouteRecordInfo myroute = new MyRouteRecordInfo();
							myroute.setImsi(ContextUtil
									.getImsi(MyRoadActivity.this));
							myroute.setRouteName(myroutename);
							myroute.setMid(myrouteid);
							db.save(myroute);
						} else if (type.equals("2")) {
							// After a delete, the selection falls back to the first group, which
							// the following reload re-expands.
							myrouteposition = 0;
							if (db.findAllByWhere(
									MyRouteRecordInfo.class,
									"routeName = '"
											+ escapeSql(myroutename)
											+ "' collate nocase and imsi like "
											+ ContextUtil
													.getImsi(MyRoadActivity.this))
									.size() > 0) {
								db.deleteByWhere(
										MyRouteRecordInfo.class,
										"routeName = '"
												+ escapeSql(myroutename)
												+ "' collate nocase and imsi like "
												+ ContextUtil
														.getImsi(MyRoadActivity.this));
							}
						}
						// Both operations end with a fresh server query, whose callbacks close
						// this new dialog.
						ShowProgressDialog("正在查询，请稍后...");
						getMyRoute();
					}

					@Override
					public void onFlowError(Throwable t, Integer errorcode,
							String strMsg) {
						super.onFlowError(t, errorcode, strMsg);
						DismissProgressDialog();
					}

					@Override
					public void onFilterFailure(Throwable t, Integer errorcode,
							String strMsg, AppRequest appRequest) {
						super.onFilterFailure(t, errorcode, strMsg, appRequest);
						DismissProgressDialog();
						ShowMsg(appRequest.getAttr("result").toString());

					}

					@Override
					public void onFlowFailure(Throwable t, Integer errorcode,
							String strMsg, AppRequest appRequest) {
						super.onFlowFailure(t, errorcode, strMsg, appRequest);
						DismissProgressDialog();
						ShowMsg(appRequest.getAttr("result").toString());

					}

				});
	}

	/**
	 * Runs the delayed menu actions. what 0 shows the rename popup and what 1 shows the delete
	 * confirmation, both centred over ll_myroute. The delete dialog is sized to the screen width
	 * and height from ContextUtil.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				routeUpdatePopup.showAtLocation(ll_myroute,
						Gravity.CENTER, 0, 0);
				break;
			case 1:
				dialogpopup.showAtLocation(ll_myroute,
						Gravity.CENTER, 0, 0,
						ContextUtil.getWidth(MyRoadActivity.this),
						ContextUtil.getHeith(MyRoadActivity.this));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child started with request code 0 that returns RESULT_OK triggers a reload.
		// Cancelled results leave the list as it is.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				ShowProgressDialog("正在查询，请稍后...");
				getMyRoute();
			}
		}
	}

	/** 显示进度提示 */
	@Override
	public void ShowProgressDialog(String p_Message) {
		// A new dialog is created on each call and stored in m_ProgressDialog, so
		// DismissProgressDialog closes the latest one shown.
		m_ProgressDialog = new ProgressDialog(this);
		m_ProgressDialog.setMessage(p_Message);
		m_ProgressDialog.show();
	}

	/** 取消进度提示 */
	@Override
	public void DismissProgressDialog() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
		}
	}

	/** 显示消息提示 */
	@Override
	public void ShowMsg(final String pMsg) {
		Toast.makeText(MyRoadActivity.this, pMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void showLoading() {
		onStartLoading();
	}

	@Override
	protected void dismissLoading() {
		onStopLoading();
	}

	@Override
	protected void showLoadingFailed() {
		loading_failed.setVisibility(View.VISIBLE);
	}

	@Override
	protected void dismissLoadingFailed() {
		loading_failed.setVisibility(View.GONE);
	}

	@Override
	public void onStartLoading() {
		// Shows the overlay and runs the frame animation loaded in initView; onStopLoading
		// reverses both.
		loading.setVisibility(View.VISIBLE);
		animloading.start();
	}

	@Override
	public void onStopLoading() {
		loading.setVisibility(View.GONE);
		animloading.stop();
	}

}
