/*
 * Inherits all of MyPagerAdapter's page handling unchanged and adds nothing but its own type.
 */
package road.newcellcom.cq.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * 分类页VerticalViewPager的Adapter：pages are the given views, as in MyPagerAdapter
 */
public class VerticalAdapter extends MyPagerAdapter {

	public VerticalAdapter(List<View> views) {
		super(views);
	}
}
