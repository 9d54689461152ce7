/*
 * Tests car services as a user reaches them from the home, category and personal-centre screens:
 * violation queries and their details, binding, editing and unbinding cars, parking lots by region
 * and name, designated drivers and rescue companies with their calls. A fresh RoadServer runs for
 * each test. Screens are opened with helpers brought in by the static import of AppTestSupport,
 * while addCar, pickType and bind at the end drive the forms that recur here. Server data comes
 * either from the user's own steps or from bind, which sends the app's signed add-car flow
 * synchronously under whatever IMSI is set at the time.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.data.AppParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.category.CategoryFragmentActivity;
import road.newcellcom.cq.ui.activity.homepage.HomePageFragmentActivity;
import road.newcellcom.cq.ui.activity.personcenter.PersonCenterFragmentActivity;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.AlertDialogPopupWindow;
import roadserver.RoadServer;

/** Car services from the screens a user starts them on: violations, my cars, parking, designated drivers, rescue. */
@RunWith(RobolectricTestRunner.class)
public class CarServiceJobsTest {
	private RoadServer server;

	@Before
	public void start() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void violationsListedAndShownInDetail() {
		// The home screen's violation button starts the query screen.
		Activity query = open(tap(open(HomePageFragmentActivity.class), R.id.main_wzcx_img));
		text(query, R.id.cphmet, "A12345");
		// Type position 1 is 小型汽车, the type this plate is known under on the server.
		pickType(query, 1);
		assertEquals("小型汽车", text(query, R.id.cpzltv));
		text(query, R.id.cjhmet, "1234");
		query.findViewById(R.id.submitbtn).performClick();
		Activity detail = open(next(query));
		// The details screen opens only when the server returns records; its message ends with the
		// plate.
		assertTrue(text(detail, R.id.msg).endsWith("您的车牌号是A12345违章情况如下："));
		ListView list = (ListView) detail.findViewById(R.id.list);
		assertEquals(View.GONE, detail.findViewById(R.id.empty).getVisibility());
		assertEquals("2015-03-01 08:30 解放碑民族路口 不按导向车道行驶，罚款100元，记3分", text(row(list, 0)));
		// one unhandled and unpaid, one handled and paid: the codes read as words
		String[][] shown = { { "2015-03-01 08:30:00", "100元", "暂无", "未处理", "未交款" },
				{ "2015-02-15 17:10:00", "150元", "2015-02-20 09:00:00", "已处理", "已交款" } };
		// Each row's tap opens a detail popup; the expected columns are time, fine, handled time,
		// handling state and payment state, with 暂无 for the unhandled record's handled time.
		for (int i = 0; i < 2; i++) {
			list.performItemClick(row(list, i), i, i);
			View popup = popupShowing().getContentView();
			assertEquals(Arrays.asList(shown[i]), Arrays.asList(text(popup, R.id.TV_wfsj), text(popup, R.id.TV_fkje),
					text(popup, R.id.TV_clsj), text(popup, R.id.TV_cljg), text(popup, R.id.TV_jkbj)));
			assertEquals("A12345", text(popup, R.id.TV_carno));
			// The popup is closed before the next row is tapped, so each tap opens its own popup.
			popup.findViewById(R.id.iv_popup_cancel).performClick();
		}
	}

	@Test
	public void violationQueryChecksAndRefusals() {
		Activity query = open(tap(open(HomePageFragmentActivity.class), R.id.main_wzcx_img));
		// Checks run in field order: the plate first, then the frame number.
		query.findViewById(R.id.submitbtn).performClick();
		assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
		text(query, R.id.cphmet, "A12345");
		query.findViewById(R.id.submitbtn).performClick();
		assertEquals("请输入车架号码", ShadowToast.getTextOfLatestToast());
		// the car is known as a 小型汽车, not as a 大型汽车
		text(query, R.id.cjhmet, "1234");
		// Type 0 is 大型汽车; under it the server finds nothing, so no details screen starts.
		pickType(query, 0);
		query.findViewById(R.id.submitbtn).performClick();
		toast("没有违章记录");
		assertNull(shadowOf(query).getNextStartedActivity());
		// no car bound: the server's refusal, and the button comes back
		query.findViewById(R.id.wdclbtn).performClick();
		toast("无车辆信息");
		assertEquals("我的车辆", text(query, R.id.wdclbtn));
	}

