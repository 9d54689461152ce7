/*
 * Tests the personal-centre tab's counts of saved routes, browsed places and bound cars, and the
 * more tab's recommend, user-guide, feedback and about entries, each against a fresh RoadServer
 * started before and stopped after every test. Data is put on the server by sending the app's own
 * signed flows synchronously through SceLoad, so the screens under test only read it back. Effects
 * on the server are checked through server.events. The FlowConsts fields a test may change are
 * copied in setUp and put back in tearDown, so later tests see them as they were.
 */
package road.newcellcom.cq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.db.DbHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.more.AboutActivity;
import road.newcellcom.cq.ui.activity.more.FeedBackActivity;
import road.newcellcom.cq.ui.activity.more.MoreFragmentActivity;
import road.newcellcom.cq.ui.activity.more.YhznActivity;
import road.newcellcom.cq.ui.activity.personcenter.PersonCenterFragmentActivity;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.RecentBrowseInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import roadserver.RoadServer;

/** J27-J31: the 个人中心 tab's account summary and the 更多 tab's recommend, guide, feedback and about. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The URL the guide screen must load; the guide test also fetches it through the server and
	 * checks its heading.
	 */
	private static final String GUIDE = "http://203.0.113.10/RoadViewServer_CQ/wap/20130220/index.html";
	private RoadServer server;
	/**
	 * Copies of static FlowConsts values; because the fields are static, anything a test wrote
	 * into them would otherwise carry into later tests.
	 */
	private String check9, direction, feedback;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		check9 = FlowConsts.check9;
		direction = FlowConsts.direction;
		feedback = FlowConsts.feedback;
	}

	@After
	public void tearDown() {
		// Restored from the copies taken in setUp, before the server is stopped.
		FlowConsts.check9 = check9;
		FlowConsts.direction = direction;
		FlowConsts.feedback = feedback;
		server.stop();
	}

	private static Activity moreTab() {
		return Robolectric.buildActivity(MoreFragmentActivity.class).setup().get();
	}

	/** What the app's request for url gets from the server (through the proxy, as the app's requests go). */
	private static String served(String url) throws Exception {
		// Opens the URL with the plain JDK client and decodes the whole body as UTF-8;
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A flow as its screen sends it, signed; run in this thread. */
	private static void send(String flowid, String urlpath, String... pairs) {
		// Seconds since the epoch, used for both the timestamp field and the signature so the two
		// agree; at 1425369000123 ms both carry 1425369000.
		long timestamp = System.currentTimeMillis() / 1000;
		AppParams params = new AppParams();
		params.put("flowid", flowid);
		params.put("urlpath", urlpath);
		params.put("icpname", "gtmobile");
		params.put("timestamp", timestamp + "");
		// The signature is the MD5 of the icp name, this same timestamp and the flow key,
		// concatenated in that order, so it must be built from the value put just above.
		params.put("authstring", ContextUtil.encodeMD5("gtmobile" + timestamp + FlowConsts.MD5_KEY));
		// Extra fields come as name, value pairs, so pairs must have an even length; an odd count
		// makes the last name read past the end of the array.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		// The test application is the context, so no activity has to exist; the data is on the
		// server once send returns.
		SceLoad.getInstances().doWorkSync(RuntimeEnvironment.getApplication(), params, null);
	}

	@Test
	public void personCentreShowsAccountAndCounts() {
		// The phone is registered before the route and car flows are sent, so the tab can read
		// them back for it.
		AppTestSupport.registerPhone(server);
		send("save_myroute", FlowConsts.roadview_get_routesave_new, "mid", "0", "routename", "上班", "routestr", "101,105,");
		send("add_mycar_bind_info", FlowConsts.weizhang_bind_insert, "car_num", "A12345", "car_license", "1234", "car_type", "02");
		RecentBrowseInfo seen = new RecentBrowseInfo();
		seen.setVid("101");
		seen.setName("解放碑");
		// The browsed place is saved only in the phone's database, so the browse count of one
		// comes from this local row.
		DbHelp.getInstance(RuntimeEnvironment.getApplication()).save(seen);

		Activity tab = Robolectric.buildActivity(PersonCenterFragmentActivity.class).setup().get();
		TextView routes = (TextView) tab.findViewById(R.id.iv_route_num);
		TextView cars = (TextView) tab.findViewById(R.id.iv_mycar_num);
		// Both counts are filled after setup; waiting on both keeps the assertions from reading
		// one that is still empty.
		AppTestSupport.idleUntil(Duration.ZERO, () -> cars.getText().length() > 0 && routes.getText().length() > 0);
		assertEquals("13334567890", ((TextView) tab.findViewById(R.id.tv_account)).getText().toString());
		assertEquals("1条", routes.getText().toString());
		assertEquals("1条", ((TextView) tab.findViewById(R.id.iv_browse_num)).getText().toString());
		assertEquals("1条", cars.getText().toString());
		// the route is kept on the phone once, however often the tab loads
		Activity again = Robolectric.buildActivity(PersonCenterFragmentActivity.class).setup().get();
		TextView routesAgain = (TextView) again.findViewById(R.id.iv_route_num);
		AppTestSupport.idleUntil(Duration.ZERO, () -> routesAgain.getText().length() > 0);
		// After a second load the phone's route table still holds a single row, so loading the tab
		// again adds no duplicate.
		assertEquals(1, DbHelp.getInstance(tab).findAll(MyRouteRecordInfo.class).size());
		// and once on a phone without a SIM
		AppTestSupport.setImsi(null);
		send("save_myroute", FlowConsts.roadview_get_routesave_new, "mid", "0", "routename", "下班", "routestr", "101,");
		// Two loads, so a duplicate written by the second would show; the expected total of two is
		// the first route plus this one.
		for (int i = 0; i < 2; i++) {
			Activity noSim = Robolectric.buildActivity(PersonCenterFragmentActivity.class).setup().get();
			TextView count = (TextView) noSim.findViewById(R.id.iv_route_num);
			AppTestSupport.idleUntil(Duration.ZERO, () -> count.getText().length() > 0);
		}
		assertEquals(2, DbHelp.getInstance(tab).findAll(MyRouteRecordInfo.class).size());
	}

	@Test
	public void recommendBySmsAndByInstalledWeChatAndYixin() {
		// The share text from the app's resources; each message must start with it, which leaves
		// room for anything appended after.
		String text = RuntimeEnvironment.getApplication().getString(R.string.util_share_text);
		Activity more = moreTab();
		more.findViewById(R.id.ll_hytj).performClick();
		ListView targets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// With neither messaging package installed, only the SMS choice is offered.
		assertEquals(1, targets.getCount());
		targets.performItemClick(null, 0, 0);
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// An smsto: URI with no number leaves the recipient for the user to choose.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith(text));

		// Once both packages are installed the dialog lists them after SMS, at positions 1 and 2
		// in this order.
		install("com.tencent.mm");
		install("im.yixin");
		more.findViewById(R.id.ll_hytj).performClick();
		targets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(3, targets.getCount());
		for (int i = 1; i < 3; i++) {
			// Position 1 must start the first package and position 2 the second, as the
			// expected-package choice below encodes.
			targets.performItemClick(null, i, i);
			Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(i == 1 ? "com.tencent.mm" : "im.yixin", shared.getPackage());
			assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
		}
	}

	/** The phone gets an app with a launcher screen (a test's own call: WeChat and Yixin are absent otherwise). */
	private static void install(String pkg) {
		// The activity's class name is only a label; what gets registered is an activity of that
		// package answering MAIN with the LAUNCHER category.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The activity is added before its filter; addActivityIfNotPresent leaves an existing
		// entry as it is when the same package is installed again.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	@Test
	public void userGuideFromTheMoreTab() throws Exception {
		Activity more = moreTab();
		more.findViewById(R.id.ll_yhzn).performClick();
		// The guide screen is built from the exact intent the more tab started, so it gets
		// whatever extras the tab put in.
		Intent started = shadowOf(more).getNextStartedActivity();
		Activity guide = Robolectric.buildActivity(YhznActivity.class, started).setup().get();
		assertEquals("用户指南", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
		String page = shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(GUIDE, page);
		// Fetching the loaded URL shows the server really serves that page, not only that the app
		// points at it.
		assertTrue(served(page).contains("<h3>用户指南</h3>"));
	}

	@Test
	public void reviewedServerSendsTheGuideToTheBoardAndHidesFeedback() {
		// Switch values set before registering; with them the guide entry counts a click on the
		// server and shows a dialog instead of a screen, and the feedback entry starts nothing.
		server.setMoreSwitches("1", "Y", "Y");
		AppTestSupport.registerPhone(server);
		Activity more = moreTab();
		more.findViewById(R.id.ll_yhzn).performClick();
		// The click count is sent in the background, so the test waits until the server has
		// recorded it.
		AppTestSupport.idleUntil(Duration.ZERO, () -> !server.events("click").isEmpty());
		assertEquals("[direction_count_click]", server.events("click").toString());
		// Null means no screen was started; the guide is shown in the dialog checked next.
		assertNull(shadowOf(more).getNextStartedActivity());
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(board.isShowing());
		assertEquals("用户指南", shadowOf(board).getTitle().toString());
		more.findViewById(R.id.ll_feedback).performClick();
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void feedbackCountedCheckedAndSent() {
		Activity more = moreTab();
		more.findViewById(R.id.ll_feedback).performClick();
		// Opening the form sends a feedback click count, which is awaited before the form is used.
		Activity form = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		AppTestSupport.idleUntil(Duration.ZERO, () -> !server.events("click").isEmpty());
		assertEquals("[feedback_count_click]", server.events("click").toString());
		form.findViewById(R.id.ll_ok).performClick();
		// Empty text is refused on the phone with a toast, before anything is sent.
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		// blank text: the server keeps nothing
		((EditText) form.findViewById(R.id.et_feedback)).setText("  ");
		form.findViewById(R.id.ll_ok).performClick();
		// Both outcome toasts start with the same prefix, so the wait ends on either and the
		// assertion then tells which one came.
		AppTestSupport.idleUntil(Duration.ZERO, () -> ShadowToast.getTextOfLatestToast().startsWith("您的意见"));
		assertEquals("您的意见提交失败", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_feedback)).setText("希望增加高速路口");
		form.findViewById(R.id.ll_ok).performClick();
		// Success closes the form, so isFinishing marks the end of the round trip.
		AppTestSupport.idleUntil(Duration.ZERO, form::isFinishing);
		assertEquals("您的意见已提交成功", ShadowToast.getTextOfLatestToast());
		// The server logs feedback as IMSI, colon, text; the blank attempt left no entry, so the
		// list holds one element.
		assertEquals("[" + AppTestSupport.IMSI + ":希望增加高速路口]", server.events("feedback").toString());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		Activity more = moreTab();
		more.findViewById(R.id.ll_about).performClick();
		// Built from the intent the more tab started, as the other entries are.
		Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals("关于", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("版本:1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}
}
