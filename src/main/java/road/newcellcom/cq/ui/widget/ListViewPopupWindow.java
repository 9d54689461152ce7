package road.newcellcom.cq.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import road.newcellcom.cq.ui.R;

/**
 * Full-screen popup with a titled list, an optional hint above it and an optional "new route"
 * row below it. Callers close it themselves; a tap on the dimmed edge closes it too.
 */
public class ListViewPopupWindow extends PopupWindow {
	private View view;
	private ListView listview;
	private ItemClick itemClick;
	private AddNewRouteCallBack addNewRouteCallBack;

	public ListViewPopupWindow(Context context, String title) {
		super(LayoutInflater.from(context).inflate(R.layout.widget_listview_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		view = getContentView();
		((TextView) view.findViewById(R.id.widget_popup_title)).setText(title);
		listview = (ListView) view.findViewById(R.id.widget_popup_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (itemClick != null) {
					itemClick.setOnItemClick(parent, v, position, id);
				}
			}
		});
		view.findViewById(R.id.widget_popup_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addNewRouteCallBack != null) {
					addNewRouteCallBack.addNewRouteCallBack();
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showTopHint() {
		view.findViewById(R.id.widget_popup_hint).setVisibility(View.VISIBLE);
	}

	public void showBottomAddNewRoute() {
		view.findViewById(R.id.widget_popup_add).setVisibility(View.VISIBLE);
	}

	public void setAddAdapter(AddAdapter addAdapter) {
		addAdapter.addAdapter(listview);
	}

	public void setItemClick(ItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public void setAddNewRouteCallBack(AddNewRouteCallBack addNewRouteCallBack) {
		this.addNewRouteCallBack = addNewRouteCallBack;
	}

	public void show(View parent, int gravity, int x, int y, int width, int height) {
		setWidth(width);
		setHeight(height);
		showAtLocation(parent, gravity, x, y);
	}

	public void dimissPopupwindow() {
		dismiss();
	}

	public static interface AddAdapter {
		public void addAdapter(ListView listview);
	}

	public static interface ItemClick {
		public void setOnItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public static interface AddNewRouteCallBack {
		public void addNewRouteCallBack();
	}
}
