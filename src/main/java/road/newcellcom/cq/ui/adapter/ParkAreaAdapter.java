/*
 * Shows each ParkingAreaInfo as a text row of its region name, for choosing a region.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.ParkingAreaInfo;

/**
 * 区域选择Adapter（停车场区域、车友互动信息类别）
 */
public class ParkAreaAdapter extends TextAdapter<ParkingAreaInfo> {

	public ParkAreaAdapter(Context context, List<ParkingAreaInfo> info) {
		super(context, info);
	}

	@Override
	protected String getText(ParkingAreaInfo item) {
		return item.getRegionname();
	}
}
