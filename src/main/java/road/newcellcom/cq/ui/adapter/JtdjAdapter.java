/*
 * Lists driving-service companies as plain text rows of their names.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.HelpdrivingInfo;

/**
 * 交通代驾列表Adapter：代驾公司名称
 */
public class JtdjAdapter extends TextAdapter<HelpdrivingInfo> {

	public JtdjAdapter(Context context, List<HelpdrivingInfo> info) {
		super(context, info);
	}

	/**
	 * Replaces the list reference only; the new data shows after a separate notifyDataSetChanged.
	 */
	public void setInfo(List<HelpdrivingInfo> info) {
		this.info = info;
	}

	@Override
	protected String getText(HelpdrivingInfo item) {
		return item.getName();
	}
}
