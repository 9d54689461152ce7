/*
 * Drives the app's live-camera screens in Robolectric against a RoadServer that is started before
 * each test and stopped after it. Each test opens screens from the home or category tab, taps
 * buttons and list rows, and checks the text shown, the Intents started and the rows stored in the
 * app's database. The camera catalogue is laid down in the database before every test, so lists
 * have known contents. Several tests set the "http.proxyPort" system property to 1 to make loads
 * fail, then set it back to the server's port to check the retry. Private helpers at the end open
 * lists, read rows, capture the traffic record and fake the network type.
 */
package road.newcellcom.cq.ui.activity;

import static android.os.Looper.getMainLooper;
import static road.newcellcom.cq.ui.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norrira.com.cn.clientapp.db.DbHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.allroad.AllRoadAreaActivity;
import road.newcellcom.cq.ui.activity.allroad.DqzbActivity;
import road.newcellcom.cq.ui.activity.allroad.NhgsActivity;
import road.newcellcom.cq.ui.activity.allroad.RmddActivity;
import road.newcellcom.cq.ui.activity.bus.SysLoad;
import road.newcellcom.cq.ui.activity.category.CategoryFragmentActivity;
import road.newcellcom.cq.ui.activity.homepage.HomePageFragmentActivity;
import road.newcellcom.cq.ui.activity.homepage.JtdjActivity;
import road.newcellcom.cq.ui.activity.homepage.JtxwActivity;
import road.newcellcom.cq.ui.activity.homepage.MLCQActivity;
import road.newcellcom.cq.ui.activity.homepage.MLCQVideoActivity;
import road.newcellcom.cq.ui.activity.homepage.TCCActivity;
import road.newcellcom.cq.ui.activity.homepage.WZCXActivity;
import road.newcellcom.cq.ui.activity.homepage.YjjyActivity;
import road.newcellcom.cq.ui.activity.personcenter.PersonCenterFragmentActivity;
import road.newcellcom.cq.ui.activity.service.RoadFlowService;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.RecentBrowseInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import roadserver.RoadServer;

