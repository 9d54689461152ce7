/*
 * Shows a fixed menu of four route actions, each row pairing a label from info with the drawable
 * at the same index in img. getItem returns the label and getItemId the position, so a click
 * handler can tell the actions apart by positions 0 to 3.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import road.newcellcom.cq.ui.R;

/**
 * 我的路线--设置Adapter
 *
 */
public class MyRouteSetAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * info and img are parallel arrays; for example, index 2 pairs the third label with
	 * roadview_myroute_sort_bg. Their lengths must stay equal, because getCount uses info.length
	 * while getView indexes img with the same position.
	 */
	private String[] info = {"修改名称","增删路口","重新排序","删除路线"};
	private int[] img = {R.drawable.roadview_myroute_update_bg,R.drawable.roadview_myroute_road_operation_bg_,
			R.drawable.roadview_myroute_sort_bg,R.drawable.roadview_myroute_delete_bg};
	public MyRouteSetAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return info.length;
	}

	@Override
	public Object getItem(int position) {
		return info[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows reuse the holder stored in their tag, so the lookups run once for each
		// inflated row.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.roadview_myroute_set_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_myroute_set_type_name = (TextView) convertView.findViewById(R.id.tv_myroute_set_type_name);
			viewHolder.iv_route_set_flag = (ImageView) convertView.findViewById(R.id.iv_route_set_flag);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_myroute_set_type_name.setText(info[position]);
		// The icon is set as the view's background, not as its image source.
		viewHolder.iv_route_set_flag.setBackgroundResource(img[position]);
		return convertView;
	}
	static class ViewHolder{
		private TextView tv_myroute_set_type_name;
		private ImageView iv_route_set_flag;
	}
}
