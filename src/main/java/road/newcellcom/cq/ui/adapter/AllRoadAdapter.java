/*
 * Supplies VideoInfo crossings to RoadAdapter's row layout by giving their name, online flag and
 * vid.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.VideoInfo;

/**
 * 全部路口--路口列表Adapter
 */
public class AllRoadAdapter extends RoadAdapter<VideoInfo> {

	public AllRoadAdapter(Context context, List<VideoInfo> info) {
		super(context, info);
	}

	@Override
	protected String getText(VideoInfo item) {
		return item.getName();
	}

	@Override
	protected String getIfonline(VideoInfo item) {
		return item.getIfonline();
	}

	@Override
	protected String getVid(VideoInfo item) {
		// String.valueOf turns the vid into the text that RoadAdapter passes on to its route
		// callback.
		return String.valueOf(item.getVid());
	}
}
