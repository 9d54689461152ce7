/*
 * Drives the app's custom widgets inside a Robolectric activity with raw touch events and clicks,
 * and checks what reaches their listeners. Each test builds a widget, registers listeners that
 * append a line to calls, puts it on screen through show so it is laid out, then compares calls
 * with the expected sequence. Gestures go through touch and drag; drag also advances the paused
 * main looper by a second between press and move so that a long press registers.
 */
package road.newcellcom.cq.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.widget.listview.XListView;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    /**
     * JUnit builds a new instance per test, so each test starts with an empty list; listeners
     * append in firing order.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so content set later is
        // attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(View view) {
        activity.setContentView(view);
        idle();
    }

    private void idle() {
        // Runs the layout and attach work queued on the paused main looper, so child views and
        // sizes read afterwards exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ArrayAdapter<String> adapter(String... rows) {
        return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList(rows)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Long-presses the row at `from`, moves the finger by (dx, dy) and lifts it. */
    private void drag(DraggableListView list, int from, float dx, float dy) {
        View row = list.getChildAt(from);
        // Aims at the row's centre, which assumes rows start at the list's left edge.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Advances the looper clock one second and runs what falls due, letting the long-press
        // timeout pass before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(list, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(list, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void dragOfRowReachesDropWithPositionsAndSidewaysDragRemoves() {
        DraggableListView list = new DraggableListView(activity, null);
        list.setAdapter(adapter("a", "b", "c", "d"));
        list.setDropListener(new DraggableListView.DropListener() {
            public void drop(int from, int to) {
                calls.add("drop " + from + ">" + to);
            }
        });
        list.setRemoveListener(new DraggableListView.RemoveListener() {
            public void remove(int which) {
                calls.add("remove " + which);
            }
        });
        show(list);
        // Drag distances below are whole rows of this height; all rows use the same one-line
        // layout.
        int rowHeight = list.getChildAt(0).getHeight();

        // The listeners leave the adapter alone, so each drag starts from rows a–d: row 0 moved
        // two rows down lands on 2, row 3 moved two rows up lands on 1, and row 1 moved sideways
        // by 70% of the width with no vertical change counts as a removal.
        drag(list, 0, 0, 2 * rowHeight);
        drag(list, 3, 0, -2 * rowHeight);
        drag(list, 1, list.getWidth() * 0.7f, 0);
        assertEquals(Arrays.asList("drop 0>2", "drop 3>1", "remove 1"), calls);
    }

    @Test
    public void xListViewFooterLoadsMoreOnceUntilStopped() {
        XListView list = new XListView(activity, null);
        list.setPullLoadEnable(true);
        list.setPullRefreshEnable(false);
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("more");
            }
        });
        list.setAdapter(adapter("a", "b"));
        show(list);
        // The footer is taken as the last laid-out child, which holds while both rows and the
        // footer fit on screen.
        View footer = list.getChildAt(list.getChildCount() - 1);

        footer.performClick();
        // The second click comes while the first load is still open and must not call onLoadMore;
        // stopLoadMore ends it and lets the third click through.
        footer.performClick();
        assertEquals(1, calls.size());
        list.stopLoadMore();
        footer.performClick();
        assertEquals(Arrays.asList("more", "more"), calls);
    }

    @Test
    public void listPopupItemClickReachesCallbackAndDismisses() {
        show(new View(activity));
        final ListPoPupWindow popup = new ListPoPupWindow(activity);
        popup.hiddeRightListView();
        popup.setItemCallback(new ListPoPupWindow.ItemCallback() {
            public void setOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
                calls.add("item " + position);
            }
        });
        popup.setAddAdapter(new ListPoPupWindow.AddAdapter() {
            public void addAdapter(ListView listview) {
                listview.setAdapter(adapter("a", "b"));
                // The popup is shown only from this callback, so the isShowing check below needs
                // setAddAdapter to run it at once.
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0, 300, 400);
            }
        });
        assertTrue(popup.isShowing());
        // Lays out the popup's list so that row 1 exists for the click.
        idle();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.widget_list_left);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("item 1"), calls);
        assertFalse(popup.isShowing());
    }

    @Test
    public void confirmAndRoutePopupsReachTheirCallbacks() {
        show(new View(activity));
        View parent = activity.getWindow().getDecorView();
        AlertDialogPopupWindow alert = new AlertDialogPopupWindow(activity, "t", "m");
        alert.setOnClickCallBack(new AlertDialogPopupWindow.OnClickCallBack() {
            public void setOnClick() {
                calls.add("ok");
            }
        });
        alert.showAtLocation(parent, Gravity.CENTER, 0, 0, -1, -1);
        alert.getContentView().findViewById(R.id.widget_alert_ok).performClick();
        // Cancel after OK must add nothing to calls, and the alert must end up closed.
        alert.getContentView().findViewById(R.id.widget_alert_cancel).performClick();
        assertFalse(alert.isShowing());

        ListViewPopupWindow routes = new ListViewPopupWindow(activity, "路线操作");
        routes.showBottomAddNewRoute();
        routes.setAddNewRouteCallBack(new ListViewPopupWindow.AddNewRouteCallBack() {
            public void addNewRouteCallBack() {
                calls.add("new route");
            }
        });
        routes.show(parent, Gravity.CENTER, 0, 0, -1, -1);
        routes.getContentView().findViewById(R.id.widget_popup_add).performClick();
        assertEquals(Arrays.asList("ok", "new route"), calls);
    }

    @Test
    public void verticalSwipeTurnsThePage() {
        VerticalViewPager pager = new VerticalViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            public void onPageSelected(int position) {
                calls.add("page " + position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        show(pager);
        // The finger runs up the centre line from 80% to 20% of the height in 10% steps, a drag of
        // 60% of a page with no sideways motion.
        float x = pager.getWidth() / 2f, h = pager.getHeight();
        touch(pager, MotionEvent.ACTION_DOWN, x, h * 0.8f);
        for (int i = 7; i >= 2; i--) {
            touch(pager, MotionEvent.ACTION_MOVE, x, h * i / 10f);
        }
        touch(pager, MotionEvent.ACTION_UP, x, h * 0.2f);
        // That drag must settle on the next page, 1, and onPageSelected must fire just once.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("page 1"), calls);
    }
}
