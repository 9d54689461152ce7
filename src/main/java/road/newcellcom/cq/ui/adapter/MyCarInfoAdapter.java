/*
 * Backs a list of the user's bound cars and the edit and delete flows started from each row.
 * getView shows each row's car type name and plate, and wires the row's icon to initAddCarPopup.
 * That method fills a full-screen popup from the chosen record. The popup's confirm button
 * validates input and calls updateMyCar, which on success reloads the whole list through
 * getMyCarBindInfo; its other button opens a delete confirmation that ends in deleteMyCar. The
 * fields key, tv_car_name and the popup references are shared between these steps, so the car type
 * picked in listpopup is what updateMyCar sends, and every request shows a progress dialog on
 * start and hides it in each callback.
 */
package road.newcellcom.cq.ui.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.bus.DataDictionary;
import road.newcellcom.cq.ui.bean.MyCarInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.AlertDialogPopupWindow;
import road.newcellcom.cq.ui.widget.AlertDialogPopupWindow.OnClickCallBack;
import road.newcellcom.cq.ui.widget.ListPoPupWindow;
import road.newcellcom.cq.ui.widget.ListPoPupWindow.AddAdapter;
import road.newcellcom.cq.ui.widget.ListPoPupWindow.ItemCallback;

/**
 * 我的车俩管理
 */
public class MyCarInfoAdapter extends BaseAdapter {

	/**
	 * Backing list for the rows; getMyCarBindInfo replaces it with the server result, while
	 * deleteMyCar removes entries from it in place, so a list handed to the constructor or setInfo
	 * can change under its caller.
	 */
	private List<MyCarInfo> info;
	private Context context;
	LayoutInflater inflater;
	/**
	 * Holds the most recent progress dialog; each ShowProgressDialog call overwrites it, so
	 * DismissProgressDialog closes only the latest one.
	 */
	private ProgressDialog m_ProgressDialog;

	/**
	 * Edit popup, rebuilt by every initAddCarPopup call; the update callbacks and the popup's own
	 * buttons dismiss whichever instance is current.
	 */
	private PopupWindow operationpopup;
	private TextView tv_car_name;
	private EditText et_carnum;
	private EditText et_carcjnum;
	private Button btn_ok;
	private Button btn_cancel;
	private ImageView iv_popup_cancel;
	private RelativeLayout rl_choose_cartype;

	/**
	 * Anchor view for every popup this adapter shows, supplied by the constructor.
	 */
	private LinearLayout ll_mycar;
	/**
	 * Car type picker, built once in the constructor and reused by every edit popup.
	 */
	private ListPoPupWindow listpopup;
	/**
	 * Car type code sent as car_type by updateMyCar; initAddCarPopup resets it to the selected
	 * record's type and a pick in listpopup overwrites it.
	 */
	private String key = "02";

