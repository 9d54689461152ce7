/*
 * Shows scenic areas as picture rows. Each item_pic row gets the area name with its video count in
 * brackets and an image loaded by FinalBitmap from the area's imgurl.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.LandscapeAreaInfo;

/**
 * 美丽重庆--景区列表Adapter：景区图片和景区名(视频点数)
 */
public class MLCQAdapter extends TextAdapter<LandscapeAreaInfo> {

	public MLCQAdapter(Context context, List<LandscapeAreaInfo> info) {
		super(context, info);
	}

	@Override
	protected String getText(LandscapeAreaInfo area) {
		return area.getAname() + "(" + area.getVideocount() + ")";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates item_pic instead of the base item_text, because these rows carry an image
		// beside the text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false);
		}
		LandscapeAreaInfo area = info.get(position);
		((TextView) convertView.findViewById(R.id.tv_text)).setText(getText(area));
		// Views are looked up again on every bind since no holder is kept, and the image URL is
		// taken straight from the bean.
		FinalBitmap.create(context).display((ImageView) convertView.findViewById(R.id.iv_pic), area.getImgurl());
		return convertView;
	}
}
