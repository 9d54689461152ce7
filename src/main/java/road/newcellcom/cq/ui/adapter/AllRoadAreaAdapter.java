/*
 * Shows each area as a single text row of its name with its crossing count in brackets; for
 * example, videocount "12" reads as name(12).
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.AreaInfo;

/**
 * 全部路口--区域列表Adapter：区域名(路口数)
 */
public class AllRoadAreaAdapter extends TextAdapter<AreaInfo> {

	public AllRoadAreaAdapter(Context context, List<AreaInfo> info) {
		super(context, info);
	}

	/**
	 * Replaces the list reference without redrawing; notifyDataSetChanged must be called
	 * separately.
	 */
	public void setInfo(List<AreaInfo> info) {
		this.info = info;
	}

	@Override
	protected String getText(AreaInfo item) {
		return item.getAname() + "(" + item.getVideocount() + ")";
	}
}
