/*
 * Shows each topic area as a text row of its areaname followed by its crossing count in brackets;
 * for example, videocount "5" gives name(5).
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.DqzbAreaInfo;

/**
 * 路况分类--区域选择Adapter：区域名(路口数)
 */
public class DqzbAreaAdapter extends TextAdapter<DqzbAreaInfo> {

	public DqzbAreaAdapter(Context context, List<DqzbAreaInfo> info) {
		super(context, info);
	}

	@Override
	protected String getText(DqzbAreaInfo item) {
		return item.getAreaname() + "(" + item.getVideocount() + ")";
	}
}
