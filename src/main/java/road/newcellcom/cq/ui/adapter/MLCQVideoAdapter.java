package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.LandscapeListInfo;

/**
 * 美丽重庆--景点视频列表Adapter：视频点名称和是否上线
 */
public class MLCQVideoAdapter extends BaseAdapter {
	private Context context;
	private List<LandscapeListInfo> info;

	public MLCQVideoAdapter(Context context, List<LandscapeListInfo> info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_road, parent, false);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.findViewById(R.id.btn_operate).setVisibility(View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_name.setText(info.get(position).getName());
		vh.tv_state.setText("1".equals(info.get(position).getIfonline()) ? "在线" : "未上线");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name, tv_state;
	}
}
