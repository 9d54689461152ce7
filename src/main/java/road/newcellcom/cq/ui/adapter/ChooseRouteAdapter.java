/*
 * Shows each saved route as a plain text row of its route name; getItem returns the
 * MyRouteRecordInfo behind the tapped row.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;

/**
 * 路线操作--选择路线Adapter
 */
public class ChooseRouteAdapter extends TextAdapter<MyRouteRecordInfo> {

	public ChooseRouteAdapter(Context context, List<MyRouteRecordInfo> info) {
		super(context, info);
	}

	@Override
	protected String getText(MyRouteRecordInfo item) {
		return item.getRouteName();
	}
}
