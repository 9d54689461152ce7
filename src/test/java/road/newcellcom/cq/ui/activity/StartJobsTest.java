/*
 * Drives the app's start and its 更多 screens under Robolectric against a local RoadServer: the
 * first-run guide, the agreement, notices, SMS registration, SMS renewal and the upgrade. Each
 * test starts a fresh server in setUp and stops it in tearDown. Server switches such as
 * setRegistered or setPaid are set before the screen asks for them, so the replies are ready when
 * the request comes. The helpers share one pattern: act on a view or dialog, then idle or poll the
 * main looper until the expected dialog, SMS, service start or preference appears. Service starts
 * and sent SMS are used up when read, so each later check sees only what happened after the one
 * before.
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
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.more.MoreFragmentActivity;
import road.newcellcom.cq.ui.activity.more.RegisterActivity;
import road.newcellcom.cq.ui.activity.more.RegisterDetailActivity;
import road.newcellcom.cq.ui.activity.welcome.GuideActivity;
import road.newcellcom.cq.ui.activity.welcome.WelcomeActivity;
import road.newcellcom.cq.ui.bean.AreaInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;
import road.newcellcom.cq.ui.util.smsutil.ListenService;
import road.newcellcom.cq.ui.util.smsutil.SMSChargeProcess;
import road.newcellcom.cq.ui.util.smsutil.SmsService;
import roadserver.RoadServer;

/** J1-J5 from the launcher (WelcomeActivity) and from 更多: start, notices, registration, renewal, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * The application and the shadow of the default SmsManager are instance fields, so each test
	 * gets them anew, because JUnit runs every test on a fresh instance; sentSms reads and clears
	 * the last message through this shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
	private RoadServer server;
	private String version;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		// FlowConsts.VERSION is a static field that checkForUpdateInMoreComparesVersions
		// overwrites; it is saved here and written back in tearDown so later tests in the same JVM
		// see the app's own value.
		version = FlowConsts.VERSION;
	}

	@After
	public void tearDown() {
		FlowConsts.VERSION = version;
		server.stop();
	}

	/** The launcher on a new phone: the first-run guide's 开始, then the start goes on. */
	private static Activity firstStart() {
		// On a first run the welcome screen starts the guide instead of going on; the started
		// intent is asserted so the test fails early if the start took another path.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		Activity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.btn_start).performClick();
		// The guide's result code is handed back to the welcome screen the way onActivityResult
		// would receive it, and only then does the welcome screen continue its start.
		shadowOf(welcome).receiveResult(guide, shadowOf(g).getResultCode(), null);
		return welcome;
	}

	/** Waits for the dialog with this title. */
	private static AlertDialog dialog(String title) {
		// Polls in 100 ms steps until the newest dialog is showing and has exactly this title,
		// since dialogs open after background work; an older dialog with another title does not
		// end the wait.
		AppTestSupport.idleUntil(Duration.ofMillis(100), () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// If the wait ended without a match, this assertion names the title that was found
		// instead.
		assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
		return d;
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Button handlers can post further work to the main looper; idling it here runs that work
		// before the test checks the next state.
		shadowOf(getMainLooper()).idle();
	}

	private static String text(Object in, int id) {
		// Looks the view up in either an Activity or an AlertDialog; any other object, or a view
		// that is not a TextView, fails with a ClassCastException.
		TextView v = (TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((AlertDialog) in).findViewById(id));
		return v.getText().toString();
	}

	private String pref(String key) {
		// Reads from the same named preference store the screens write, so keys such as isreg,
		// is_import, ver and video_time can be checked.
		return SharepreferenceUtil.getDate(app, key, "road_contextxmlname");
	}

	/** The last start of this service that Robolectric recorded. */
	private Intent started(Class<?> service) {
		Intent found = null;
		// Drains every service start Robolectric recorded and keeps the last one for this class;
		// starts of other services are used up too, so a later call sees only starts made after
		// this one.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(service.getName())) found = i;
		}
		// Fails the test if the screen never started the service.
		assertNotNull(found);
		return found;
	}

	/** The SMS service the screen started, created as the system would. */
	private void smsServiceRuns() {
		// Robolectric records a startService call but does not run the service, so it is created
		// here from the recorded intent, and its onCreate has run before the test triggers an SMS.
		Robolectric.buildService(SmsService.class, started(SmsService.class)).create();
	}

	/** The next SMS the phone sends, as Robolectric's SmsManager records it. */
	private ShadowSmsManager.TextSmsParams sentSms() {
		// Polls in 10 ms steps until an SMS is recorded. Clearing it afterwards makes the next
		// call wait for a new message, and lets a later null check prove that nothing more was
		// sent.
		AppTestSupport.idleUntil(Duration.ofMillis(10), () -> sms.getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		sms.clearLastSentTextMessageParams();
		return sent;
	}

	@Test
	public void firstStartGoesThroughGuideAndAgreementToMainScreen() {
		Activity welcome = firstStart();
		AlertDialog agreement = dialog("业务使用协议");
		// the system data is kept and the bundled catalogue imported before the agreement shows
		assertEquals("N", pref("isreg"));
		assertEquals("N", pref("is_first_login"));
		assertEquals("Y", pref("is_import"));
		// The bundled catalogue gives three areas, the same count that catalogueImportedThenSynced
		// asserts after an "all" import.
		assertEquals(3, DbHelp.getInstance(app).findAll(AreaInfo.class).size());
		// Only checks that the SMS service was started; this test never creates it.
		started(SmsService.class);
		click(agreement, DialogInterface.BUTTON_NEGATIVE); // 以后再说
		// Declining with 以后再说 still ends the start normally: the main screen is launched and the
		// welcome screen finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// the start ad fetched by this run is the splash of the next start, which needs no guide
		File splash = new File(app.getExternalCacheDir(), "splash/roadviewsplash.png");
		AppTestSupport.idleUntil(Duration.ZERO, () -> "3".equals(pref("ver")) && splash.length() > 0
				&& "2015-03-03 08:00:00.000".equals(pref("video_time"))); // the catalogue synced too
		// The second launch starts no guide, which the null next activity shows, and its splash
		// view holds the image saved by the first run.
		Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNotNull(((ImageView) again.findViewById(R.id.ivsplash)).getDrawable());
		assertNull(shadowOf(again).getNextStartedActivity());
		dialog("业务使用协议");
	}

	@Test
	public void startWithoutSystemDataEndsWhenTheWaitRunsOut() {
		System.setProperty("http.proxyPort", "1"); // no reply
		WelcomeActivity welcome = (WelcomeActivity) firstStart();
		// what the start thread sends when no system data came within its wait (60 s)
		welcome.myHandler.sendEmptyMessage(81);
		AlertDialog failed = dialog("连接网络失败,或请求服务出错!");
		// The proxy port is set back to the test server before the failure dialog is confirmed, so
		// HTTP from this line on goes to the server again.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		click(failed, DialogInterface.BUTTON_POSITIVE);
		// Confirming the failure dialog ends the start by finishing the welcome screen.
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void withoutSimCardTheAppCloses() {
		// With an empty IMSI the welcome screen shows only the SIM dialog and starts no other
		// screen; its positive button finishes the welcome screen.
		AppTestSupport.setImsi("");
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog sim = dialog("请插入有效的手机卡!");
		assertNull(shadowOf(welcome).getNextStartedActivity());
		click(sim, DialogInterface.BUTTON_POSITIVE);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void noticeAndNewFunctionsAtStartThenMainScreen() {
		// With both server switches on, the start shows the system notice first and the
		// new-function tip second, both before the main screen. Their texts are filled in after
		// each dialog opens, so the test waits on R.id.tip and R.id.flowtip.
		server.setNotices(true, true);
		Activity welcome = firstStart();
		AlertDialog notice = dialog("系统公告");
		AppTestSupport.idleUntil(Duration.ZERO, () -> text(notice, R.id.tip).contains("摄像头升级维护"));
		click(notice, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog news = dialog("新版本功能提示");
		AppTestSupport.idleUntil(Duration.ZERO, () -> text(news, R.id.flowtip).contains("新增车友互动"));
		click(news, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationAtStartBySmsThenTheAppMovesOn() throws Exception {
		Activity welcome = firstStart();
		AlertDialog agreement = dialog("业务使用协议");
		// The SMS service is created first, so it already exists when accepting the agreement
		// leads to the registration SMS.
		smsServiceRuns();
		click(agreement, DialogInterface.BUTTON_POSITIVE); // 渝用户
		ShadowSmsManager.TextSmsParams sent = sentSms();
		assertEquals("10", sent.getDestinationAddress());
		assertEquals("dj" + AppTestSupport.IMSI, sent.getText());
		// the SP records the SMS; the radio reports it sent; the app polls until the server knows the phone
		server.setRegistered(AppTestSupport.IMSI, true);
		sent.getSentIntent().send(app, Activity.RESULT_OK, null);
		// registered but unpaid: the next system data leads on to the renewal (J4)
		AlertDialog renew = dialog(app.getString(R.string.waring));
		assertEquals("Y", pref("isreg"));
		assertEquals(app.getString(R.string.validisfalse), shadowOf(renew).getMessage().toString());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void registrationFromMoreIsRefusedWhileTheServerDoesNotKnowThePhone() throws Exception {
		// Walks 更多, then the registration list, then the 渝用户 detail the way a user clicks through;
		// each activity is built from the intent the one before it started.
		Activity more = Robolectric.buildActivity(MoreFragmentActivity.class).setup().get();
		more.findViewById(R.id.ll_zc).performClick();
		Activity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		register.findViewById(R.id.ll_ydxyhzc).performClick();
		Activity detail = Robolectric.buildActivity(RegisterDetailActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
		assertEquals("渝用户", text(detail, R.id.typetv));
		assertTrue(text(detail, R.id.tip).endsWith("6.本手机的注册imsi为：" + AppTestSupport.IMSI));
		detail.findViewById(R.id.ll_ok).performClick();
		smsServiceRuns();
		ShadowSmsManager.TextSmsParams sent = sentSms();
		assertEquals("dj" + AppTestSupport.IMSI, sent.getText());
		sent.getSentIntent().send(app, Activity.RESULT_OK, null);
		// the polls answer "not registered" until the alarm gives up; one reply, one SMS
		AppTestSupport.idleUntil(Duration.ofSeconds(1), () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("注册验证超时，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Null here means only one registration SMS was sent, since sentSms cleared it; isreg
		// stays N because no poll ever answered yes.
		assertNull(sms.getLastSentTextMessageParams());
		assertEquals("N", pref("isreg"));
	}

	@Test
	public void renewalBySmsChargeThenTheStartGoesOn() throws Exception {
		// Registered but unpaid, so after the guide the start shows the renewal warning instead of
		// the main screen.
		server.setRegistered(AppTestSupport.IMSI, true);
		Activity welcome = firstStart();
		click(dialog(app.getString(R.string.waring)), DialogInterface.BUTTON_POSITIVE); // 同意
		// Accepting starts SMSChargeProcess; built from that intent, it sends the charge SMS as
		// soon as it is set up, which sentSms then picks up.
		Intent charge = shadowOf(welcome).getNextStartedActivity();
		Activity process = Robolectric.buildActivity(SMSChargeProcess.class, charge).setup().get();
		ShadowSmsManager.TextSmsParams sent = sentSms();
		assertEquals("106600800", sent.getDestinationAddress());
		assertEquals("cqkjt", sent.getText());
		sent.getSentIntent().send(app, Activity.RESULT_OK, null);
		// Runs what the sent report posted to the main looper; the ListenService start read below
		// is recorded by then.
		shadowOf(getMainLooper()).idle();
		// the SP's reply SMS reaches the listener; the paid service is on the server's record
		Robolectric.buildService(ListenService.class, started(ListenService.class)).create();
		server.setPaid(AppTestSupport.IMSI, true);
		// The broadcast carries an array of raw PDUs under "pdus", the form in which received SMS
		// are delivered; pdu below builds them.
		app.sendBroadcast(new Intent(ListenService.strACT)
				.putExtra("pdus", new Object[] { pdu("106600800", "业务已开通，客服电话10000") }));
		shadowOf(getMainLooper()).idle();
		// The charge screen finishes with RESULT_OK and isSMSSuccess true; that result is passed
		// back to the welcome screen, which then finishes and launches the main screen.
		assertTrue(process.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(process).getResultCode());
		assertTrue(shadowOf(process).getResultIntent().getBooleanExtra("isSMSSuccess", false));
		shadowOf(welcome).receiveResult(charge, Activity.RESULT_OK, shadowOf(process).getResultIntent());
		AppTestSupport.idleUntil(Duration.ofMillis(100), () -> welcome.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// refusing the renewal closes the app
		server.setPaid(AppTestSupport.IMSI, false);
		Activity refused = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		click(dialog(app.getString(R.string.waring)), DialogInterface.BUTTON_NEGATIVE); // 不同意
		assertTrue(refused.isFinishing());
	}

	@Test
	public void bothRepliesOfTheSpFromAnInternationalNumberReachTheCharge() {
		// the renewal's SMS listener; the SP's two replies, each with its hotline, report the service on
		Robolectric.buildService(ListenService.class).create();
		for (String text : new String[] { "业务已受理，客服电话10000", "业务已开通，客服电话10000" }) {
			app.sendBroadcast(new Intent(ListenService.strACT).putExtra("pdus", new Object[] { pdu("+86106600800", text) }));
			shadowOf(getMainLooper()).idle();
		}
		// The listener's answer is the last broadcast the application sent; it must carry BOOKING
		// booking_success and keep the sender number with its + prefix.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("android.provider.Telephony.SMS_ACTION", last.getAction());
		assertEquals("booking_success", last.getStringExtra("BOOKING"));
		assertEquals("+86106600800", last.getStringExtra("phone"));
	}

	/** An SMS as the radio delivers it (3GPP SMS-DELIVER PDU, UCS-2 text). */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0); // no service centre
		b.write(0x04); // SMS-DELIVER
		String number = from.replace("+", "");
		// The address length is the number of digits without the +, for example 9 for 106600800.
		b.write(number.length());
		b.write(from.startsWith("+") ? 0x91 : 0x81); // international or unknown
		// Digits are packed two per byte with the halves swapped, and an odd count is padded with
		// F: 106600800 becomes 106600800F and is written as 01 66 00 08 F0.
		String digits = number.length() % 2 == 0 ? number : number + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			b.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		b.write(0); // protocol
		b.write(0x08); // UCS-2
		b.writeBytes(new byte[] { 0x51, 0x30, 0x30, 0, 0, 0, 0x23 }); // 2015-03-03 00:00:00 +08
		// The user data length is the byte count of the UTF-16BE text, two per character, for
		// example 30 for the 15-character reply; only its low eight bits are written, so the text
		// must stay within 255 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		b.write(body.length);
		b.writeBytes(body);
		return b.toByteArray();
	}

	@Test
	public void upgradeAtStartOptionalThenForcedDownloadsAndInstalls() {
		// The phone is registered and paid, so the only prompt at start is the upgrade: offered as
		// optional first (false), then as forced (true).
		server.setRegistered(AppTestSupport.IMSI, true);
		server.setPaid(AppTestSupport.IMSI, true);
		server.setVersion("2.0", false);
		Activity later = firstStart();
		// Declining the optional upgrade with 否 lets the start go on to the main screen.
		click(dialog(app.getString(R.string.upinfo)), DialogInterface.BUTTON_NEGATIVE); // 否
		assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());

		server.setVersion("2.0", true);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The forced prompt has its own title and shows both versions; its release notes arrive
		// later, hence the wait on R.id.msg.
		AlertDialog upgrade = dialog(app.getString(R.string.down_program_msg));
		assertEquals("当前版本:1.0", text(upgrade, R.id.tvcurrentversion));
		assertEquals("最新版本:2.0", text(upgrade, R.id.tvlasterversion));
		AppTestSupport.idleUntil(Duration.ZERO, () -> text(upgrade, R.id.msg).startsWith("V2.0："));
		click(upgrade, DialogInterface.BUTTON_POSITIVE); // 是
		AlertDialog download = dialog("更新");
		// After 是 the download dialog opens, and the install intent is started once the download
		// ends; peek is used for the wait so the intent is still there to read.
		AppTestSupport.idleUntil(Duration.ZERO, () -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is a file path; the saved apk is checked by name and length,
		// and the dialog must show that path with the progress bar at 100.
		File apk = new File(install.getData().getPath());
		assertEquals("roadview.apk", apk.getName());
		assertEquals(22, apk.length());
		assertTrue(text(download, R.id.dialog_message).contains(apk.getPath()));
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress)).getProgress());
	}

	@Test
	public void checkForUpdateInMoreComparesVersions() {
		Activity more = Robolectric.buildActivity(MoreFragmentActivity.class).setup().get();
		// With VERSION "1.0" the check only shows the 软件无需更新 toast and opens no dialog. With "1.1"
		// the upinfo dialog lists 1.1 as latest and loads its notes in place of 加载中...., and 否
		// closes it.
		FlowConsts.VERSION = "1.0"; // the app's own
		more.findViewById(R.id.ll_update_version).performClick();
		assertEquals("软件无需更新", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		FlowConsts.VERSION = "1.1";
		more.findViewById(R.id.ll_update_version).performClick();
		AlertDialog tip = dialog(app.getString(R.string.upinfo));
		assertEquals("最新版本:1.1", text(tip, R.id.tvlasterversion));
		AppTestSupport.idleUntil(Duration.ZERO, () -> !text(tip, R.id.msg).equals("加载中...."));
		click(tip, DialogInterface.BUTTON_NEGATIVE); // 否
		assertFalse(tip.isShowing());
	}
}
