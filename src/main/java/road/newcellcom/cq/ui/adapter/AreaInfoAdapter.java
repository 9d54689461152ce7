/*
 * Shows areas as single text rows for choosing one, formatted the same way as in
 * AllRoadAreaAdapter.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.AreaInfo;

/**
 * 全部路口--区域选择Adapter：区域名(路口数)
 */
public class AreaInfoAdapter extends TextAdapter<AreaInfo> {

	public AreaInfoAdapter(Context context, List<AreaInfo> info) {
		super(context, info);
	}

	@Override
	protected String getText(AreaInfo item) {
		// A null videocount appears as the text null, because string concatenation converts it.
		return item.getAname() + "(" + item.getVideocount() + ")";
	}
}
