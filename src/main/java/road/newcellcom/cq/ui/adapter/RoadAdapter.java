/*
 * Base for crossing lists. Subclasses supply a name, an online flag and a vid for each bean, and
 * getView puts them into an item_road row. The row's button sends that vid to whichever callback
 * is registered.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import road.newcellcom.cq.ui.R;

/**
 * 路口列表Adapter：每行item_road显示路口名、是否上线，"加入路线"按钮回调该路口的vid。
 * A row tap is left to the ListView's own item click.
 */
public abstract class RoadAdapter<T> extends TextAdapter<T> {
	/**
	 * May stay null, in which case the button does nothing.
	 */
	private RouteOperationCallBack callBack;

	public RoadAdapter(Context context, List<T> info) {
		super(context, info);
	}

	public void setInfo(List<T> info) {
		this.info = info;
	}

	public void setRouteOperationCallBack(RouteOperationCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_road, parent, false);
		}
		// item is final so the button's listener reports this row's vid. The state text shows 在线
		// for ifonline "1" and 未上线 for any other value, null included.
		final T item = info.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(getText(item));
		((TextView) convertView.findViewById(R.id.tv_state)).setText("1".equals(getIfonline(item)) ? "在线" : "未上线");
		Button operate = (Button) convertView.findViewById(R.id.btn_operate);
		// Text and listener are reset on every bind, so a recycled row reports the crossing it now
		// shows.
		operate.setText("加入路线");
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a callback set after the rows are drawn still receives
				// clicks.
				if (callBack != null) {
					callBack.routeOperationCallBack(getVid(item));
				}
			}
		});
		return convertView;
	}

	protected abstract String getIfonline(T item);

	protected abstract String getVid(T item);

	public interface RouteOperationCallBack {
		public void routeOperationCallBack(String vid);
	}
}
