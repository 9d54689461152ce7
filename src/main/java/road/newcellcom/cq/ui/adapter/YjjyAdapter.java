/*
 * Binds a list of HelpdrivingInfo records to rows of a list view, each row showing a name, two
 * text blocks and a "Tel:" button, with a header that expands or folds the content block. getView
 * inflates a row once, keeps its child views in a HolderView stored as the row's tag, and on reuse
 * fetches them back and resets the arrow and content height before filling in the new record. Each
 * row gets its own AnimUpDown, which both the header click and a global layout listener use on the
 * same content block. Tapping the button hands the record's phone number to the hosting
 * YjjyActivity.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.homepage.AnimUpDown;
import road.newcellcom.cq.ui.activity.homepage.YjjyActivity;
import road.newcellcom.cq.ui.bean.HelpdrivingInfo;

public class YjjyAdapter extends BaseAdapter {
	/**
	 * The caller's list itself is held, not a copy, so count, items and rows always reflect its
	 * current contents; it must not be null.
	 */
	List<HelpdrivingInfo> helpdrivingInfos;
	/**
	 * Used to inflate rows, and cast to YjjyActivity when the phone button is tapped, so it must
	 * be that activity or the tap throws ClassCastException.
	 */
	Context pContext;
	/**
	 * Shared across every getView call and overwritten on each one, which is why the listeners
	 * below capture final locals instead of reading this field later.
	 */
	HolderView holder = null;

	public YjjyAdapter(Context pContext, List<HelpdrivingInfo> helpdrivingInfos) {
		this.helpdrivingInfos = helpdrivingInfos;
		this.pContext = pContext;
	}
	
	@Override
	public int getCount() {
		return helpdrivingInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return helpdrivingInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row: inflate it and look up each child once; a recycled
		// row carries its HolderView in its tag.
		if (convertView == null) {
			holder = new HolderView();
			// With a null parent the row root's own layout_* attributes are ignored, and the list
			// supplies default layout params.
			convertView = LayoutInflater.from(pContext).inflate(R.layout.roadview_homepage_yjjyitem, null);
			holder.announcerl = (RelativeLayout) convertView.findViewById(R.id.announcerl);
			holder.titletv = (TextView) convertView.findViewById(R.id.titletv);
			holder.dhtv = (Button) convertView.findViewById(R.id.dhtv);
			holder.gsjjtv = (TextView) convertView.findViewById(R.id.gsjjtv);
			holder.gsjjcontenttv = (TextView) convertView.findViewById(R.id.gsjjcontenttv);
			holder.wxtxtv = (TextView) convertView.findViewById(R.id.wxtxtv);
			holder.iconiv = (ImageView) convertView.findViewById(R.id.iconiv);
			holder.wxtxcontenttv = (TextView) convertView.findViewById(R.id.wxtxcontenttv);
			holder.contentll = (LinearLayout) convertView.findViewById(R.id.contentll);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// A recycled row starts as a fresh one: the arrow without a state tag, and the content at its
		// own height, which the layout listener below measures and folds away.
		holder.iconiv.setTag(null);
		holder.iconiv.setBackgroundResource(R.drawable.roadview_yjjy_triangleright);
		holder.contentll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		holder.contentll.requestLayout();
		helpdrivingInfos.get(position).getLogtime();
		holder.titletv.setText(helpdrivingInfos.get(position).getName());
		holder.gsjjcontenttv.setText(helpdrivingInfos.get(position).getCompanytext());
		holder.wxtxcontenttv.setText(helpdrivingInfos.get(position).getMemo());
		holder.dhtv.setText("Tel:" + helpdrivingInfos.get(position).getPhone());
		// These finals pin the views and phone of this row and position, so a click acts on the
		// row it was bound for even after the shared holder field has moved on.
		final LinearLayout contentll = holder.contentll;
		final AnimUpDown animUpDown = new AnimUpDown(contentll);
		final ImageView iconiv = holder.iconiv;
		final String phone = helpdrivingInfos.get(position).getPhone();
		holder.dhtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((YjjyActivity)pContext).callPhone(phone);
		}});
		holder.announcerl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow's tag holds the toggle state: "false" flips to "true" with the down
				// arrow, while any other value, null included, sets "false" with the right arrow.
				Object tag = iconiv.getTag();
				String tagText = "";
				if (tag != null) {
					tagText = tag.toString();
				}
				if ("false".equals(tagText)){
					iconiv.setTag("true");
					iconiv.setBackgroundResource(R.drawable.roadview_yjjy_triangledown);
				} else {
					iconiv.setBackgroundResource(R.drawable.roadview_yjjy_triangleright);
					iconiv.setTag("false");
				}				
				// The arrow is updated first, then the row's position and content block go to this
				// row's AnimUpDown.
				animUpDown.contentDetail(position, contentll);
		}});
		// The listener comes from this row's AnimUpDown instance, so it acts on the same content
		// block the header click uses.
		holder.contentll.getViewTreeObserver().addOnGlobalLayoutListener(animUpDown.new PTROnGlobalLayoutListener(contentll));		
		return convertView;
	}

	public class HolderView {
		RelativeLayout announcerl;
		TextView titletv;
		Button dhtv;
		TextView gsjjtv;
		TextView gsjjcontenttv;
		TextView wxtxtv;
		TextView wxtxcontenttv;
		ImageView iconiv;
		LinearLayout contentll;
	}
}
