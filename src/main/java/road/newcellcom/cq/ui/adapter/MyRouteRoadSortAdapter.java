/*
 * Shows a list of MyRouteRoadInfo entries with one road name per row. The list given to the
 * constructor goes both to ArrayAdapter and to the info field, and getList returns that same
 * field.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.MyRouteRoadInfo;

/**
 * 我的路线--设置--重新排序Adapter
 *
 */
public class MyRouteRoadSortAdapter extends ArrayAdapter<MyRouteRoadInfo>{
	
	private List<MyRouteRoadInfo> info;
	private Context context;
	
	ViewHodler viewHodler = null;
	
	public MyRouteRoadSortAdapter(Context context, List<MyRouteRoadInfo> objects) {
		super(context, R.layout.roadview_myroute_road_sort_item, objects);
		this.info = objects;
		this.context = context;
	}

	public List<MyRouteRoadInfo> getList(){
		return info;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, with convertView ignored. Passing parent with
		// attachToRoot false gives the row the parent's layout parameters without adding it to the
		// parent.
		convertView = LayoutInflater.from(context).inflate(R.layout.roadview_myroute_road_sort_item, parent, false);
		viewHodler = new ViewHodler();
		viewHodler.tv_road_name = (TextView)convertView.findViewById(R.id.tv_road_name);
		// The row shows only the entry's getRname value.
		viewHodler.tv_road_name.setText(info.get(position).getRname());
		return convertView;
	}
	static class ViewHodler{
		TextView tv_road_name; 
	}
}