	@Test
	public void boundCarFillsTheViolationQuery() {
		AppTestSupport.registerPhone(server);
		// The car is bound on the server before the query screen opens, so the my-car popup lists
		// it.
		bind("B67890", "5678");
		Activity query = open(tap(open(HomePageFragmentActivity.class), R.id.main_wzcx_img));
		query.findViewById(R.id.wdclbtn).performClick();
		ListView cars = (ListView) popupShowing().getContentView().findViewById(R.id.lvGroup);
		View car = row(cars, 0);
		// The lxtv view holds the plate and cptv the type, joined here with a space.
		assertEquals("B67890 小型汽车", text(car, R.id.lxtv) + " " + text(car, R.id.cptv));
		cars.performItemClick(car, 0, 0);
		// Choosing the car fills the plate, type and frame number of the query form.
		assertEquals(Arrays.asList("B67890", "小型汽车", "5678"),
				Arrays.asList(text(query, R.id.cphmet), text(query, R.id.cpzltv), text(query, R.id.cjhmet)));
		query.findViewById(R.id.submitbtn).performClick();
		// The details list for this car has one entry.
		assertEquals(1, ((ListView) open(next(query)).findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void myCarsRefusedToAnUnregisteredPhone() {
		Activity center = open(PersonCenterFragmentActivity.class);
		center.findViewById(R.id.rl_mycar).performClick();
		// The personal centre refuses my cars to an unregistered phone and starts nothing.
		assertEquals("该功能仅提供注册用户使用！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(center).getNextStartedActivity());
	}

	@Test
	public void myCarBoundEditedAndUnbound() {
		Activity cars = myCars();
		// A phone with no car gets the server's toast, while the loading-failed view stays hidden.
		toast("无车辆信息");
		assertEquals(View.GONE, cars.findViewById(R.id.app_loading_failed).getVisibility());
		ListView list = (ListView) cars.findViewById(R.id.listview);
		// addCar opens the add popup if none is showing, fills it and submits.
		addCar(cars, "A12345", "1234");
		AppTestSupport.idleUntil(Duration.ZERO, () -> list.getAdapter().getCount() == 1);
		assertEquals("小型汽车 A12345", text(row(list, 0), R.id.tv_carname));

		// The row's settings icon opens the edit popup, filled with the current plate.
		row(list, 0).findViewById(R.id.iv_mycar_set).performClick();
		View edit = popupShowing().getContentView();
		assertEquals("A12345", text(edit, R.id.et_carnum));
		text(edit, R.id.et_carnum, "A54321");
		edit.findViewById(R.id.btn_ok).performClick();
		// The list reloads from the server after the edit; waiting on the row text itself avoids
		// reading the old plate.
		AppTestSupport.idleUntil(Duration.ZERO, () -> "小型汽车 A54321".equals(text(row(list, 0), R.id.tv_carname)));
		assertEquals("小型汽车 A54321", text(row(list, 0), R.id.tv_carname));

		// unbind: the edit popup's other button asks first
		row(list, 0).findViewById(R.id.iv_mycar_set).performClick();
		popupShowing().getContentView().findViewById(R.id.btn_cancel).performClick();
		// The edit popup's other button leads to a confirmation of the AlertDialogPopupWindow
		// type; waiting on that type keeps the edit popup from being taken for it.
		AppTestSupport.idleUntil(Duration.ofMillis(100), () -> latestPopup() instanceof AlertDialogPopupWindow);
		View confirm = popupShowing().getContentView();
		assertEquals("提示", text(confirm, R.id.widget_alert_title));
		// The confirmation lists plate, frame number and type, one per line, then asks.
		assertEquals("车牌号码：A54321\n车架号码：1234\n车辆类型：小型汽车\n您确定删除该条记录？", text(confirm, R.id.widget_alert_message));
		confirm.findViewById(R.id.widget_alert_ok).performClick();
		AppTestSupport.idleUntil(Duration.ZERO, () -> list.getAdapter().getCount() == 0);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void myCarChecksAndServerRefusals() {
		Activity cars = myCars();
		// Each case gives plate, frame number and the expected toast: no plate, a five-character
		// plate, a plate with a leading character, no frame number, three digits, and non-digit
		// characters.
		String[][] refused = { { "", "1234", "请输入车牌号码" }, { "A1234", "1234", "请正确输入车牌号码" },
				{ "渝A1234", "1234", "请正确输入车牌号码" }, { "A12345", "", "请输入车架号码" },
				{ "A12345", "123", "请正确输入车架号码" }, { "A12345", "一二三四", "请正确输入车架号码" } };
		for (String[] r : refused) {
			addCar(cars, r[0], r[1]);
			// The plate/frame pair is the assertion message, so a failure names its case.
			assertEquals(r[0] + "/" + r[1], r[2], ShadowToast.getTextOfLatestToast());
			// A refused entry keeps the popup open, so the next case's addCar reuses it instead of
			// opening another.
			assertTrue(latestPopup().isShowing());
		}
		addCar(cars, "A12345", "1234");
		AppTestSupport.idleUntil(Duration.ZERO, () -> ((ListView) cars.findViewById(R.id.listview)).getAdapter().getCount() == 1);
		// Adding the same plate again is refused by the server as a duplicate.
		addCar(cars, "A12345", "1234");
		toast("已存在的常用号码");
		// a plate another phone has bound
		AppTestSupport.setImsi("460009999999999");
		bind("B67890", "5678");
		AppTestSupport.setImsi(AppTestSupport.IMSI);
		addCar(cars, "B67890", "5678");
		toast("一个手机号码只能绑定一个车牌号码");
		// Unlike the phone's own checks, this refusal from the server closes the popup.
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void parkingByRegionAndName() {
		Activity parking = open(tap(open(HomePageFragmentActivity.class), R.id.main_tcc_img));
		ListView list = (ListView) parking.findViewById(R.id.listview);
		// The adapter is set when the lot list arrives; the default region's lots come first.
		AppTestSupport.idleUntil(Duration.ZERO, () -> list.getAdapter() != null);
		assertEquals("渝中区", text(parking, R.id.tv_area));
		assertEquals(3, list.getAdapter().getCount());
		View lot = row(list, 0);
		assertEquals(Arrays.asList("解放碑地下停车场", "剩余车位:85", "更新时间：2015-03-03 09:00", "地址:民族路188号"),
				Arrays.asList(text(lot, R.id.ItemTitle), text(lot, R.id.ItemLeft), text(lot, R.id.ItemTime), text(lot, R.id.ItemAddress)));
		// Typing filters the current region's lots; lowercase input matches an uppercase name, so
		// the match ignores case.
		text(parking, R.id.et_roadname, "wfc");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("WFC会展中心停车场", text(row(list, 0), R.id.ItemTitle));

		parking.findViewById(R.id.ll_area).performClick();
		ListView regions = (ListView) popupShowing().getContentView().findViewById(R.id.widget_list_left);
		// Choosing region 1 reloads for 江北区 and clears the name filter, hence the wait for an
		// empty field.
		regions.performItemClick(row(regions, 1), 1, 1);
		assertEquals("江北区", text(parking, R.id.tv_area));
		AppTestSupport.idleUntil(Duration.ZERO, () -> text(parking, R.id.et_roadname).isEmpty());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("观音桥步行街停车场", text(row(list, 0), R.id.ItemTitle));
	}

	@Test
	public void designatedDriverCalled() {
		Activity drivers = open(tap(open(HomePageFragmentActivity.class), R.id.main_jtdj_img));
		ListView list = (ListView) drivers.findViewById(R.id.listview);
		AppTestSupport.idleUntil(Duration.ZERO, () -> list.getAdapter().getCount() > 0);
		assertEquals("安途代驾", text(row(list, 0)));
		list.performItemClick(row(list, 0), 0, 0);
		Activity detail = open(shadowOf(drivers).getNextStartedActivity());
		assertEquals("专业代驾，24小时服务", text(detail, R.id.tv_companytext).trim());
		// The cost text is compared exactly, with its leading spaces and line breaks.
		assertEquals("         10公里内50元\n         每增加5公里加20元\n", text(detail, R.id.tv_cost));
		assertEquals("02360000001", text(detail, R.id.tv_phone).trim());
		detail.findViewById(R.id.ll_call).performClick();
		View confirm = popupShowing().getContentView();
		assertEquals("您确定拨打代驾公司电话吗？", text(confirm, R.id.widget_alert_message));
		confirm.findViewById(R.id.widget_alert_ok).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://02360000001", call.getDataString());
		AppTestSupport.idleUntil(Duration.ZERO, () -> !server.events("sharelog").isEmpty());
		// The drive entry is IMSI, type and number with a trailing comma; the rescue entry checked
		// later has none.
		assertEquals(Collections.singletonList(AppTestSupport.IMSI + ",drive,02360000001,"), server.events("sharelog"));
	}

	@Test
	public void rescueCompanyCalled() {
		Activity category = open(CategoryFragmentActivity.class);
		// text2 switches the category tab to its second page, where the rescue button sits.
		category.findViewById(R.id.text2).performClick();
		Activity rescue = open(tap(category, R.id.category_yjjy_btn));
		ListView list = (ListView) rescue.findViewById(R.id.yjjylv);
		AppTestSupport.idleUntil(Duration.ZERO, () -> list.getAdapter() != null);
		View company = row(list, 0);
		assertEquals("安途代驾", text(company, R.id.titletv));
		assertEquals("专业代驾，24小时服务", text(company, R.id.gsjjcontenttv));
		// the intro starts folded, opens on a tap of its header and folds again on the next
		View intro = company.findViewById(R.id.contentll);
		// A folded intro has layout height 0; measuring it at its current width with no height
		// limit gives the full height it opens to.
		assertEquals(0, intro.getLayoutParams().height);
		intro.measure(View.MeasureSpec.makeMeasureSpec(intro.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		int full = intro.getMeasuredHeight();
		assertTrue(full > 0);
		company.findViewById(R.id.announcerl).performClick();
		// Opening is not immediate, so the wait lasts until the drawn height equals the measured
		// full height.
		AppTestSupport.idleUntil(Duration.ofMillis(50), () -> intro.getHeight() == full);
		assertEquals(full, intro.getHeight());
		company.findViewById(R.id.announcerl).performClick();
		AppTestSupport.idleUntil(Duration.ofMillis(50), () -> intro.getLayoutParams().height == 0);
		assertEquals(0, intro.getLayoutParams().height);

		company.findViewById(R.id.dhtv).performClick();
		// The phone label keeps its Tel: prefix after the tap, and the dialog shows a fixed
		// message.
		assertEquals("Tel:02360000001", text(company, R.id.dhtv));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您即将拨打代驾公司电话", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the positive button runs the posted call start before the intent is read.
		shadowOf(getMainLooper()).idle();
		Intent call = shadowOf(rescue).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://02360000001", call.getDataString());
		AppTestSupport.idleUntil(Duration.ZERO, () -> !server.events("sharelog").isEmpty());
		assertEquals(Collections.singletonList(AppTestSupport.IMSI + ",sos,02360000001"), server.events("sharelog"));
	}

	/**
	 * A 120dp-high screen makes the list too short to keep the first company's row while
	 * scrolling, so its view gets reused for a later item.
	 */
	@Test
	@Config(qualifiers = "h120dp")
	public void rescueRowScrolledIntoAnOpenedRowsPlaceStartsFresh() {
		Activity category = open(CategoryFragmentActivity.class);
		category.findViewById(R.id.text2).performClick();
		ListView list = (ListView) open(tap(category, R.id.category_yjjy_btn)).findViewById(R.id.yjjylv);
		AppTestSupport.idleUntil(Duration.ZERO, () -> list.getAdapter() != null);
		View company = row(list, 0);
		View intro = company.findViewById(R.id.contentll);
		intro.measure(View.MeasureSpec.makeMeasureSpec(intro.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		int full = intro.getMeasuredHeight();
		company.findViewById(R.id.announcerl).performClick();
		AppTestSupport.idleUntil(Duration.ofMillis(50), () -> intro.getHeight() == full);
		// The icon's drawable resource in the opened state, kept to compare with the reused row
		// once it is opened again.
		int opened = shadowOf(company.findViewById(R.id.iconiv).getBackground()).getCreatedFromResId();
		// on a short screen the opened first company scrolls away and its row comes back for the third
		for (int i = 0; i < 20 && list.getPositionForView(company) <= 0; i++) {
			list.scrollListBy(40);
			shadowOf(getMainLooper()).idle();
		}
		// The reused view now shows the third company.
		assertEquals("山城道路救援", text(company, R.id.titletv));
		// folded, and it opens as a row never opened before
		AppTestSupport.idleUntil(Duration.ofMillis(50), () -> intro.getLayoutParams().height == 0);
		company.findViewById(R.id.announcerl).performClick();
		AppTestSupport.idleUntil(Duration.ofMillis(50), () -> intro.getHeight() == full);
		// Opened again, the reused row shows the same icon as the first company did when opened,
		// so no state carried over from that row.
		assertEquals(opened, shadowOf(company.findViewById(R.id.iconiv).getBackground()).getCreatedFromResId());
	}

	// ---- the user's hands and eyes

	/** 个人中心 > 我的车辆 of a phone the server has registered, learnt the app's way. */
	private Activity myCars() {
		// The phone is registered first; the personal centre then starts the my-cars screen.
		AppTestSupport.registerPhone(server);
		Activity center = open(PersonCenterFragmentActivity.class);
		center.findViewById(R.id.rl_mycar).performClick();
		return open(shadowOf(center).getNextStartedActivity());
	}

	private static void addCar(Activity cars, String plate, String frame) {
		PopupWindow popup = latestPopup();
		// A popup left showing by a refused entry is reused; otherwise the add button opens a new
		// one.
		if (popup == null || !popup.isShowing()) {
			cars.findViewById(R.id.btn_addcar).performClick();
			popup = popupShowing();
		}
		text(popup.getContentView(), R.id.et_carnum, plate);
		text(popup.getContentView(), R.id.et_carcjnum, frame);
		popup.getContentView().findViewById(R.id.btn_ok).performClick();
	}

	private static void pickType(Activity query, int i) {
		query.findViewById(R.id.cpzltv).performClick();
		ListView types = (ListView) popupShowing().getContentView().findViewById(R.id.widget_list_left);
		// The row view, position and id are passed together, as the list would on a tap.
		types.performItemClick(row(types, i), i, i);
	}

	/** The phone's own bound car, through the app's flow (what 我的车辆's add sends). */
	private static void bind(String plate, String frame) {
		// The seconds timestamp goes into both the timestamp field and the MD5 signature, so they
		// match.
		long now = System.currentTimeMillis() / 1000;
		AppParams p = new AppParams();
		p.put("flowid", "add_mycar_bind_info");
		p.put("urlpath", FlowConsts.weizhang_bind_insert);
		p.put("car_num", plate);
		p.put("car_license", frame);
		// Type 02 is the one the violation test reads back as 小型汽车.
		p.put("car_type", "02");
		p.put("icpname", "gtmobile");
		p.put("timestamp", now + "");
		p.put("authstring", ContextUtil.encodeMD5("gtmobile" + now + FlowConsts.MD5_KEY));
		// Runs on the calling thread, so the car is bound when bind returns; the IMSI in force at
		// that moment decides whose car it is.
		SceLoad.getInstances().doWorkSync(RuntimeEnvironment.getApplication(), p, null);
	}













}
