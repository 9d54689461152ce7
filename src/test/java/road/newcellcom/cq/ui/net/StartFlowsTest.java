/*
 * Tests the server calls the start screen rests on, against RoadServer. It covers the system data
 * request sent straight through HttpHelper, the notice, upgrade and weather flows, the bundled
 * catalogue import and its sync through SysLoad, and the registration poll. Replies are read from
 * Outcome attributes, or from the database and preferences the flows write.
 */
package road.newcellcom.cq.ui.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import norrira.com.cn.clientapp.action.ActionAlarmManager;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxHttp;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxParams;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxResult;
import norrira.com.cn.clientapp.afinal.net.base.NorriRaHttpInterface;
import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.db.DbHelp;
import norrira.com.cn.clientapp.net.HttpHelper;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;

import road.newcellcom.cq.ui.activity.bus.SysLoad;
import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.bean.AreaInfo;
import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.bean.VideoInfo;
import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.bean.WeatherInfo;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;

/** What the start screen rests on: system data, notices, weather, the camera catalogue, registration. */
public class StartFlowsTest extends FlowTestBase {

	@Test
	public void systemDataNoticesAndWeather() {
		// system data by direct HTTP, as SysLoad.getsysparam sends it
		final Object[][] got = new Object[1][];
		long timestamp = System.currentTimeMillis() / 1000;
		NorriRaAjaxParams p = new NorriRaAjaxParams();
		p.put("icpname", "gtmobile");
		p.put("timestamp", timestamp + "");
		p.put("authstring", ContextUtil.encodeMD5("gtmobile" + timestamp + FlowConsts.MD5_KEY));
		// The reply is parsed as XML for the listed names; the test reads element 0 as the status
		// "Y" and element 3 as a list of maps keyed by those names.
		HttpHelper.getInstances(app).send(FlowConsts.URL_GET_SYSTEM_DATA, p, NorriRaAjaxHttp.HttpWayMode.POST,
				new NorriRaHttpInterface.NetCallBack<NorriRaAjaxResult>() {
					@Override
					public void onSuccess(NorriRaAjaxResult t) {
						got[0] = t.readOnlyLayer(new String[] { "key", "version", "isreg", "valid", "ifdianxin" },
								NorriRaAjaxResult.ParseType.XML, "Y");
					}
				});
		// The one-slot array lets the anonymous callback hand its result back, and the wait ends
		// once it is set.
		AppTestSupport.idleUntil(Duration.ZERO, () -> got[0] != null);
		assertEquals("Y", got[0][0]);
		HashMap<?, ?> sys = (HashMap<?, ?>) ((List<?>) got[0][3]).get(0);
		assertEquals("N", sys.get("isreg"));
		assertEquals("F", sys.get("valid"));
		assertEquals("Y", sys.get("ifdianxin"));
		assertTrue(Double.parseDouble((String) sys.get("version")) > 0);

		Outcome placard = run(signed("getplacard", FlowConsts.roadview_get_placard));
		assertTrue(((HashMap<?, ?>) ((List<?>) placard.attr("dealresult")).get(0)).get("memo").toString().contains("解放碑"));
		// The upgrade flow is sent with plain params, without the signature fields.
		Outcome upgrade = run(params("upgrade", FlowConsts.roadview_get_upgrade));
		assertTrue(upgrade.attr("memo").toString().startsWith("V1.0"));

		ImageView icon = new ImageView(app);
		// The ImageView travels as a flow parameter; the icon reaches it through the main looper,
		// which is idled before the drawable is checked.
		Outcome weather = run(params("getweather", FlowConsts.BASE_URL, "cityName", "重庆", "view", icon));
		WeatherInfo now = (WeatherInfo) ((List<?>) weather.attr("dealresult")).get(0);
		assertEquals("多云", now.getCondition());
		assertEquals("18", now.getTemp_c());
		shadowOf(getMainLooper()).idle();
		assertNotNull(icon.getDrawable());
	}

	@Test
	public void catalogueImportedThenSynced() {
		// the screens already opened the database when the bundled catalogue is copied over it
		FinalDb db = DbHelp.getInstance(app);
		db.save(new AreaInfo());
		SysLoad sysLoad = new SysLoad();
		sysLoad.importData(app, "all");
		// An "all" import replaces the saved row with the bundled three areas and twelve cameras;
		// a "part" import then leaves a single area.
		assertEquals(3, db.findAll(AreaInfo.class, " orderIndex desc").size());
		assertEquals(12, db.findAll(VideoInfo.class).size());
		sysLoad.importData(app, "part");
		assertEquals(1, db.findAll(AreaInfo.class).size());

		// get_sysdatas_video: every area and camera since the import's time, stored; the newest time is kept
		sysLoad.getNewVideoData(app);
		// Waits until the sync has stored video_time, the newest time among the synced records.
		// Area 2 then counts 4 videos, and the camera count stays at 12.
		AppTestSupport.idleUntil(Duration.ZERO, () -> !SharepreferenceUtil.getDate(app, "video_time", "road_contextxmlname").isEmpty());
		assertEquals("2015-03-03 08:00:00.000", SharepreferenceUtil.getDate(app, "video_time", "road_contextxmlname"));
		List<AreaInfo> areas = db.findAllByWhere(AreaInfo.class, " aid='2'");
		assertEquals("4", areas.get(0).getVideocount());
		assertEquals(12, db.findAll(VideoInfo.class).size());
	}

	@Test
	public void registrationPollsUntilTheServerKnowsThePhone() {
		// the SMS was sent; the phone stays unregistered: every poll answers N, the alarm gives up after its ticks
		Outcome refused = poll();
		assertEquals("failure", refused.kind());
		assertFalse(refused.kinds.contains("success"));
		assertEquals("N", refused.attr("loginresult"));
		assertNotNull(refused.attr("errorresult"));

		// Once the server knows the phone, the next poll succeeds with Y. The alarm returned under
		// alarmmanagerobj is then stopped so it polls no further.
		server.setRegistered(IMSI, true);
		Outcome ok = poll();
		assertEquals("success", ok.kind());
		assertEquals("Y", ok.attr("loginresult"));
		((ActionAlarmManager) ok.attr("alarmmanagerobj")).stop(app);
	}

	/** SysLoad.getIsReg: started in the caller's thread, then polled by the alarm on the main looper */
	private Outcome poll() {
		Outcome outcome = new Outcome();
		// No callback may arrive before doWorkSync returns; the answer comes only from alarm
		// ticks, which the 1 s step of await lets run.
		SceLoad.getInstances().doWorkSync(app, signed("get_reg_control", FlowConsts.get_reg), outcome);
		assertTrue(outcome.kinds.isEmpty());
		return outcome.await(Duration.ofSeconds(1));
	}
}
