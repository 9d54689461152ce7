/*
 * Drives MainActivity, its home tab's fragment and RoadFlowService under Robolectric against a
 * RoadServer that is started before each test and stopped after it. Each test builds a screen or
 * the service, then idles the main looper through AppTestSupport.idleUntil until the server's
 * answers have reached the views or the local database. It then checks views, started intents,
 * FinalDb rows and the static counter FlowConsts.count_flow. That counter outlives each test, so
 * tearDown zeroes it.
 */
package road.newcellcom.cq.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import norrira.com.cn.clientapp.db.DbHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.homepage.MainPicLinkActivity;
import road.newcellcom.cq.ui.activity.service.RoadFlowService;
import road.newcellcom.cq.ui.bean.RoadFlowInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import roadserver.RoadServer;

/** J26, the banner carousel and J6 on MainActivity, with the traffic record and upload (B1) behind J6. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	/**
	 * The context for the service intents and for DbHelp, whose table of RoadFlowInfo rows holds
	 * each record until its upload is accepted.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private RoadServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		// count_flow is static and every handled record raises it, so without this reset the next
		// test's session total would include this test's traffic.
		FlowConsts.count_flow = 0;
		server.stop();
	}

	@Test
	public void weatherAndTurningBannerOnTheMainScreen() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		Activity main = screen.get();
		TextView weather = (TextView) main.findViewById(R.id.weathertv);
		ImageView icon = (ImageView) main.findViewById(R.id.weatheriv);
		// Weather arrives asynchronously, so the wait needs both the text and the icon before the
		// text is compared.
		AppTestSupport.idleUntil(Duration.ZERO, () -> weather.getText().length() > 0 && icon.getDrawable() != null);
		assertEquals("多云", weather.getText().toString());
		assertEquals("18", ((TextView) main.findViewById(R.id.tempturetv)).getText().toString());

		// the server's two pictures, a dot each; the carousel turns after 3 s
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		// The adapter is set only once the picture list has come back.
		AppTestSupport.idleUntil(Duration.ZERO, () -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.dots_ll);
		assertEquals(2, dots.getChildCount());
		// Idling in 100 ms steps lets the looper clock run past the carousel's period until it has
		// turned to the second page.
		AppTestSupport.idleUntil(Duration.ofMillis(100), () -> pager.getCurrentItem() == 1);
		assertEquals(1, pager.getCurrentItem());
		// Only the dot of the shown page gets the focused drawable, so dot 1 is focused and dot 0
		// is back to normal.
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// Clicking the shown picture starts MainPicLinkActivity and passes that picture's link in
		// the "url" extra.
		pager.getChildAt(1).performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(MainPicLinkActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://203.0.113.11/RoadViewServer_CQ/wap/20130220/index.html", link.getStringExtra("url"));
		screen.destroy(); // stops the carousel's timer
	}

	@Test
	public void tabScreensResumeAndPauseWithTheMainScreen() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		TabHost host = (TabHost) screen.get().findViewById(android.R.id.tabhost);
		// The home tab's content is its own FragmentActivity inside the TabHost, reached through
		// the context of a view on the current tab.
		FragmentActivity home = (FragmentActivity) host.getCurrentView().findViewById(R.id.main_qblk_img).getContext();
		Fragment page = home.getSupportFragmentManager().getFragments().get(0);
		assertTrue(page.isResumed());
		// The embedded fragment's resumed state follows the outer MainActivity through pause and
		// resume.
		screen.pause();
		assertFalse(page.isResumed());
		screen.resume();
		assertTrue(page.isResumed());
		screen.pause().stop().destroy();
	}

	/** A played camera's record as the video player hands it to RoadFlowService on close. */
	private Intent record(String vid, float kb) {
		// Both times come from getFlowTime, so the record falls in the current month; size is in
		// KB as a float and type "3" marks a camera play.
		return new Intent(app, RoadFlowService.class).putExtra("imsi", AppTestSupport.IMSI)
				.putExtra("vid", vid).putExtra("size", kb).putExtra("bdate", RoadFlowService.getFlowTime())
				.putExtra("edate", RoadFlowService.getFlowTime()).putExtra("network", "WIFI").putExtra("type", "3");
	}

	/**
	 * Runs one record through a new service and waits for an empty table, which only happens once
	 * the upload was accepted and its rows deleted.
	 */
	private void played(String vid, float kb) {
		Robolectric.buildService(RoadFlowService.class, record(vid, kb)).create().startCommand(0, 1);
		// saved, uploaded, and dropped from the phone once the server took it
		AppTestSupport.idleUntil(Duration.ZERO, () -> DbHelp.getInstance(app).findAll(RoadFlowInfo.class).isEmpty());
		assertTrue(DbHelp.getInstance(app).findAll(RoadFlowInfo.class).isEmpty());
	}

	@Test
	public void anUploadDropsOnlyTheRecordsItSent() {
		ServiceController<RoadFlowService> service = Robolectric.buildService(RoadFlowService.class, record("101", 3072))
				.create().startCommand(0, 1);
		// the first upload's answer is not yet handled when the same camera closes again; the server
		// refuses that second upload (a record without its start time), which carries both records
		service.withIntent(record("101", 512).putExtra("bdate", "")).startCommand(0, 2);
		AppTestSupport.idleFlows();
		List<RoadFlowInfo> kept = DbHelp.getInstance(app).findAll(RoadFlowInfo.class);
		// Only the first record, whose upload succeeded, was deleted; the 512 KB record stays
		// because the upload carrying it was refused, so an accepted answer deletes just the rows
		// it sent.
		assertEquals(1, kept.size());
		assertEquals(512, kept.get(0).getSize(), 0);
	}

	@Test
	public void exitDialogShowsThisSessionsAndTheMonthsTraffic() {
		played("101", 3072);
		// The 3072 KB record now counts only towards the month, not towards this session.
		FlowConsts.count_flow = 0; // that was an earlier run of the app
		played("105", 512);
		played("105", 512);
		// Two 512 KB records make a session total of 1024 KB.
		assertEquals(1024, FlowConsts.count_flow, 0);

		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		Activity main = screen.get();
		// The back key opens the exit dialog instead of finishing the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(exit).getTitle().toString());
		TextView tip = (TextView) exit.findViewById(R.id.flowtip);
		// The placeholder stays until the month's total is loaded.
		assertEquals("加载中...", tip.getText().toString());
		AppTestSupport.idleUntil(Duration.ZERO, () -> !tip.getText().toString().equals("加载中..."));
		// Session 1024 KB is 1.00M; the month adds the earlier 3072 KB, so 3072 + 512 + 512 = 4096
		// KB shows as 4.00M.
		assertTrue(tip.getText().toString().contains("您本次使用流量为：1.00M;"));
		assertTrue(tip.getText().toString().contains("您本月累计使用流量共计为：4.00M;"));
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消
		// The dismissal runs on the looper, so it is idled before the dialog's state is checked.
		shadowOf(getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		screen.destroy();
	}
}
