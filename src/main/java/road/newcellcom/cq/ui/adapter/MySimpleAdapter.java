/*
 * Lists parking lots from a list of ParkingListInfo, one row each showing name, free spaces,
 * update time and address. setList swaps in a new list and calls notifyDataSetChanged so the list
 * view binds again. getView reuses row views through a ViewHolder kept in each row's tag.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.ParkingListInfo;

/**
 * 停车场列表Adapter
 * 
 */
public class MySimpleAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	Context context = null;
	private List<ParkingListInfo> infos;
	public MySimpleAdapter(Context context, List<ParkingListInfo> infos) {
		super();
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
	}
	public void setList(List<ParkingListInfo> list){
		infos = list;
		// Without this call the list view would keep drawing rows from the old list.
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The count follows whichever list setList or the constructor last stored.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a row is first inflated, and recycled rows take their
		// holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.roadview_homepage_tcc_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
			viewHolder.ItemLeft = (TextView) convertView.findViewById(R.id.ItemLeft);
			viewHolder.ItemTime = (TextView) convertView.findViewById(R.id.ItemTime);
			viewHolder.ItemAddress = (TextView)convertView.findViewById(R.id.ItemAddress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ParkingListInfo parkingInfo = infos.get(position);
		String itemTitle = parkingInfo.getItem_name();
		viewHolder.ItemTitle.setText(itemTitle);
		// String concatenation turns a null value into the text "null".
		viewHolder.ItemLeft.setText("剩余车位:"+parkingInfo.getItem_left());
		String itemTime = parkingInfo.getItem_time();
		// 去掉秒；没有":"时原样显示
		int lastColon = itemTime != null ? itemTime.lastIndexOf(":") : -1;
		viewHolder.ItemTime.setText("更新时间："+(itemTime != null ? (lastColon >= 0 ? itemTime.substring(0, lastColon) : itemTime):""));
		viewHolder.ItemAddress.setText("地址:"+parkingInfo.getItem_address());
		return convertView;
	}
	
	class ViewHolder {
		TextView ItemTitle;
		TextView ItemLeft;
		TextView ItemTime;
		TextView ItemAddress;
	}
}
