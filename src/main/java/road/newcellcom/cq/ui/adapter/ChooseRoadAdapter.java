/*
 * Shows each VideoInfo crossing as a plain text row of its name, without the online state or route
 * button of RoadAdapter rows.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.VideoInfo;

/**
 * 添加路口--选择路口Adapter
 */
public class ChooseRoadAdapter extends TextAdapter<VideoInfo> {

	public ChooseRoadAdapter(Context context, List<VideoInfo> info) {
		super(context, info);
	}

	@Override
	protected String getText(VideoInfo item) {
		return item.getName();
	}
}
