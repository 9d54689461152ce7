/*
 * Shows each area as a single text row of its name alone, without the crossing count that the
 * other area adapters add.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.AreaInfo;

/**
 * 添加路口--选择区域Adapter
 */
public class ChooseAreaAdapter extends TextAdapter<AreaInfo> {

	public ChooseAreaAdapter(Context context, List<AreaInfo> info) {
		super(context, info);
	}

	@Override
	protected String getText(AreaInfo item) {
		return item.getAname();
	}
}