	private AlertDialogPopupWindow popup;
	/**
	 * Shows the delete confirmation posted by initAlertDialogPopup; message code 0 is the only
	 * case acted on, and it sizes the popup to the screen width and height reported by
	 * ContextUtil.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				popup.showAtLocation(ll_mycar, Gravity.CENTER, 0, 0,
						(ContextUtil.getWidth(context)),
						(ContextUtil.getHeith(context)));
				break;
			default:
				break;
			}
		}
	};

	public MyCarInfoAdapter(Context mContext, List<MyCarInfo> list,LinearLayout layout) {
		context = mContext;
		this.info = list;
		inflater = LayoutInflater.from(context);
		ll_mycar = layout;
		// The picker must exist before any row opens an edit popup, because the type row's click
		// handler calls listpopup.showAtLocation.
		this.initCarTypeChoosePopup();
	}

	public List<MyCarInfo> getInfo() {
		return info;
	}

	public void setInfo(List<MyCarInfo> info) {
		this.info = info;
	}

	public int getCount() {
		return info.size();
	}

	public Object getItem(int position) {
		return info.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView through its ViewHolder tag when one is passed; a new click listener is
	 * still set on each call, so the icon always opens the popup for the row's current position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int selectId = position;
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.roadview_personalcenter_mycar_item, null);
			vh = new ViewHolder();
			vh.tv_cartype = (TextView) convertView
					.findViewById(R.id.tv_carname);
			vh.iv_car_set = (ImageView) convertView
					.findViewById(R.id.iv_mycar_set);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Row text is the car type name, a space, then the plate; a type name X with plate AB1234
		// shows as "X AB1234".
		vh.tv_cartype.setText(new StringBuilder(String.valueOf(
				ContextUtil.getCarName(info.get(position).getCar_type())))
				.append(" ").append(info.get(position).getCar_num()).toString());
		// A non-focusable icon leaves the ListView row itself able to receive item clicks.
		vh.iv_car_set.setFocusable(false);
		vh.iv_car_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initAddCarPopup(selectId);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_cartype;
		private ImageView iv_car_set;
	}

	/**
	 * Reloads the bound cars from the server, replaces info with the "result" attribute and
	 * redraws; the failure callbacks only close the progress dialog and leave the list as it was.
	 */
	private void getMyCarBindInfo() {
		// The signature is the MD5 of "gtmobile", the current Unix time in seconds and
		// FlowConsts.MD5_KEY concatenated; with time 1000 the input is "gtmobile1000" followed by
		// the key, and the same seconds value is sent as timestamp.
		long time = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil.encodeMD5("gtmobile" + time + FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		//以上都是固定参数
		params.put("flowid", "get_mycar_bind_info");
		params.put("urlpath", FlowConsts.weizhang_bindlist);
		params.put("icpname", "gtmobile");
		params.put("timestamp",String.valueOf(time));
		params.put("authstring", authstring);
		SceLoad.getInstances().doWork(context, params,
				new SceLoadCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						ShowProgressDialog("正在查询，请稍后...");
					}

					@Override
					public void onSuccess(AppRequest t) {
						super.onSuccess(t);
						DismissProgressDialog();
						// Unchecked cast: the "result" attribute is taken to hold a List of
						// MyCarInfo.
						info = (List<MyCarInfo>) t.getAttr("result");
						notifyDataSetChanged();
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
					}

					@Override
					public void onFlowFailure(Throwable t, Integer errorcode,
							String strMsg, AppRequest appRequest) {
						super.onFlowFailure(t, errorcode, strMsg, appRequest);
						DismissProgressDialog();
					}
				});
	}

	/**
	 * Sends the edited plate and frame number with the current key as car_type. On success it
	 * closes the edit popup and refetches the full list instead of patching one row; on filter or
	 * flow failure it also closes the popup and toasts the server's "result" text.
	 */
	private void updateMyCar(String id, String car_num, String car_license) {
		long time = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil
				.encodeMD5("gtmobile" + time + FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		// 以上都是固定参数
		params.put("flowid", "update_mycar_bind_info");
		params.put("urlpath", FlowConsts.weizhang_bind_update);
		// p的参数是不固定的
		params.put("id", id);
		params.put("car_num", car_num);
		params.put("car_license", car_license);
		params.put("car_type", key);
		// 以下都是固定参数
		params.put("icpname", "gtmobile");
		params.put("timestamp", String.valueOf(time));
		params.put("authstring", authstring);
		SceLoad.getInstances().doWork(context, params, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				ShowProgressDialog("正在处理，请稍后...");
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				if (operationpopup != null) {
					operationpopup.dismiss();
				}
				getMyCarBindInfo();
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
				if (operationpopup != null) {
					operationpopup.dismiss();
				}
				ShowMsg(appRequest.getAttr("result").toString());
			}

			@Override
			public void onFlowFailure(Throwable t, Integer errorcode,
					String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				if (operationpopup != null) {
					operationpopup.dismiss();
				}
				ShowMsg(appRequest.getAttr("result").toString());
			}
		});
	}

	/**
	 * Deletes the record at position on the server; the same index is removed from info only in
	 * onSuccess, so the local list changes only after the server accepts the delete.
	 */
	private void deleteMyCar(final int position) {
		long time = System.currentTimeMillis() / 1000;
		String authstring = ContextUtil
				.encodeMD5("gtmobile" + time + FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		// 以上都是固定参数
		params.put("flowid", "delete_mycar_bind_info");
		params.put("urlpath", FlowConsts.weizhang_bind_delete);
		// p的参数是不固定的
		params.put("id", info.get(position).getId());
		// 以下都是固定参数
		params.put("icpname", "gtmobile");
		params.put("timestamp", String.valueOf(time));
		params.put("authstring", authstring);
		SceLoad.getInstances().doWork(context, params, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				ShowProgressDialog("正在处理，请稍后...");
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				info.remove(position);
				notifyDataSetChanged();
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
	 * Fills the picker's single list from DataDictionary.getCpzl(); a click writes that entry's
	 * value into tv_car_name and its id into key.
	 */
	private void initCarTypeChoosePopup() {
		listpopup = new ListPoPupWindow(context);
		listpopup.hiddeRightListView();
		listpopup.setAddAdapter(new AddAdapter() {
			@Override
			public void addAdapter(ListView listview) {
				KeyValueAdapter groupAdapter = new KeyValueAdapter(context,
						DataDictionary.getCpzl());
				listview.setAdapter(groupAdapter);
			}
		});
		listpopup.setItemCallback(new ItemCallback() {
			@Override
			public void setOnItemClickListener(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// tv_car_name is the field set by the latest initAddCarPopup, so a pick updates
				// the edit popup currently on screen.
				tv_car_name.setText(DataDictionary.getCpzl().get(position)
						.getValue());
				key = DataDictionary.getCpzl().get(position).getId();
			}
		});
	}

	/**
	 * Inflates a fresh edit layout, fills it from the record at selectId and shows it full screen
	 * over ll_mycar. The view fields are reassigned on every call, which the picker callback and
	 * the button handlers depend on.
	 */
	private void initAddCarPopup(final int selectId) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.roadview_mycar_upd_and_del_popup, null);
		iv_popup_cancel = (ImageView) view.findViewById(R.id.iv_popup_cancel);
		iv_popup_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				operationpopup.dismiss();
			}
		});
		rl_choose_cartype = (RelativeLayout) view
				.findViewById(R.id.rl_choose_cartype);
		tv_car_name = (TextView) view.findViewById(R.id.tv_car_name);
		rl_choose_cartype.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listpopup.showAtLocation(ll_mycar, Gravity.CENTER, 0, 0,
						ContextUtil.getWidth(context)
								- ContextUtil.dip2px(context, 30), LayoutParams.WRAP_CONTENT);
			}
		});
		et_carnum = (EditText) view.findViewById(R.id.et_carnum);
		et_carcjnum = (EditText) view.findViewById(R.id.et_carcjnum);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		tv_car_name.setText(ContextUtil.getCarName(info.get(selectId)
				.getCar_type()));
		// Resetting key here means saving without picking a new type resubmits the record's own
		// type rather than one left over from an earlier popup.
		key=info.get(selectId).getCar_type();
		et_carnum.setText(info.get(selectId).getCar_num());
		et_carcjnum.setText(info.get(selectId).getCar_license());
		System.out.println("selectId--------->" + selectId + "id---------->"
				+ info.get(selectId).getId());
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: plate present, plate exactly 6 characters with no Chinese,
				// frame number present, frame number exactly 4 characters with no Chinese;
				// updateMyCar runs only when all pass. Plate "AB1234" with frame "5678" passes,
				// while a 7-character plate stops at the second toast.
				if (TextUtils.isEmpty(et_carnum.getText().toString())) {
					ShowMsg("请输入车牌号码");
				} else if (et_carnum.getText().toString().length() != 6
						|| ContextUtil.isContainChinese(et_carnum.getText().toString())) {
					ShowMsg("请正确输入车牌号码");
				} else {
					if (TextUtils.isEmpty(et_carcjnum.getText().toString())) {
						ShowMsg("请输入车架号码");
					} else if (et_carcjnum.getText().toString().length() != 4
							|| ContextUtil.isContainChinese(et_carcjnum.getText().toString())) {
						ShowMsg("请正确输入车架号码");
					} else {
						System.out.println("selectId--------->" + selectId
								+ "id---------->" + info.get(selectId).getId());
						updateMyCar(info.get(selectId).getId(), et_carnum
								.getText().toString(), et_carcjnum.getText()
								.toString());
					}
				}
			}
		});
		// This button closes the edit popup and asks for delete confirmation, listing the record's
		// plate, frame number and car type on separate lines.
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operationpopup.dismiss();
				System.out.println("id-------------->"
						+ info.get(selectId).getId());
				initAlertDialogPopup(context.getResources().getText(
						R.string.waring).toString(),
						new StringBuilder(
								String.valueOf(context
										.getResources()
										.getText(
												R.string.roadview_personal_center_mycar_num)
										.toString()))
								.append(info.get(selectId).getCar_num())
								.append("\n")
								.append(context
										.getResources()
										.getText(
												R.string.roadview_personal_center_mycar_cjnum)
										.toString())
								.append(info.get(selectId).getCar_license())
								.append("\n")
								.append(context
										.getResources()
										.getText(
												R.string.roadview_personal_center_mycar_type)
										.toString())
								.append(ContextUtil.getCarName(info.get(
										selectId).getCar_type()))
								.append("\n").append("您确定删除该条记录？")
								.toString(), selectId);
			}
		});
		// A background drawable together with the focusable and outside-touchable settings lets
		// back presses and touches outside the content dismiss the popup.
		operationpopup = new PopupWindow(context);
		operationpopup.setHeight(LayoutParams.MATCH_PARENT);
		operationpopup.setWidth(LayoutParams.MATCH_PARENT);
		operationpopup.setContentView(view);

		operationpopup.setAnimationStyle(R.style.roadview_animation_popup);
		operationpopup.setBackgroundDrawable(new BitmapDrawable());
		operationpopup.setFocusable(true);
		operationpopup.setOutsideTouchable(true);
		// 控件
		operationpopup.showAtLocation(ll_mycar, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds a new dialog on every call instead of reusing m_ProgressDialog.
	 */
	public void ShowProgressDialog(String p_Message) {
		m_ProgressDialog = new ProgressDialog(context);
		m_ProgressDialog.setMessage(p_Message);
		m_ProgressDialog.show();
	}

	/**
	 * Does nothing when no dialog has been created yet.
	 */
	public void DismissProgressDialog() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
		}
	}

	public void ShowMsg(String pMsg) {
		Toast.makeText(context, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The Yes button closes the dialog before deleting the item at position. The No button only
	 * closes it.
	 */
	protected AlertDialog ShowAlertDialog(String p_Title, String p_Message,
			final int position) {
		return new AlertDialog.Builder(context)
				.setTitle(p_Title)
				.setMessage(p_Message)
				.setPositiveButton(R.string.app_ButtonTextYes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deleteMyCar(position);
							}
						})
				.setNegativeButton(R.string.app_ButtonTextNo,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Builds the confirmation popup, whose confirm callback closes it and calls deleteMyCar for
	 * position. It is shown through handler 600 ms later rather than at once, after the caller has
	 * already dismissed the edit popup.
	 */
	private void initAlertDialogPopup(String p_Title, String p_Message,
			final int position) {
		popup = new AlertDialogPopupWindow(context, p_Title, p_Message);
		popup.hideTopbarCancelBtn();
		popup.setOnClickCallBack(new OnClickCallBack() {
			@Override
			public void setOnClick() {
				popup.dimissDialog();
				deleteMyCar(position);
			}
		});
		Message message = new Message();
		message.what = 0;
		handler.sendMessageDelayed(message, 600);
	}
}
