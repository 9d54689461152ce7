/*
 * Checks that AddRoadToRouteAdapter deletes a row only after its confirmation popup, and that it
 * works on the very list the caller passed in. The ListView sits in a LinearLayout that is both
 * the content view and the popup's anchor. Idling the main looper lays out the rows before the
 * click and runs the delete afterwards.
 */
package road.newcellcom.cq.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.bean.VideoInfo;

@RunWith(RobolectricTestRunner.class)
public class AddRoadToRouteAdapterTest {

    /** A confirmed row delete removes the road from the caller's own list and reports its position. */
    @Test
    public void confirmedDeleteRemovesFromSharedListAndCallsBackWithPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout anchor = new LinearLayout(activity);
        ListView listview = new ListView(activity);
        anchor.addView(listview);
        activity.setContentView(anchor);
        List<VideoInfo> roads = new ArrayList<VideoInfo>();
        for (String name : new String[] {"a", "b", "c"}) {
            VideoInfo road = new VideoInfo();
            road.setName(name);
            roads.add(road);
        }
        final List<Integer> calls = new ArrayList<Integer>();
        AddRoadToRouteAdapter adapter = new AddRoadToRouteAdapter(activity, roads, anchor);
        adapter.setAddRoadBackCall(new AddRoadToRouteAdapter.AddRoadBackCall() {
            public void refreshList(int position) {
                calls.add(position);
            }
        });
        listview.setAdapter(adapter);
        // A ListView has no child rows until it is laid out, so getChildAt would return null
        // without this idle.
        shadowOf(Looper.getMainLooper()).idle();

        // Row 1 holds "b". Confirming removes it from roads, so "c" moves up to position 1, the
        // callback receives 1 and the redrawn row 1 shows c.
        listview.getChildAt(1).findViewById(R.id.btn_operate).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.widget_alert_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, roads.size());
        assertEquals("c", roads.get(1).getName());
        assertEquals("[1]", calls.toString());
        assertEquals("c", ((TextView) listview.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }
}
