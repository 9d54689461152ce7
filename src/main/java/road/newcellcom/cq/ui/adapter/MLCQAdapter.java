package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.LandscapeAreaInfo;

/**
 * 美丽重庆--景区列表Adapter：景区图片和景区名(视频点数)
 */
public class MLCQAdapter extends BaseAdapter {
	private Context context;
	private List<LandscapeAreaInfo> info;

	public MLCQAdapter(Context context, List<LandscapeAreaInfo> info) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false);
			vh = new ViewHolder();
			vh.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			vh.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		LandscapeAreaInfo area = info.get(position);
		vh.tv_text.setText(area.getAname() + "(" + area.getVideocount() + ")");
		FinalBitmap.create(context).display(vh.iv_pic, area.getImgurl());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_pic;
		TextView tv_text;
	}
}
