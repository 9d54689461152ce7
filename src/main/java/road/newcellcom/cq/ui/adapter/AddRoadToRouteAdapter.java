/*
 * Reuses the item_road row layout of the crossing lists, hiding its state text and turning its
 * operation button into a delete button, so each row shows just a crossing name. The adapter and
 * its caller share one list object, so a removal made here is the same removal the caller sees.
 * The position passed to the callback is the index the row had before it was removed.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.VideoInfo;
import road.newcellcom.cq.ui.widget.AlertDialogPopupWindow;

/**
 * 路线--已添加路口列表Adapter：路口名和"删除"按钮。删除经确认后从调用者的同一个list中移除该行，
 * 然后以该position回调AddRoadBackCall，调用者据此同步它的路口名列表。
 */
public class AddRoadToRouteAdapter extends TextAdapter<VideoInfo> {
	/** Anchor of the delete confirmation popup; must be attached to a window. */
	private LinearLayout ll_add_road;
	/**
	 * May stay null; a confirmed deletion then still removes the row and redraws, but nothing else
	 * is told.
	 */
	private AddRoadBackCall addRoadBackCall;

	public AddRoadToRouteAdapter(Context context, List<VideoInfo> info, LinearLayout layout) {
		super(context, info);
		this.ll_add_road = layout;
	}

	/**
	 * Only swaps the list reference; no notifyDataSetChanged follows, so a redraw has to be asked
	 * for separately.
	 */
	public void setInfo(List<VideoInfo> info) {
		this.info = info;
	}

	public void setAddRoadBackCall(AddRoadBackCall addRoadBackCall) {
		this.addRoadBackCall = addRoadBackCall;
	}

	@Override
	protected String getText(VideoInfo item) {
		return item.getName();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_road, parent, false);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.btn_operate = (Button) convertView.findViewById(R.id.btn_operate);
			// The button text and the hidden state view are set once at inflation, and recycled
			// rows keep them.
			vh.btn_operate.setText("删除");
			convertView.findViewById(R.id.tv_state).setVisibility(View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_name.setText(getText(info.get(position)));
		// A new listener is set on every bind, so a recycled row deletes the position it shows
		// now, not the one it was first built for.
		vh.btn_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialogPopupWindow popup = new AlertDialogPopupWindow(context, context
						.getResources().getText(R.string.waring).toString(), "您确定删除路口"
						+ info.get(position).getName() + "？");
				popup.setOnClickCallBack(new AlertDialogPopupWindow.OnClickCallBack() {
					@Override
					public void setOnClick() {
						popup.dimissDialog();
						// Removal happens before the callback, so when refreshList runs, later
						// rows have already shifted down by one. For example, removing position 1
						// from [A, B, C] leaves [A, C] and reports 1.
						info.remove(position);
						notifyDataSetChanged();
						if (addRoadBackCall != null) {
							addRoadBackCall.refreshList(position);
						}
					}
				});
				// The popup is placed at the centre of the window that holds ll_add_road.
				popup.showAtLocation(ll_add_road, Gravity.CENTER, 0, 0);
			}
		});
		return convertView;
	}

	/**
	 * Caches the two row views found at inflation, so rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView tv_name;
		Button btn_operate;
	}

	/**
	 * refreshList receives the removed row's former index, after the shared list has already
	 * dropped it.
	 */
	public static interface AddRoadBackCall {
		public void refreshList(int position);
	}
}
