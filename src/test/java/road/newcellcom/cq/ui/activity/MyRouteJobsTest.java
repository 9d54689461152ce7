/*
 * Exercises the route screens (the list in MyRoadActivity, naming, camera picking, editing and
 * drag sorting) against RoadServer, with routes seeded on the server by saveRoute, which sends the
 * same save flow the app uses. Each screen is built as its own Robolectric controller. The tests
 * carry the flow from screen to screen by taking the next started intent with nextStarted and
 * handing results back with returnResult. Popups are reached through the application shadow's
 * latest popup window. Most waits go through until, which idles the main looper until a condition
 * holds and then asserts it. A server failure is made by pointing http.proxyPort at port 1, and
 * the property is set back to the server's port afterwards.
 */
package road.newcellcom.cq.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.db.DbHelp;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.homepage.AddRoadToRouteActivity;
import road.newcellcom.cq.ui.activity.homepage.HomePageFragmentActivity;
import road.newcellcom.cq.ui.activity.homepage.MyRoadActivity;
import road.newcellcom.cq.ui.activity.homepage.MyRoadAddActivity;
import road.newcellcom.cq.ui.activity.homepage.MyRoadDragSortActivity;
import road.newcellcom.cq.ui.activity.homepage.MyRoadOperationActivity;
import road.newcellcom.cq.ui.activity.personcenter.PersonCenterFragmentActivity;
import road.newcellcom.cq.ui.bean.AreaInfo;
import road.newcellcom.cq.ui.bean.MyRouteInfo;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.MyRouteRoadInfo;
import road.newcellcom.cq.ui.bean.MyRouteSaveInfo;
import road.newcellcom.cq.ui.bean.VideoInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import roadserver.RoadServer;

