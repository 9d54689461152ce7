/*
 * Shows one violation record per row from a list of maps, reading each map's "content" entry.
 */
package road.newcellcom.cq.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 违章查询结果Adapter：每行显示一条违章记录的"content"
 */
public class WzcxDetailAdapter extends TextAdapter<Map<String, Object>> {

	public WzcxDetailAdapter(Context context, List<Map<String, Object>> info) {
		super(context, info);
	}

	@Override
	protected String getText(Map<String, Object> item) {
		// The cast expects a String under "content"; a missing key gives null text.
		return (String) item.get("content");
	}
}
