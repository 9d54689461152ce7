/*
 * Feeds VideoNameListInfo items into RoadAdapter's crossing rows, so each row shows a name, an
 * online state and an add-to-route button.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.VideoNameListInfo;

/**
 * 路况分类--视频列表Adapter
 */
public class DqzbVideoAdapter extends RoadAdapter<VideoNameListInfo> {

	public DqzbVideoAdapter(Context context, List<VideoNameListInfo> info) {
		super(context, info);
	}

	@Override
	protected String getText(VideoNameListInfo item) {
		return item.getName();
	}

	@Override
	protected String getIfonline(VideoNameListInfo item) {
		return item.getIfonline();
	}

	@Override
	protected String getVid(VideoNameListInfo item) {
		// String.valueOf turns the vid into the text that RoadAdapter hands to its callback.
		return String.valueOf(item.getVid());
	}
}
