/*
 * Lists recently browsed crossings as text rows of their names.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.RecentBrowseInfo;

/**
 * 最近浏览Adapter：路口名称
 */
public class RecentBrowseAdapter extends TextAdapter<RecentBrowseInfo> {

	public RecentBrowseAdapter(Context context, List<RecentBrowseInfo> info) {
		super(context, info);
	}

	/**
	 * Replaces the list reference only; the rows change after a separate notifyDataSetChanged.
	 */
	public void setInfo(List<RecentBrowseInfo> info) {
		this.info = info;
	}

	@Override
	protected String getText(RecentBrowseInfo item) {
		return item.getName();
	}
}