/** My routes (J13-J17), behind the registration gate, run from the screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyRouteJobsTest {
	/**
	 * Toast shown when a phone that is not registered opens my routes; both entry points must show
	 * it.
	 */
	private static final String GATE = "该功能仅提供注册用户使用！";
	/**
	 * Static because the static helpers register and saveRoute use it; set anew before each test.
	 */
	private static RoadServer server;

	@Before
	public void start() throws Exception {
		server = AppTestSupport.startServer();
	}

	/** The screens' last flows answer first; the proxy settings stay, so nothing left can reach an address in FlowConsts. */
	@After
	public void stop() {
		// Idles before stopping, so that flows still pending get the server's answer instead of
		// failing against a stopped server.
		AppTestSupport.idleFlows();
		server.stop();
	}

	@Test
	public void unregisteredPhoneIsRefusedMyRoutes() {
		// Without registration neither entry point starts a screen, so the intent is null and only
		// the toast shows.
		assertNull(fromHome());
		assertEquals(GATE, ShadowToast.getTextOfLatestToast());
		// Cleared so the second check proves that the 个人中心 entry shows the toast itself.
		ShadowToast.reset();
		assertNull(fromCentre());
		assertEquals(GATE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seeMyRoutesAndPlayOne() {
		register();
		saveRoute("上班", "101,105,");
		saveRoute("下班", "109,");
		MyRoadActivity routes = open(fromHome());

		ExpandableListView list = list(routes);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("1.上班", groupText(list, 0));
		// The first group is shown expanded, so row 1 is its first camera and row 0 its header.
		View child = list.getChildAt(1);
		// The row holds the camera name and then a second line that is not compared.
		assertEquals("解放碑", text(child, R.id.road_name_and_time).split("\n")[0]);
		final ImageView snapshot = (ImageView) child.findViewById(R.id.iv_road_icon);
		// The snapshot image loads asynchronously after the row appears.
		until(() -> snapshot.getDrawable() != null);

		// Playing a camera starts a screen whose "name" extra is the camera's name.
		child.findViewById(R.id.iv_road_video).performClick();
		Intent play = nextStarted(routes);
		assertEquals("解放碑", play.getStringExtra("name"));
	}

	/** A failed first load offers the retry view, and refresh waits for it; a failed refresh keeps the list. */
	@Test
	public void failedLoadOffersRetryAndRefreshReloads() {
		register();
		saveRoute("上班", "101,");
		// Nothing answers on port 1, so the first load fails with the SERVER_BUSY toast and shows
		// the retry view.
		System.setProperty("http.proxyPort", "1"); // no reply
		MyRoadActivity routes = openMyRoutes();
		View retry = routes.findViewById(R.id.app_loading_failed);
		assertEquals(FlowConsts.SERVER_BUSY, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, retry.getVisibility());

		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// While the retry view is up, refresh loads nothing, so after idling the list is still
		// empty.
		routes.findViewById(R.id.ll_refresh).performClick();
		AppTestSupport.idleFlows();
		assertEquals(0, list(routes).getExpandableListAdapter().getGroupCount());
		// Only the retry view reloads after a failed first load, and it hides once the route is
		// shown.
		retry.performClick();
		until(() -> list(routes).getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(View.GONE, retry.getVisibility());

		// Saved on the server after the screen opened, so only a real reload can show a second
		// group.
		saveRoute("下班", "109,");
		routes.findViewById(R.id.ll_refresh).performClick();
		until(() -> list(routes).getExpandableListAdapter().getGroupCount() == 2);

		ShadowToast.reset();
		System.setProperty("http.proxyPort", "1");
		routes.findViewById(R.id.ll_refresh).performClick();
		AppTestSupport.idleFlows();
		// Set back before asserting, so the later flows and stop() reach the server again.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		assertEquals(FlowConsts.SERVER_BUSY, ShadowToast.getTextOfLatestToast());
		// A failed refresh keeps the two groups already shown and does not bring back the retry
		// view.
		assertEquals(2, list(routes).getExpandableListAdapter().getGroupCount());
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void createRouteWithPickedCameras() {
		register();
		MyRoadActivity routes = openMyRoutes();
		// Goes list → name screen → camera picker; each step's intent is taken from the screen
		// that started it.
		routes.findViewById(R.id.btn_addroute).performClick();
		Intent addIntent = nextStarted(routes);
		Activity add = Robolectric.buildActivity(MyRoadAddActivity.class, addIntent).setup().get();
		((EditText) add.findViewById(R.id.et_myroute)).setText("周末");
		add.findViewById(R.id.ll_ok).performClick();
		Intent pickIntent = nextStarted(add);
		Activity pick = Robolectric.buildActivity(AddRoadToRouteActivity.class, pickIntent).setup().get();

		// The second openPicker reopens the same popup, so this picker view is used again below.
		View picker = openPicker(pick);
		picker.findViewById(R.id.rl_choose_road).performClick();
		chooseFromList(1); // 较场口
		picker.findViewById(R.id.btn_ok).performClick();
		openPicker(pick);
		picker.findViewById(R.id.rl_choose_area).performClick();
		// Choosing an area also selects its first camera, so btn_ok adds it without a road choice.
		chooseFromList(1); // 江北区: its first camera 观音桥
		picker.findViewById(R.id.btn_ok).performClick();
		pick.findViewById(R.id.roadview_save_btn).performClick();
		// Save uploads the route and finishes the picker only after the server accepts it.
		until(pick::isFinishing);

		// Results go back in reverse order, picker to name screen and then name screen to list,
		// which then reloads.
		returnResult(add, pickIntent, pick);
		returnResult(routes, addIntent, add);
		until(() -> list(routes).getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("1.周末", groupText(list(routes), 0));
		assertEquals("较场口,观音桥,", roads(routes));
		List<MyRouteRecordInfo> stored = records();
		assertEquals(1, stored.size());
		// One local record is kept for the new route, under the mid the server gave it.
		assertEquals(((MyRouteInfo) list(routes).getExpandableListAdapter().getGroup(0)).getMid(), stored.get(0).getMid());
	}

	/** The add screens' checks: the name, then the picker (already added, offline), removing a row, the server's refusal. */
	@Test
	public void newRouteNameAndCameraChecks() {
		register();
		saveRoute("上班", "101,");
		// Stored for another IMSI, so the name check must ignore it.
		store("周末", "2", "460009999999999");
		MyRoadActivity routes = openMyRoutes();
		// Saved after the list opened, so the name exists on the server but not among this phone's
		// local records.
		saveRoute("周末", "101,"); // on the server only
		routes.findViewById(R.id.btn_addroute).performClick();
		Activity add = Robolectric.buildActivity(MyRoadAddActivity.class, nextStarted(routes)).setup().get();
		EditText name = (EditText) add.findViewById(R.id.et_myroute);
		add.findViewById(R.id.ll_ok).performClick();
		assertEquals("请输入路线名称", ShadowToast.getTextOfLatestToast());
		name.setText("上班");
		add.findViewById(R.id.ll_ok).performClick();
		// A name already stored for this phone is refused before any screen is started.
		assertEquals("该路线已存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());
		name.setText("周末"); // stored for another phone only
		add.findViewById(R.id.ll_ok).performClick();
		Activity pick = Robolectric.buildActivity(AddRoadToRouteActivity.class, nextStarted(add)).setup().get();
		ListView rows = (ListView) pick.findViewById(R.id.listview);

		// Saving with no cameras is refused.
		pick.findViewById(R.id.roadview_save_btn).performClick();
		assertEquals("尚未添加路口信息", ShadowToast.getTextOfLatestToast());
		View picker = openPicker(pick);
		// With nothing chosen, the picker adds the first area's first camera.
		picker.findViewById(R.id.btn_ok).performClick(); // 解放碑
		openPicker(pick);
		picker.findViewById(R.id.btn_ok).performClick();
		// The same camera twice is refused.
		assertEquals("该路口已存在", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.rl_choose_area).performClick();
		chooseFromList(1); // 江北区
		picker.findViewById(R.id.rl_choose_road).performClick();
		// Row 3 of 江北区 is an offline camera, which is refused, so the list keeps its one row.
		chooseFromList(3); // 大石坝, offline
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals("该路口未上线", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows.getAdapter().getCount());

		// Idled so the list rows exist before the first one is clicked.
		shadowOf(getMainLooper()).idle();
		rows.getChildAt(0).findViewById(R.id.btn_operate).performClick();
		// Removing a row asks for confirmation in a popup.
		latestPopup().findViewById(R.id.widget_alert_ok).performClick();
		assertEquals(0, rows.getAdapter().getCount());
		picker.findViewById(R.id.rl_choose_area).performClick();
		// Once its row is removed, the same camera may be added again.
		chooseFromList(0); // 渝中区: 解放碑 again, now allowed
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, rows.getAdapter().getCount());

		pick.findViewById(R.id.roadview_save_btn).performClick();
		AppTestSupport.idleFlows();
		// The server refuses the name it already holds; the screen stays open and the local
		// records stay at two, 上班 and the other phone's 周末.
		assertEquals("我的路线名称有误", ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
		assertEquals(2, records().size());
	}

	/** The picker's checks on a catalogue with an area without cameras, then with no area at all. */
	@Test
	public void pickerWithoutCamerasOrAreas() {
		register();
		FinalDb db = DbHelp.getInstance(RuntimeEnvironment.getApplication());
		// The first area now has no cameras.
		db.deleteByWhere(VideoInfo.class, "aid = 1");
		Activity pick = Robolectric.buildActivity(AddRoadToRouteActivity.class).setup().get();
		View picker = openPicker(pick);
		picker.findViewById(R.id.rl_choose_road).performClick();
		// The road chooser needs cameras in the chosen area, so it only toasts.
		assertEquals("请选择路口", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.rl_choose_area).performClick();
		chooseFromList(1); // 江北区: 观音桥
		picker.findViewById(R.id.rl_choose_area).performClick();
		// Switching to an area without cameras drops the camera chosen before, so btn_ok refuses.
		chooseFromList(0); // back to the area without cameras
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择路口", ShadowToast.getTextOfLatestToast());

		// With all areas deleted, a fresh picker screen has nothing to choose.
		db.deleteByWhere(AreaInfo.class, null);
		pick = Robolectric.buildActivity(AddRoadToRouteActivity.class).setup().get();
		picker = openPicker(pick);
		picker.findViewById(R.id.rl_choose_area).performClick();
		assertEquals("没有可选区域", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
		// No refused step added a row.
		assertEquals(0, ((ListView) pick.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void renameThenDeleteRouteFromItsPencil() {
		register();
		String mid = saveRoute("上班", "101,");
		MyRoadActivity routes = openMyRoutes();

		// Menu entry 0 renames in a popup filled with the current name.
		View rename = routeMenu(routes, 0);
		EditText name = (EditText) rename.findViewById(R.id.et_myroute);
		assertEquals("上班", name.getText().toString());
		name.setText("回家");
		rename.findViewById(R.id.btn_ok).performClick();
		until(() -> "1.回家".equals(groupText(list(routes), 0)));
		assertEquals("回家", records().get(0).getRouteName());
		// Renaming keeps the route's mid and updates its local record.
		assertEquals(mid, records().get(0).getMid());

		// Menu entry 3 deletes after a confirmation popup.
		View confirm = routeMenu(routes, 3);
		assertEquals("您确定删除该条路线吗？", text(confirm, R.id.widget_alert_message));
		confirm.findViewById(R.id.widget_alert_ok).performClick();
		until(() -> list(routes).getExpandableListAdapter().getGroupCount() == 0);
		// The delete also drops the local record.
		assertEquals(0, records().size());
	}

	/** 首页's 我的路线 shows 下班 opened; 个人中心's deletes it; the first screen's refresh shows what is left. */
	@Test
	public void refreshAfterTheOpenedRouteWasDeletedOnAnotherScreen() {
		register();
		saveRoute("上班", "101,");
		saveRoute("下班", "109,");
		MyRoadActivity home = open(fromHome());
		MyRoadActivity centre = openMyRoutes();
		for (MyRoadActivity routes : new MyRoadActivity[] { home, centre }) {
			ExpandableListView list = list(routes);
			// The flat position is computed because group 0's rows may come before group 1's
			// header; clicking that header opens 下班 on both screens.
			int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
			list.performItemClick(list.getChildAt(at), at, at);
		}
		// 下班 is deleted from the 个人中心 screen only, so the home screen still shows it as opened.
		routeMenu(centre, 3).findViewById(R.id.widget_alert_ok).performClick();
		until(() -> list(centre).getExpandableListAdapter().getGroupCount() == 1);

		// The home screen's refresh must cope with its opened route having gone.
		home.findViewById(R.id.ll_refresh).performClick();
		until(() -> list(home).getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("1.上班", groupText(list(home), 0));
	}

	/** Rename refused: an empty name, a name stored for this phone. */
	@Test
	public void renameChecks() {
		register();
		saveRoute("上班", "101,");
		saveRoute("下班", "109,");
		MyRoadActivity routes = openMyRoutes();
		View rename = routeMenu(routes, 0);
		EditText name = (EditText) rename.findViewById(R.id.et_myroute);
		name.setText("");
		rename.findViewById(R.id.btn_ok).performClick();
		// An empty name is refused before any request.
		assertEquals(routes.getString(R.string.roadview_wdlx_xlmc), ShadowToast.getTextOfLatestToast());
		name.setText("下班");
		rename.findViewById(R.id.btn_ok).performClick();
		AppTestSupport.idleFlows();
		// The name of the phone's other route is refused and the shown name stays 上班.
		assertEquals(routes.getString(R.string.roadview_wdlx_isexist), ShadowToast.getTextOfLatestToast());
		assertEquals("1.上班", groupText(list(routes), 0));
	}

	@Test
	public void addAndRemoveCamerasOfRoute() {
		register();
		saveRoute("上班", "101,105,");
		MyRoadActivity routes = openMyRoutes();
		// Menu entry 1 starts MyRoadOperationActivity with the route's cameras.
		routeMenu(routes, 1);
		Intent editIntent = nextStarted(routes);
		Activity edit = Robolectric.buildActivity(MyRoadOperationActivity.class, editIntent).setup().get();
		ListView rows = (ListView) edit.findViewById(R.id.listview);
		assertEquals(2, rows.getAdapter().getCount());
		shadowOf(getMainLooper()).idle();
		// Removes the first camera, 解放碑, before adding 较场口 at the end.
		rows.getChildAt(0).findViewById(R.id.btn_operate).performClick();
		latestPopup().findViewById(R.id.widget_alert_ok).performClick();
		View picker = openPicker(edit);
		picker.findViewById(R.id.rl_choose_road).performClick();
		chooseFromList(1); // 较场口
		picker.findViewById(R.id.btn_ok).performClick();
		edit.findViewById(R.id.roadview_save_btn).performClick();
		until(edit::isFinishing);

		returnResult(routes, editIntent, edit);
		// Starting from 101 and 105, dropping the first camera and appending 较场口 leaves 观音桥,较场口.
		until(() -> "观音桥,较场口,".equals(roads(routes)));
	}

	@Test
	public void reorderAndDropCamerasByDragging() {
		register();
		saveRoute("上班", "101,105,109,");
		MyRoadActivity routes = openMyRoutes();
		// Menu entry 2 starts MyRoadDragSortActivity.
		routeMenu(routes, 2);
		Intent sortIntent = nextStarted(routes);
		Activity sort = Robolectric.buildActivity(MyRoadDragSortActivity.class, sortIntent).setup().get();
		ListView rows = (ListView) sort.findViewById(R.id.listview);
		shadowOf(getMainLooper()).idle();
		drag(rows, 0, 0, 2); // 解放碑 to the end
		// The list goes 101,105,109 → 105,109,101 after the move, then the swipe drops row 1
		// (109), leaving 105,101, shown as 观音桥,解放碑.
		drag(rows, 1, rows.getWidth(), 1); // 南坪 swiped away
		sort.findViewById(R.id.ll_ok).performClick();
		until(sort::isFinishing);

		returnResult(routes, sortIntent, sort);
		until(() -> "观音桥,解放碑,".equals(roads(routes)));
	}

	// ---- helpers

	/** Registered on the server; the app learns it through 更多 > 注册, whose catalogue sync ends first. */
	private static void register() {
		// registerPhone registers the phone on the server; idling lets the app's own sync finish
		// before the test continues.
		AppTestSupport.registerPhone(server);
		AppTestSupport.idleFlows();
	}

	/** The expanded route's pencil, then the menu entry; returns the popup it opens. */
	private static View routeMenu(MyRoadActivity routes, int entry) {
		ExpandableListView list = list(routes);
		list.getChildAt(0).findViewById(R.id.iv_operate).performClick();
		ListView menu = (ListView) latestPopup().findViewById(R.id.widget_popup_list);
		// Idled so the menu list has rows before one is clicked.
		shadowOf(getMainLooper()).idle();
		menu.performItemClick(menu.getChildAt(entry), entry, entry);
		// The entry's popup appears only after a delay, so 600 ms of looper time pass before the
		// latest popup is read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		return latestPopup();
	}

	/** A long press on a row, a move by dx to the row to, and the finger lifted there. */
	private static void drag(ListView rows, int from, float dx, int to) {
		// x is a quarter of the width and y is 2 px below the row's top, so the touch lands inside
		// the row.
		float x = rows.getWidth() / 4f;
		float y = rows.getChildAt(from).getTop() + 2;
		float toY = rows.getChildAt(to).getTop() + 2;
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second held down makes the press a long press, which starts the drag.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With dx 0 the row moves to another place; with dx equal to the list width it is swiped
		// out.
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, toY, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, toY, 0));
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Writes a route record straight into FinalDb for any IMSI, bypassing the server.
	 */
	private static void store(String name, String mid, String imsi) {
		MyRouteRecordInfo record = new MyRouteRecordInfo();
		record.setRouteName(name);
		record.setMid(mid);
		record.setImsi(imsi);
		DbHelp.getInstance(RuntimeEnvironment.getApplication()).save(record);
	}

	/** 首页's 我的路线 button (it reacts on touch-up through a handler); the screen it starts, if any. */
	private static Intent fromHome() {
		Activity home = Robolectric.buildActivity(HomePageFragmentActivity.class).setup().get();
		View wdlx = home.findViewById(R.id.main_wdlx_img);
		// The button reacts on touch-up through a handler, so a real down/up pair and 200 ms of
		// idling are needed; performClick would not be enough.
		wdlx.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		wdlx.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		// null when the gate refused and nothing was started.
		return shadowOf(home).getNextStartedActivity();
	}

	/** 个人中心's 我的路线 row; the screen it starts, if any. */
	private static Intent fromCentre() {
		Activity centre = Robolectric.buildActivity(PersonCenterFragmentActivity.class).setup().get();
		centre.findViewById(R.id.rl_myroute).performClick();
		return shadowOf(centre).getNextStartedActivity();
	}

	/** From 个人中心, which also stores the server's routes of this phone in FinalDb. */
	private static MyRoadActivity openMyRoutes() {
		return open(fromCentre());
	}

	private static MyRoadActivity open(Intent intent) {
		final MyRoadActivity routes = Robolectric.buildActivity(MyRoadActivity.class, intent).setup().get();
		// The loading view hides once the first load has ended, whether it succeeded or failed.
		until(() -> routes.findViewById(R.id.app_loading).getVisibility() == View.GONE);
		return routes;
	}

	private static View openPicker(Activity screen) {
		screen.findViewById(R.id.iv_addroad).performClick();
		return latestPopup();
	}

	private static void chooseFromList(int position) {
		ListView list = (ListView) latestPopup().findViewById(R.id.widget_list_left);
		// Idled so the popup's list rows exist before performItemClick.
		shadowOf(getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static View latestPopup() {
		// The picker, menu and confirmation all open as popup windows, so the latest one is taken
		// from the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void returnResult(Activity caller, Intent started, Activity screen) {
		assertTrue(screen.isFinishing());
		// The screens are separate controllers, so the finished screen's result code and data are
		// handed to its caller by hand.
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static List<MyRouteRecordInfo> records() {
		return DbHelp.getInstance(RuntimeEnvironment.getApplication()).findAll(MyRouteRecordInfo.class);
	}

	/** The cameras of the first route shown, in order. */
	private static String roads(Activity routes) {
		// Names end with a comma each, the same form as the server's route strings, for example
		// "观音桥,解放碑,".
		String names = "";
		for (MyRouteRoadInfo road : ((MyRouteInfo) list(routes).getExpandableListAdapter().getGroup(0)).getSets()) {
			names += road.getRname() + ",";
		}
		return names;
	}

	private static ExpandableListView list(Activity routes) {
		return (ExpandableListView) routes.findViewById(R.id.exlist);
	}

	private static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it took, since
		// getNextStartedActivity removes it from the queue.
		AppTestSupport.idleUntil(Duration.ZERO, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertNotNull(next[0]);
		return next[0];
	}

	private static String groupText(ExpandableListView list, int group) {
		View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
		return text(row, R.id.route_sn) + text(row, R.id.route_name);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A route stored on the server for this phone, as the add screen's save does; its mid. */
	private static String saveRoute(String name, String vids) {
		// The timestamp is in seconds; authstring is the MD5 of the icpname, that timestamp and
		// FlowConsts.MD5_KEY, signing the request the way the app does.
		long timestamp = System.currentTimeMillis() / 1000;
		AppParams p = new AppParams();
		p.put("flowid", "save_myroute");
		p.put("urlpath", FlowConsts.roadview_get_routesave_new);
		// mid "0" asks for a new route.
		p.put("mid", "0");
		p.put("routename", name);
		// Camera ids joined with a trailing comma, such as "101,105,".
		p.put("routestr", vids);
		p.put("icpname", "gtmobile");
		p.put("timestamp", timestamp + "");
		p.put("authstring", ContextUtil.encodeMD5("gtmobile" + timestamp + FlowConsts.MD5_KEY));
		final AppRequest[] done = new AppRequest[1];
		SceLoad.getInstances().doWork(RuntimeEnvironment.getApplication(), p, new SceLoadCallBack() {
			@Override
			public void onSuccess(AppRequest t) {
				done[0] = t;
			}
		});
		until(() -> done[0] != null);
		// The answer's result lists this phone's saved routes; the mid of the one named here is
		// returned, and a missing name fails the test.
		for (Object route : (List<?>) done[0].getAttr("result")) {
			if (((MyRouteSaveInfo) route).getMname().equals(name)) {
				return ((MyRouteSaveInfo) route).getMid();
			}
		}
		throw new AssertionError(name);
	}

	/** Idles until done, which must then hold. */
	private static void until(BooleanSupplier done) {
		// Waits through idleUntil and then asserts the condition, so a wait that ends early fails
		// at the step that waited.
		AppTestSupport.idleUntil(Duration.ZERO, done);
		assertTrue(done.getAsBoolean());
	}
}
