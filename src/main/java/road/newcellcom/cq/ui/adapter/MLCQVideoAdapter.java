/*
 * Shows the video points of a scenic spot in RoadAdapter's crossing rows, each with its name and
 * online state.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.LandscapeListInfo;

/**
 * 美丽重庆--景点视频列表Adapter：视频点名称和是否上线(没有"加入路线"按钮)
 */
public class MLCQVideoAdapter extends RoadAdapter<LandscapeListInfo> {

	public MLCQVideoAdapter(Context context, List<LandscapeListInfo> info) {
		super(context, info);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The full road row is built first and the add-to-route button hidden afterwards.
		// RoadAdapter sets up that button on every bind, so it has to be hidden again every time.
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.btn_operate).setVisibility(View.GONE);
		return row;
	}

	@Override
	protected String getText(LandscapeListInfo item) {
		return item.getName();
	}

	@Override
	protected String getIfonline(LandscapeListInfo item) {
		return item.getIfonline();
	}

	@Override
	protected String getVid(LandscapeListInfo item) {
		// vid is already a String on this bean, so it is returned without conversion.
		return item.getVid();
	}
}
