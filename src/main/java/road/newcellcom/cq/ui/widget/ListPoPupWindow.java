package road.newcellcom.cq.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import road.newcellcom.cq.ui.R;

/**
 * Drop-down picker with a left and a right list (callers use the left one only). The caller fills
 * the list in AddAdapter; a tap on a row reaches ItemCallback and closes the popup.
 */
public class ListPoPupWindow extends PopupWindow {
	private View view;
	private ListView listview;
	private ItemCallback itemCallback;

	public ListPoPupWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.widget_list_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		view = getContentView();
		listview = (ListView) view.findViewById(R.id.widget_list_left);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (itemCallback != null) {
					itemCallback.setOnItemClickListener(parent, v, position, id);
				}
				dismiss();
			}
		});
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void hiddeRightListView() {
		view.findViewById(R.id.widget_list_right).setVisibility(View.GONE);
	}

	public void hideBottomShadow() {
		view.findViewById(R.id.widget_list_shadow).setVisibility(View.GONE);
	}

	public void setListViewHeight(int height) {
		listview.getLayoutParams().height = height;
	}

	/** Runs at once, so the caller may show the popup from inside addAdapter. */
	public void setAddAdapter(AddAdapter addAdapter) {
		addAdapter.addAdapter(listview);
	}

	public void setItemCallback(ItemCallback itemCallback) {
		this.itemCallback = itemCallback;
	}

	public void showAtLocation(View parent, int gravity, int x, int y, int width, int height) {
		setWidth(width);
		setHeight(height);
		showAtLocation(parent, gravity, x, y);
	}

	public static interface AddAdapter {
		public void addAdapter(ListView listview);
	}

	public static interface ItemCallback {
		public void setOnItemClickListener(AdapterView<?> parent, View view, int position, long id);
	}
}
