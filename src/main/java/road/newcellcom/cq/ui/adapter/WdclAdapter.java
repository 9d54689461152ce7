/*
 * Lists the user's cars from a MyCarInfo list, each row showing the car number and the label that
 * DataDictionary returns for the car's type key. Rows are reused through a ViewHolder kept in each
 * row's tag, and the divider image is hidden only on the last row.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.bus.DataDictionary;
import road.newcellcom.cq.ui.bean.MyCarInfo;

public class WdclAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Held by reference, so changes to the caller's list show once notifyDataSetChanged is called.
	 */
	private List<MyCarInfo> list;
	
	static class ViewHolder{
		TextView lxtv,cptv ;
		ImageView ivpopuline;
	}
	public WdclAdapter(Context context, List<MyCarInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.roadview_wzcx_wdclitem, null);
			holder = new ViewHolder();
			// The holder is tagged before its fields are filled. This works because the tag is the
			// same object that the next lines fill in.
			convertView.setTag(holder);
			holder.lxtv = (TextView) convertView.findViewById(R.id.lxtv);
			holder.cptv = (TextView) convertView.findViewById(R.id.cptv);
			holder.ivpopuline = (ImageView) convertView.findViewById(R.id.ivpopuline);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lxtv.setText(list.get(position).getCar_num());
		// The type key is turned into display text by DataDictionary.getValueByKey.
		holder.cptv.setText(DataDictionary.getValueByKey(list.get(position).getCar_type()));
		// Rows are recycled, so visibility is set in both branches. With 3 cars, position 2 hides
		// the divider, and a view reused later for position 0 shows it again.
		if(position==list.size()-1){
			holder.ivpopuline.setVisibility(View.GONE);
		}else{
			holder.ivpopuline.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
