package road.newcellcom.cq.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import road.newcellcom.cq.ui.R;

/**
 * List with a pull-to-refresh header and a "加载更多" footer. Pulling the top of the list down and
 * letting go calls onRefresh; a tap on the footer, or a scroll that stops at the end, calls
 * onLoadMore. Each stays busy until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {
	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullRefresh;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newRow();
		footer = newRow();
		footer.setText(R.string.widget_load_more);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && getFooterViewsCount() > 0
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		showHeader();
		setPullRefreshEnable(true);
	}

	private TextView newRow() {
		TextView row = new TextView(getContext());
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		row.setPadding(0, pad, 0, pad);
		row.setGravity(Gravity.CENTER);
		return row;
	}

	private void showHeader() {
		String text = getContext().getString(refreshing ? R.string.widget_refreshing : R.string.widget_pull_refresh);
		if (refreshTime != null) {
			text += "\n" + getContext().getString(R.string.widget_refresh_time, refreshTime);
		}
		header.setText(text);
	}

	private void startLoadMore() {
		if (!loading) {
			loading = true;
			footer.setText(R.string.widget_loading);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullRefresh && !refreshing
				&& getFirstVisiblePosition() == 0 && ev.getY() - downY > 2 * header.getHeight()) {
			refreshing = true;
			showHeader();
			if (listener != null) {
				listener.onRefresh();
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		removeHeaderView(header);
		if (enable) {
			addHeaderView(header, null, false);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		removeFooterView(footer);
		if (enable) {
			addFooterView(footer, null, false);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		showHeader();
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(R.string.widget_load_more);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showHeader();
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
