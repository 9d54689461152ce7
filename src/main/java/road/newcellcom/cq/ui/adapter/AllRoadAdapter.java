package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.VideoInfo;

/**
 * 全部路口--路口列表Adapter：路口名、是否上线，"加入路线"按钮回调该路口的vid。
 * A row tap is left to the ListView's own item click.
 */
public class AllRoadAdapter extends BaseAdapter {
	private Context context;
	private List<VideoInfo> info;
	private RouteOperationCallBack callBack;

	public AllRoadAdapter(Context context, List<VideoInfo> info) {
		this.context = context;
		this.info = info;
	}

	public void setInfo(List<VideoInfo> info) {
		this.info = info;
	}

	public void setRouteOperationCallBack(RouteOperationCallBack callBack) {
		this.callBack = callBack;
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
			vh.btn_operate = (Button) convertView.findViewById(R.id.btn_operate);
			vh.btn_operate.setText("加入路线");
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final VideoInfo video = info.get(position);
		vh.tv_name.setText(video.getName());
		vh.tv_state.setText("1".equals(video.getIfonline()) ? "在线" : "未上线");
		vh.btn_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.routeOperationCallBack(String.valueOf(video.getVid()));
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name, tv_state;
		Button btn_operate;
	}

	public interface RouteOperationCallBack {
		public void routeOperationCallBack(String vid);
	}
}