/**
 * Live cameras from the home and category tabs against the server replacement: the tabs' buttons, all intersections
 * (J7), the themed lists (J8), scenic spots (J9), the player (J10), recently watched (J11), a camera into a route (J12).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraJobsTest {
	/**
	 * Toast text expected from every button that starts no screen in these tests (cyhd on both
	 * tabs, wdlx on home).
	 */
	private static final String GATE = "该功能仅提供注册用户使用！";
	/**
	 * Started fresh in start() and stopped in stop(), so no test sees another test's server state.
	 */
	private RoadServer server;

	@Before
	public void start() throws Exception {
		// The server must be running before catalogue(), because catalogue() fetches the server's
		// camera changes.
		server = AppTestSupport.startServer();
		catalogue();
	}

	@After
	public void stop() {
		// Pending background work is drained first, so nothing is still talking to the server when
		// it stops.
		idleFlows();
		server.stop();
	}

	@Test
	public void categoryPagesAndHomeButtonsOpenTheirScreens() {
		// Part one: the category pager's three tabs and the buttons on each page.
		Activity category = open(CategoryFragmentActivity.class);
		ViewPager pager = (ViewPager) category.findViewById(R.id.pager);
		int[] tabs = { R.id.text1, R.id.text2, R.id.text3 };
		int[][] buttons = { { R.id.category_qblk_btn, R.id.category_dqzb_btn, R.id.category_nhgs_btn, R.id.category_rmdd_btn },
				{ R.id.category_tcc_btn, R.id.category_wzcx_btn, R.id.category_jtdj_btn, R.id.category_yjjy_btn },
				{ R.id.category_jtxw_btn, R.id.category_cyhd_btn } };
		Class<?>[][] screens = { { AllRoadAreaActivity.class, DqzbActivity.class, NhgsActivity.class, RmddActivity.class },
				{ TCCActivity.class, WZCXActivity.class, JtdjActivity.class, YjjyActivity.class }, { JtxwActivity.class, null } };
		// The order 2, 0, 1, 2 moves to every tab and also back to page 2 from page 1. Tab colours
		// are checked for the selected tab and the one after it. For page 2, (2 + 1) % 3 = 0, so
		// text1 must show the unselected grey.
		for (int page : new int[] { 2, 0, 1, 2 }) {
			category.findViewById(tabs[page]).performClick();
			shadowOf(getMainLooper()).idle();
			assertEquals(page, pager.getCurrentItem());
			assertEquals(Color.rgb(0, 151, 214), ((TextView) category.findViewById(tabs[page])).getCurrentTextColor());
			assertEquals(Color.rgb(107, 104, 99), ((TextView) category.findViewById(tabs[(page + 1) % 3])).getCurrentTextColor());
		}
		// Each page's tab is clicked before its buttons are tapped. A null entry in screens means
		// the tap must start nothing.
		for (int page = 0; page < 3; page++) {
			category.findViewById(tabs[page]).performClick();
			for (int i = 0; i < buttons[page].length; i++) {
				assertStarts(screens[page][i], tap(category, buttons[page][i]));
			}
		}
		// cyhd is the last button tapped and starts nothing, so the latest toast must be the gate
		// message.
		assertEquals(GATE, ShadowToast.getTextOfLatestToast());
		// a press the pager takes over (cancel) leaves the button as it was and opens nothing
		View qblk = category.findViewById(R.id.category_qblk_btn);
		// Sends DOWN and then CANCEL with the same timestamp, the way a press looks when the pager
		// takes over a swipe.
		long t = SystemClock.uptimeMillis();
		qblk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		qblk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		// The 200 ms idle gives any delayed reset or start time to run before the result is
		// checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(R.drawable.roadview_category_qblk, shadowOf(qblk.getBackground()).getCreatedFromResId());
		assertNull(shadowOf(category).getNextStartedActivity());
		// keys other than back (volume) are left to the system
		assertFalse(category.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// Part two: the home tab's image buttons, with the same null convention as above.
		Activity home = open(HomePageFragmentActivity.class);
		int[] homeButtons = { R.id.main_qblk_img, R.id.main_wzcx_img, R.id.main_tcc_img, R.id.main_jtdj_img, R.id.main_mlcq_img,
				R.id.main_wdlx_img, R.id.main_cyhd_img };
		Class<?>[] homeScreens = { AllRoadAreaActivity.class, WZCXActivity.class, TCCActivity.class, JtdjActivity.class,
				MLCQActivity.class, null, null };
		for (int i = 0; i < homeButtons.length; i++) {
			// Toasts are reset on each pass, so the check below sees only the toast from this
			// button. Buttons that open a screen must show no toast at all.
			ShadowToast.reset();
			assertStarts(homeScreens[i], tap(home, homeButtons[i]));
			assertEquals(homeScreens[i] == null ? GATE : null, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void allIntersectionsOfAnAreaAndPlayOne() {
		// tap returns the Intent that the tap started, and open launches that Intent as an
		// activity.
		Activity areas = open(tap(open(HomePageFragmentActivity.class), R.id.main_qblk_img));
		ListView list = (ListView) areas.findViewById(R.id.listview);
		assertEquals("全部路口", text(areas, R.id.tv_title));
		assertEquals(Arrays.asList("渝中区(4)", "江北区(4)", "南岸区(4)"), rows(list));
		// Position and id are both 1, which picks 江北区, the second area row.
		list.performItemClick(row(list, 1), 1, 1);
		Activity cams = open(shadowOf(areas).getNextStartedActivity());
		assertEquals("江北区(4)", text(cams, R.id.tv_area));
		ListView roads = (ListView) cams.findViewById(R.id.listview);
		assertEquals(Arrays.asList("观音桥", "红旗河沟", "五里店", "大石坝"), rows(roads));
		// Row 3 is 大石坝, the fourth camera. It is listed but marked as not online.
		assertEquals("未上线", text(row(roads, 3), R.id.tv_state));
		roads.performItemClick(row(roads, 0), 0, 0);
		Intent play = next(cams);
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		// The vurl extra still carries the catalogue's ###WZJ### separators. The player later
		// turns each separator into & (see videoPlayedWithAdsFullScreenAndTrafficHandedOn).
		assertEquals(Arrays.asList("观音桥", "105", "JB001", "往红旗河沟", "rtsp://203.0.113.11:554/live?cam=105###WZJ###q=hd###WZJ###rate=low"),
				Arrays.asList(play.getStringExtra("name"), play.getStringExtra("vid"), play.getStringExtra("number"),
						play.getStringExtra("direction"), play.getStringExtra("vurl")));
	}

	/** The area dropdown, the search over every stored camera, offline cameras refused, the most opened first. */
	@Test
	public void intersectionSearchOfflineAndPopularityOrder() {
		// Part one filters the area list by what is typed into et_roadname.
		Activity areas = open(tap(open(HomePageFragmentActivity.class), R.id.main_qblk_img));
		ListView list = (ListView) areas.findViewById(R.id.listview);
		text(areas, R.id.et_roadname, "南岸");
		assertEquals(Arrays.asList("南岸区(4)"), rows(list));
		// Only 江北区 contains 北, so only it remains.
		text(areas, R.id.et_roadname, "北");
		assertEquals(Arrays.asList("江北区(4)"), rows(list));
		list.performItemClick(row(list, 0), 0, 0);
		Activity cams = open(shadowOf(areas).getNextStartedActivity());
		ListView roads = (ListView) cams.findViewById(R.id.listview);
		// The ll_area dropdown lists every area, not just the one that was opened, and picking row
		// 2 switches the camera list to 南岸区.
		cams.findViewById(R.id.ll_area).performClick();
		ListView picker = (ListView) popupShowing().getContentView().findViewById(R.id.widget_list_left);
		assertEquals(Arrays.asList("渝中区(4)", "江北区(4)", "南岸区(4)"), rows(picker));
		picker.performItemClick(row(picker, 2), 2, 2);
		assertEquals("南岸区(4)", text(cams, R.id.tv_area));
		assertEquals(Arrays.asList("南坪", "四公里", "弹子石", "南滨路"), rows(roads));
		// The search covers every stored camera. 大石坝 from 江北区 matches next to 弹子石 from 南岸区, even
		// though 南岸区 is the selected area.
		text(cams, R.id.et_roadname, "石");
		assertEquals(Arrays.asList("大石坝", "弹子石"), rows(roads));
		// 大石坝 is offline, so the tap gives a toast and starts nothing. 弹子石 at row 1 starts the
		// player.
		roads.performItemClick(row(roads, 0), 0, 0);
		assertEquals("该路口未上线", ShadowToast.getTextOfLatestToast());
		roads.performItemClick(row(roads, 1), 1, 1);
		assertEquals("弹子石", next(cams).getStringExtra("name"));

		// opened once: 弹子石 and its area 南岸区 come first from now on
		Activity again = open(tap(open(HomePageFragmentActivity.class), R.id.main_qblk_img));
		// Having opened 弹子石 once moves 南岸区 to the top of the areas and 弹子石 to the top of its own
		// list. The other three keep their order.
		ListView list2 = (ListView) again.findViewById(R.id.listview);
		assertEquals("南岸区(4)", rows(list2).get(0));
		list2.performItemClick(row(list2, 0), 0, 0);
		assertEquals(Arrays.asList("弹子石", "南坪", "四公里", "南滨路"),
				rows((ListView) open(shadowOf(again).getNextStartedActivity()).findViewById(R.id.listview)));
	}

	@Test
	public void themedListsAndPlayOne() {
		Activity category = open(CategoryFragmentActivity.class);
		int[] buttons = { R.id.category_dqzb_btn, R.id.category_nhgs_btn, R.id.category_rmdd_btn };
		// Each row lists the expected title, the area label, then the camera names. The camera at
		// row 1 is therefore shown[i][3].
		String[][] shown = { { "大桥周边", "长江大桥周边(2)", "解放碑", "南坪" }, { "内环高速", "内环东段(2)", "四公里", "弹子石" },
				{ "热门堵点", "早晚高峰堵点(3)", "较场口", "红旗河沟", "南滨路" } };
		for (int i = 0; i < 3; i++) {
			Activity themed = open(tap(category, buttons[i]));
			ListView roads = (ListView) themed.findViewById(R.id.listview);
			// Themed cameras load asynchronously, so the looper is run until the adapter has rows.
			AppTestSupport.idleUntil(Duration.ZERO, () -> roads.getAdapter().getCount() > 0);
			assertEquals(shown[i][0], text(themed, R.id.tv_title));
			assertEquals(shown[i][1], text(themed, R.id.tv_area));
			assertEquals(Arrays.asList(shown[i]).subList(2, shown[i].length), rows(roads));
			roads.performItemClick(row(roads, 1), 1, 1);
			Intent play = next(themed);
			assertEquals(shown[i][3], play.getStringExtra("name"));
			assertTrue(play.getStringExtra("vurl").startsWith("rtsp://"));
		}
	}

	/** A themed list's dropdown and search, an offline camera refused, and the retry after a failed load. */
	@Test
	public void themedListDropdownSearchOfflineAndRetry() {
		// Opens nhgs and waits for its first segment to load.
		Activity nhgs = open(tap(open(CategoryFragmentActivity.class), R.id.category_nhgs_btn));
		ListView roads = (ListView) nhgs.findViewById(R.id.listview);
		AppTestSupport.idleUntil(Duration.ZERO, () -> roads.getAdapter().getCount() > 0);
		nhgs.findViewById(R.id.ll_area).performClick();
		ListView picker = (ListView) popupShowing().getContentView().findViewById(R.id.widget_list_left);
		// The picker labels carry counts, but tv_area shows the picked segment without one (内环北段).
		assertEquals(Arrays.asList("内环东段(2)", "内环北段(3)"), rows(picker));
		picker.performItemClick(row(picker, 1), 1, 1);
		// Waits for exactly 3 rows, the count of the picked segment, so the old segment's 2 rows
		// cannot satisfy the wait.
		AppTestSupport.idleUntil(Duration.ZERO, () -> roads.getAdapter().getCount() == 3);
		assertEquals("内环北段", text(nhgs, R.id.tv_area));
		assertEquals(Arrays.asList("红旗河沟", "五里店", "大石坝"), rows(roads));
		text(nhgs, R.id.et_roadname, "大");
		assertEquals(Arrays.asList("大石坝"), rows(roads));
		roads.performItemClick(row(roads, 0), 0, 0);
		// The themed list's offline message differs from the one 全部路口 shows.
		assertEquals("路口尚未上线...", ShadowToast.getTextOfLatestToast());

		// the cameras of a picked area do not come: the message and the retry view, which loads the areas again
		System.setProperty("http.proxyPort", "1");
		// Re-picking segment 0 while loads fail makes the retry view appear along with
		// SERVER_BUSY.
		nhgs.findViewById(R.id.ll_area).performClick();
		picker.performItemClick(row(picker, 0), 0, 0);
		View retry = nhgs.findViewById(R.id.app_loading_failed);
		AppTestSupport.idleUntil(Duration.ZERO, () -> retry.getVisibility() == View.VISIBLE);
		assertEquals(FlowConsts.SERVER_BUSY, ShadowToast.getTextOfLatestToast());
		// The port is restored before the retry is tapped. The retry reloads the segments and
		// shows the first one, 内环东段(2), again.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		nhgs.findViewById(R.id.iv_loading_failed).performClick();
		AppTestSupport.idleUntil(Duration.ZERO, () -> roads.getAdapter().getCount() == 2);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals("内环东段(2)", text(nhgs, R.id.tv_area));
		assertEquals(Arrays.asList("四公里", "弹子石"), rows(roads));
	}

	@Test
	public void scenicSpotsIntroHotlineAndPlay() {
		// Spots load asynchronously, so the wait is until the list has an adapter at all.
		Activity spots = open(tap(open(HomePageFragmentActivity.class), R.id.main_mlcq_img));
		ListView list = (ListView) spots.findViewById(R.id.ListView02);
		AppTestSupport.idleUntil(Duration.ZERO, () -> list.getAdapter() != null);
		assertEquals("名流重庆", text(spots, R.id.tv_title));
		assertEquals(Arrays.asList("洪崖洞(2)", "南山一棵树(2)"), rows(list));
		list.performItemClick(row(list, 0), 0, 0);
		// Snapshot of the live threads before the spot screen exists, so that timers() counts only
		// threads created afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// The controller is kept so that the screen can be destroyed later and its timer checked.
		ActivityController<MLCQVideoActivity> screen = Robolectric.buildActivity(MLCQVideoActivity.class, next(spots)).setup();
		Activity spot = screen.get();
		ListView cams = (ListView) spot.findViewById(R.id.ListView02);
		assertEquals(Arrays.asList("洪崖洞正门", "千厮门大桥"), rows(cams));

		ViewPager pictures = (ViewPager) spot.findViewById(R.id.mViewPager);
		LinearLayout dots = (LinearLayout) spot.findViewById(R.id.dots_ll);
		AppTestSupport.idleUntil(Duration.ZERO, () -> pictures.getAdapter() != null);
		// Two pictures give two dots. The first dot is focused until the pager moves.
		assertEquals(2, pictures.getAdapter().getCount());
		assertEquals(Arrays.asList(R.drawable.dot_focused, R.drawable.dot_normal), dots(dots));
		// Waits for the picture pager to advance to page 1 by itself, after which the focused dot
		// must follow.
		AppTestSupport.idleUntil(Duration.ofMillis(100), () -> pictures.getCurrentItem() == 1);
		assertEquals(Arrays.asList(R.drawable.dot_normal, R.drawable.dot_focused), dots(dots));

		// The intro popup shows the spot's text. Its cancel button closes it before the call
		// button is tried.
		spot.findViewById(R.id.jsbtn).performClick();
		View intro = popupShowing().getContentView();
		assertEquals("洪崖洞依山就势，沿江而建，夜景灯火辉煌。咨询电话118114。", text(intro, R.id.jstv));
		intro.findViewById(R.id.iv_popup_cancel).performClick();
		spot.findViewById(R.id.dhbtn).performClick();
		// The call button starts ACTION_CALL with a tel URI made from the number in the intro
		// text.
		Intent call = shadowOf(spot).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://118114", call.getDataString());
		cams.performItemClick(row(cams, 1), 1, 1);
		Intent play = next(spot);
		assertEquals("千厮门大桥", play.getStringExtra("name"));
		assertEquals("rtsp://203.0.113.11:554/live/202.sdp", play.getStringExtra("vurl"));
		// left: its picture timer's thread ends
		screen.pause().stop().destroy();
		AppTestSupport.idleUntil(Duration.ZERO, () -> timers(before) == 0);
		assertEquals(0, timers(before));

		// The spots list is still usable after the spot screen is gone. The second spot's second
		// camera is offline and gets its own message.
		list.performItemClick(row(list, 1), 1, 1);
		Activity other = open(next(spots));
		ListView cams2 = (ListView) other.findViewById(R.id.ListView02);
		cams2.performItemClick(row(cams2, 1), 1, 1);
		assertEquals("路口尚未上线，请浏览别的路口...", ShadowToast.getTextOfLatestToast());
	}

	/** Without the server: the spots' message and retry view, then a camera lookup that fails says so and stops waiting. */
	@Test
	public void scenicSpotsRetryAndFailedLookup() {
		// With the proxy port at 1 the first load of spots fails, which shows the retry view and
		// SERVER_BUSY.
		System.setProperty("http.proxyPort", "1");
		Activity spots = open(tap(open(HomePageFragmentActivity.class), R.id.main_mlcq_img));
		View retry = spots.findViewById(R.id.app_loading_failed);
		AppTestSupport.idleUntil(Duration.ZERO, () -> retry.getVisibility() == View.VISIBLE);
		assertEquals(FlowConsts.SERVER_BUSY, ShadowToast.getTextOfLatestToast());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// After the port is restored, the retry loads the list and hides the retry view.
		spots.findViewById(R.id.iv_loading_failed).performClick();
		ListView list = (ListView) spots.findViewById(R.id.ListView02);
		AppTestSupport.idleUntil(Duration.ZERO, () -> list.getAdapter() != null);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(2, rows(list).size());

		list.performItemClick(row(list, 0), 0, 0);
		Activity spot = open(next(spots));
		ListView cams = (ListView) spot.findViewById(R.id.ListView02);
		ShadowToast.reset();
		// The camera lookup done on a row tap now fails. The test expects the toast, the progress
		// dialog dismissed and no player started.
		System.setProperty("http.proxyPort", "1");
		cams.performItemClick(row(cams, 0), 0, 0);
		toast(FlowConsts.SERVER_BUSY);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(spot).getNextStartedActivity());
		// without a network likewise
		shadowOf((ConnectivityManager) spot.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		cams.performItemClick(row(cams, 0), 0, 0);
		toast("网络连接失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void videoPlayedWithAdsFullScreenAndTrafficHandedOn() {
		// playIntent(1, 0) is 江北区's first camera, 观音桥.
		ActivityController<VideoPlayer> c = Robolectric.buildActivity(VideoPlayer.class, playIntent(1, 0)).setup();
		VideoPlayer player = c.get();
		assertEquals("观音桥", text(player, R.id.tv_title));
		View video = player.findViewById(R.id.vp_video_player);
		// The player's video view gets the vurl with every ###WZJ### replaced by &.
		assertEquals("rtsp://203.0.113.11:554/live?cam=105&q=hd&rate=low", ReflectionHelpers.getField(video, "url"));
		ViewPager ads = (ViewPager) player.findViewById(R.id.mViewPager);
		AppTestSupport.idleUntil(Duration.ZERO, () -> ads.getAdapter() != null);
		assertEquals(1, ads.getAdapter().getCount());
		// The player records the camera in the recent-browse table asynchronously, so the test
		// waits for the row.
		AppTestSupport.idleUntil(Duration.ZERO, () -> recent().size() == 1);
		assertEquals("105 观音桥", recent().get(0).getVid() + " " + recent().get(0).getName());

		// Full screen requests landscape and hides the ad pager.
		player.findViewById(R.id.composer_button_fullscreem).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		assertEquals(View.GONE, ads.getVisibility());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press while in full screen only returns to portrait and shows the ads.
		// The second back press finishes the player.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(player.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertEquals(View.VISIBLE, ads.getVisibility());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(player.isFinishing());
		// The traffic record is handed to RoadFlowService as the player closes, so it is read
		// after destroy.
		c.pause().stop().destroy();
		Intent traffic = traffic(player);
		assertEquals(Arrays.asList(AppTestSupport.IMSI, "105", "3"),
				Arrays.asList(traffic.getStringExtra("imsi"), traffic.getStringExtra("vid"), traffic.getStringExtra("type")));
		// No bytes were streamed under Robolectric, so the size is 0. The default of -1 shows up
		// if the extra is missing.
		assertEquals(0f, traffic.getFloatExtra("size", -1), 0);
		// bdate and edate are compared as strings, so the begin time must not sort after the end
		// time.
		assertTrue(traffic.getStringExtra("bdate").compareTo(traffic.getStringExtra("edate")) <= 0);
	}

	/** The server's disablewifi Y: on Wi-Fi the player asks to leave and closes, reporting nothing; on mobile it plays. */
	@Test
	public void videoRefusedOnWifiWhenServerSaysSo() {
		server.setDisableWifi(true);
		// Registers the phone so the app reads the server's system data, which carries the
		// disablewifi flag.
		AppTestSupport.registerPhone(server); // the app reads the system data
		try {
			Intent play = playIntent(0, 0);
			network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
			ActivityController<VideoPlayer> c = Robolectric.buildActivity(VideoPlayer.class, play).setup();
			// Waits out more than one 1.5 s network check in wall-clock time before asserting that
			// no dialog appeared.
			long ticked = System.currentTimeMillis() + 1600; // the player checks the network every 1.5 s
			AppTestSupport.idleUntil(Duration.ZERO, () -> System.currentTimeMillis() > ticked);
			assertNull(wifiDialog());
			assertFalse(c.get().isFinishing());
			c.pause().stop().destroy();
			// The traffic record carries the type name set through network(), here MOBILE.
			assertEquals("MOBILE", traffic(c.get()).getStringExtra("network"));

			network(ConnectivityManager.TYPE_WIFI, "WIFI");
			c = Robolectric.buildActivity(VideoPlayer.class, play).setup();
			// On Wi-Fi the check raises the leave dialog. Its positive button finishes the player.
			AppTestSupport.idleUntil(Duration.ZERO, () -> wifiDialog() != null);
			wifiDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idle();
			assertTrue(c.get().isFinishing());
			c.pause().stop().destroy();
			// A player closed this way hands no traffic record to RoadFlowService.
			assertNull(traffic(c.get()));
		} finally {
			// DISABLEWIFI is a static field, so it is reset even when an assertion fails, or later
			// tests would start with it set.
			FlowConsts.DISABLEWIFI = "N";
		}
	}

	@Test
	public void recentlyWatchedReplayedNewestFirst() {
		// Each watch adds one row to the recent-browse table. The list shows the newest row first.
		watch(playIntent(0, 0)); // 解放碑, so 渝中区 comes first from now on
		watch(playIntent(1, 0)); // 观音桥
		Activity centre = open(PersonCenterFragmentActivity.class);
		centre.findViewById(R.id.rl_rencent_browse).performClick();
		Activity recent = open(shadowOf(centre).getNextStartedActivity());
		assertEquals("最近浏览", text(recent, R.id.tv_title));
		ListView list = (ListView) recent.findViewById(R.id.listview);
		assertEquals(Arrays.asList("观音桥", "解放碑"), rows(list));
		// Replaying the older camera from the list starts the player with its stored name and URL.
		list.performItemClick(row(list, 1), 1, 1);
		Intent play = next(recent);
		assertEquals("解放碑", play.getStringExtra("name"));
		assertEquals("rtsp://203.0.113.11:554/live/101.sdp", play.getStringExtra("vurl"));
		// Watching 解放碑 again moves it above 观音桥.
		watch(play);
		centre.findViewById(R.id.rl_rencent_browse).performClick();
		assertEquals(Arrays.asList("解放碑", "观音桥"), rows((ListView) open(shadowOf(centre).getNextStartedActivity()).findViewById(R.id.listview)));
	}

	/** A camera into a new route from 全部路口, into that stored route from 大桥周边; the name checks and the server's refusals. */
	@Test
	public void cameraPutIntoNewAndStoredRoute() {
		// Part one adds 解放碑 (row 0 of 渝中区) to a new route.
		Activity cams = allRoadOf(0);
		ListView roads = (ListView) cams.findViewById(R.id.listview);
		row(roads, 0).findViewById(R.id.btn_operate).performClick(); // 解放碑
		View ops = popupShowing().getContentView();
		assertEquals("路线操作", text(ops, R.id.widget_popup_title));
		// With no stored routes, the route popup's hint is hidden and its list is empty.
		assertEquals(View.GONE, ops.findViewById(R.id.widget_popup_hint).getVisibility());
		assertEquals(0, ((ListView) ops.findViewById(R.id.widget_popup_list)).getAdapter().getCount());
		View name = newRoute(ops);
		// Confirming with an empty name is refused with the xlmc string and stores nothing.
		name.findViewById(R.id.btn_ok).performClick();
		assertEquals(cams.getString(R.string.roadview_wdlx_xlmc), ShadowToast.getTextOfLatestToast());
		text(name, R.id.et_myroute, "上班");
		name.findViewById(R.id.btn_ok).performClick();
		toast("已成功添加路口至上班路线");
		// One route is stored, under the name typed and the test IMSI.
		List<MyRouteRecordInfo> stored = DbHelp.getInstance(cams).findAll(MyRouteRecordInfo.class);
		assertEquals(1, stored.size());
		assertEquals("上班 " + AppTestSupport.IMSI, stored.get(0).getRouteName() + " " + stored.get(0).getImsi());

		// Part two goes from dqzb, where 南坪 is row 1.
		Activity dqzb = open(tap(open(CategoryFragmentActivity.class), R.id.category_dqzb_btn));
		ListView themed = (ListView) dqzb.findViewById(R.id.listview);
		// The first pass adds 南坪 to 上班. The second pass finds it already there and says so.
		for (int i = 0; i < 2; i++) {
			row(themed, 1).findViewById(R.id.btn_operate).performClick(); // 南坪
			ops = popupShowing().getContentView();
			assertEquals(View.VISIBLE, ops.findViewById(R.id.widget_popup_hint).getVisibility());
			ListView routes = (ListView) ops.findViewById(R.id.widget_popup_list);
			assertEquals(Arrays.asList("上班"), rows(routes));
			routes.performItemClick(row(routes, 0), 0, 0);
			toast(i == 0 ? "已成功添加路口至上班路线" : "该路口已经存在");
		}
		// A new route with the name of an existing one is refused with the isexist string, so the
		// count stays at 1.
		row(themed, 1).findViewById(R.id.btn_operate).performClick();
		name = newRoute(popupShowing().getContentView());
		text(name, R.id.et_myroute, "上班");
		name.findViewById(R.id.btn_ok).performClick();
		assertEquals(cams.getString(R.string.roadview_wdlx_isexist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DbHelp.getInstance(cams).findAll(MyRouteRecordInfo.class).size());
	}

	// ---- the user's hands and eyes

	private static void assertStarts(Class<?> screen, Intent started) {
		// Compares class names, with null on either side meaning no screen is expected or none was
		// started.
		assertEquals(screen == null ? null : screen.getName(), started == null ? null : started.getComponent().getClassName());
	}

	/**
	 * Returns the drawable resource each dot's background was made from, in child order.
	 */
	private static List<Integer> dots(LinearLayout dots) {
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < dots.getChildCount(); i++) {
			l.add(shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		return l;
	}

	/** 全部路口 > the area at this place. */
	private static Activity allRoadOf(int area) {
		// The area index is used both as the row position and as the item id.
		Activity areas = open(tap(open(HomePageFragmentActivity.class), R.id.main_qblk_img));
		ListView list = (ListView) areas.findViewById(R.id.listview);
		list.performItemClick(row(list, area), area, area);
		return open(shadowOf(areas).getNextStartedActivity());
	}

	/** What 全部路口 hands the player for the camera at this place of the area at that place. */
	private static Intent playIntent(int area, int camera) {
		// The list's context is the camera screen, so next() reads the Intent that screen started.
		ListView roads = (ListView) allRoadOf(area).findViewById(R.id.listview);
		roads.performItemClick(row(roads, camera), camera, camera);
		return next((Activity) roads.getContext());
	}

	/** Plays until the player records the camera as watched, then closes the player. */
	private static void watch(Intent play) {
		// Waits until the last row of the recent-browse table is this camera, meaning the player
		// has recorded it, then closes the player.
		int before = recent().size();
		String vid = play.getStringExtra("vid");
		ActivityController<VideoPlayer> c = Robolectric.buildActivity(VideoPlayer.class, play).setup();
		AppTestSupport.idleUntil(Duration.ZERO, () -> vid.equals(recent().get(recent().size() - 1).getVid()));
		c.pause().stop().destroy();
	}

	/** The traffic record the closed player handed to RoadFlowService, if any. */
	private static Intent traffic(Activity player) {
		// Drains the started services in order, skipping those for other classes. The services it
		// reads are consumed, so a second call returns what is left.
		for (Intent i; (i = shadowOf(player).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(RoadFlowService.class.getName())) {
				return i;
			}
		}
		return null;
	}

	/** The phone's network as Android names it (Robolectric's own network info has no type name). */
	private static void network(int type, String name) {
		// Robolectric's NetworkInfo has no type name, so mTypeName is set by reflection. The
		// player reports this name in its traffic record.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** The player's dialog asking to leave Wi-Fi, if it shows. */
	private static AlertDialog wifiDialog() {
		// Only the most recent AlertDialog counts, and only while it is showing and titled
		// CLOSEWIFI1. Any other dialog gives null.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && FlowConsts.CLOSEWIFI1.equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}

	private static List<RecentBrowseInfo> recent() {
		// Reads every recent-browse row from the app's database, in the order the table returns
		// them.
		return DbHelp.getInstance(RuntimeEnvironment.getApplication()).findAll(RecentBrowseInfo.class);
	}

	/** The route popup's 新建路线, then the name popup it opens a moment later. */
	private static View newRoute(View ops) {
		// The name popup opens after a delay, so 600 ms of looper time is run before the popup
		// showing is read.
		ops.findViewById(R.id.widget_popup_add).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		return popupShowing().getContentView();
	}


	/** The camera catalogue as the app's start lays it down: the bundled one, then the server's changes. */
	private static void catalogue() {
		// The bundled data is imported first ("all") and the server's changes are applied on top
		// of it. The order matters because the changes update the imported rows.
		SysLoad load = new SysLoad();
		load.importData(RuntimeEnvironment.getApplication(), "all");
		load.getNewVideoData(RuntimeEnvironment.getApplication());
		// Queued loads are finished here, so every test starts with the full catalogue in place.
		idleFlows();
	}

	/** Live threads, none of these, that a scheduled executor runs: a screen's timer. */
	private static int timers(Set<Thread> these) {
		// Counts threads missing from the snapshot whose stack mentions
		// ScheduledThreadPoolExecutor. A screen's timer thread is one of these.
		int n = 0;
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (!these.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("ScheduledThreadPoolExecutor")) {
				n++;
			}
		}
		return n;
	}

	/** The names a list shows, first text of each row. */
	private static List<String> rows(ListView list) {
		// Idles briefly, then waits until every adapter row has been laid out as a child. Only
		// laid-out children are read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		AppTestSupport.idleUntil(Duration.ofMillis(20), () -> list.getChildCount() >= list.getAdapter().getCount());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			// A plain TextView row is read directly. Otherwise tv_name is read if the row has it,
			// and tv_text if not.
			names.add(r instanceof TextView ? text(r) : text(r, r.findViewById(R.id.tv_name) != null ? R.id.tv_name : R.id.tv_text));
		}
		return names;
	}
}
