/*
 * Base for single-line lists: subclasses only turn a bean into text. getView writes that text into
 * an item_text row, reusing a recycled row when one is passed in.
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

/**
 * 单行文字列表Adapter：每行是item_text一个TextView，显示getText给出的文字。
 * The list is kept by reference; getItem returns the bean at the position.
 */
public abstract class TextAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> info;

	public TextAdapter(Context context, List<T> info) {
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
		// Item ids are plain positions, so an item's id changes when the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast below relies on the root of item_text being the TextView itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
		}
		((TextView) convertView).setText(getText(info.get(position)));
		return convertView;
	}

	protected abstract String getText(T item);
}
