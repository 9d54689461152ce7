/*
 * Shows each KeyValueBean by its display value; the id is not shown and stays on the bean that
 * getItem returns.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;

import road.newcellcom.cq.ui.bean.KeyValueBean;

/**
 * 车牌种类选择Adapter
 */
public class KeyValueAdapter extends TextAdapter<KeyValueBean> {

	public KeyValueAdapter(Context context, List<KeyValueBean> info) {
		super(context, info);
	}

	@Override
	protected String getText(KeyValueBean item) {
		return item.getValue();
	}
}
