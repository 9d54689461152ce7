/*
 * Renders message rows with phone, time, readable content and an optional picture. getView takes
 * the bean at the position, asks getContent for displayable text and loads the picture with
 * FinalBitmap. Tapping the picture starts CyhdImageActivity with the path under the picpath extra.
 * The list is held by reference: setList swaps it out, while addAll grows the current list in
 * place.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.homepage.CyhdImageActivity;
import road.newcellcom.cq.ui.bean.Cyhd;
import road.newcellcom.cq.ui.util.Base64;

/**
 * 车友互动--信息列表Adapter：电话、时间、内容和图片（无图片时隐藏），点击图片打开CyhdImageActivity。
 * Content comes Base64 encoded unless needDecode is "N".
 */
public class CyhdHollAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so addAll changes this very object, which may also be the caller's list.
	 */
	private ArrayList<Cyhd> list;

	public CyhdHollAdapter(Context context, ArrayList<Cyhd> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list and redraws at once.
	 */
	public void setList(ArrayList<Cyhd> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page to the list shown and redraws.
	 */
	public void addAll(ArrayList<Cyhd> more) {
		list.addAll(more);
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder lookup avoids four findViewById calls each time a recycled row is bound.
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cyhd, parent, false);
			vh = new ViewHolder();
			vh.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Cyhd cyhd = list.get(position);
		vh.tv_phone.setText(cyhd.getTelephone());
		vh.tv_time.setText(cyhd.getLogtime());
		vh.tv_content.setText(getContent(cyhd));
		// Declared final so the click listener can capture it; each bind captures the path of the
		// message the row shows now.
		final String picpath = cyhd.getPicpath();
		// Visibility is set in both branches, because a recycled row may still carry the state of
		// its previous message.
		if (TextUtils.isEmpty(picpath)) {
			vh.iv_pic.setVisibility(View.GONE);
		} else {
			vh.iv_pic.setVisibility(View.VISIBLE);
			FinalBitmap.create(context).display(vh.iv_pic, picpath);
			vh.iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity is started from the adapter's context with the picture path as
					// its only extra.
					Intent intent = new Intent(context, CyhdImageActivity.class);
					intent.putExtra("picpath", picpath);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private String getContent(Cyhd cyhd) {
		// Content is decoded unless the flag is exactly "N", so a null or any other flag leads to
		// Base64 decoding.
		if ("N".equals(cyhd.getNeedDecode())) {
			return cyhd.getContent();
		}
		// If decoding or the UTF-8 conversion throws, the raw content is shown as it arrived
		// instead of failing the row.
		try {
			return new String(Base64.decode(cyhd.getContent()), "utf-8");
		} catch (Exception e) {
			return cyhd.getContent();
		}
	}

	/**
	 * Holds the three text views and the picture view found once at inflation.
	 */
	static class ViewHolder {
		TextView tv_phone, tv_time, tv_content;
		ImageView iv_pic;
	}
}
