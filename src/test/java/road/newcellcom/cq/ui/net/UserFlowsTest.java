/*
 * Runs the flows behind the user's own screens against RoadServer: saving and extending a route,
 * binding a car and querying its violations, publishing and listing a post with a photo, and
 * fetching a camera's stream details. Each step uses a value from the reply before it, such as the
 * route's mid or a violation's id, so the calls within a test must keep their order. Three failure
 * paths are also shown: a server refusal, no reply and no network, each with its own errorcode and
 * result.
 */
package road.newcellcom.cq.ui.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import road.newcellcom.cq.ui.bean.Cyhd;
import road.newcellcom.cq.ui.bean.MyCarInfo;
import road.newcellcom.cq.ui.bean.MyRouteInfo;
import road.newcellcom.cq.ui.bean.MyRouteSaveInfo;
import road.newcellcom.cq.ui.bean.VideoListInfo;
import road.newcellcom.cq.ui.bean.WeiZhangInfo;
import road.newcellcom.cq.ui.util.ContextUtil;
import roadserver.RoadServer;

/** The user's jobs: routes, cars and violations, posts, a camera's stream; and how a refusal reaches the screen. */
public class UserFlowsTest extends FlowTestBase {

	@Test
	public void routeSavedExtendedListedAndRefused() {
		// routestr lists camera ids, each followed by a comma; the saved route keeps them in
		// order, so adding 109 makes it the third set, at index 2.
		Outcome saved = run(signed("save_myroute", FlowConsts.roadview_get_routesave_new,
				"mid", "0", "routename", "上班", "routestr", "101,105,"));
		assertEquals("0", saved.attr("errorcode"));
		MyRouteSaveInfo route = (MyRouteSaveInfo) ((List<?>) saved.attr("result")).get(0);
		assertEquals("上班", route.getMname());
		Outcome added = run(signed("road_add_to_newroute", FlowConsts.get_addmyroad, "mid", route.getMid(), "vid", "109"));
		assertEquals("0", added.attr("errorcode"));

		Outcome listed = run(signed("get_myroute_info", FlowConsts.roadview_get_routelist_new, "mid", ""));
		MyRouteInfo mine = (MyRouteInfo) ((List<?>) listed.attr("result")).get(0);
		assertEquals(route.getMid(), mine.getMid());
		assertEquals("109", mine.getSets().get(2).getRvid());

		// the server refuses: its code and message reach the failure handler
		Outcome twice = run(signed("road_add_to_newroute", FlowConsts.get_addmyroad, "mid", route.getMid(), "vid", "101"));
		// Adding 101 again, already in the route, is refused: onFlowFailure carries the server's
		// code 10 and its message as the result.
		assertEquals("failure", twice.kind());
		assertEquals("10", twice.attr("errorcode"));
		assertEquals("该路口已经存在", twice.attr("result"));
		// no reply
		System.setProperty("http.proxyPort", "1");
		Outcome noReply = run(signed("save_myroute", FlowConsts.roadview_get_routesave_new,
				"mid", "0", "routename", "下班", "routestr", "102,"));
		assertEquals("failure", noReply.kind());
		assertEquals(FlowConsts.SERVER_BUSY, noReply.attr("result"));
		assertEquals("-1", noReply.attr("errorcode"));
		// no network: the filter flow refuses before any request
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		Outcome offline = run(signed("road_add_to_newroute", FlowConsts.get_addmyroad, "mid", route.getMid(), "vid", "102"));
		assertEquals("filter", offline.kind());
		assertEquals("-12", offline.attr("errorcode"));
		assertEquals("网络连接失败", offline.attr("result"));
	}

	@Test
	public void carBoundThenItsViolations() {
		// Before any bind, the list flow replies with the text 无车辆信息 as its result instead of a
		// list.
		Outcome none = run(signed("get_mycar_bind_info", FlowConsts.weizhang_bindlist));
		assertEquals("无车辆信息", none.attr("result"));
		Outcome bound = run(signed("add_mycar_bind_info", FlowConsts.weizhang_bind_insert,
				"car_num", "A12345", "car_license", "1234", "car_type", "02"));
		assertEquals("success", bound.kind());
		Outcome cars = run(signed("get_mycar_bind_info", FlowConsts.weizhang_bindlist));
		assertEquals("A12345", ((MyCarInfo) ((List<?>) cars.attr("result")).get(0)).getCar_num());

		// the query screen sends no car type unless one was picked
		Outcome found = run(signed("wzcx_carno", FlowConsts.weizhang_carno,
				"car_num", "A12345", "car_license", "1234", "car_type", null));
		List<?> violations = (List<?>) found.attr("dealresult");
		assertEquals(2, violations.size());
		// The first violation's id is what the detail query is keyed on.
		String id = ((WeiZhangInfo) violations.get(0)).getId();
		Outcome detail = run(signed("wzcx_carnodetail", FlowConsts.weizhang_carnobyid, "id", id));
		assertEquals("500103150301001", ((WeiZhangInfo) ((List<?>) detail.attr("dealresult")).get(0)).getWfbh());
	}

	@Test
	public void postPublishedWithPhotoThenListed() throws Exception {
		File photo = new File(app.getCacheDir(), "photo.png");
		// A PNG from RoadServer's resources is copied into the cache dir as the photo to upload.
		Files.copy(RoadServer.class.getResourceAsStream("placeholder.png"), photo.toPath());
		// CyhdPubActivity.upload: everything but the photo is in the URL, the text GBK-encoded
		long timestamp = System.currentTimeMillis() / 1000;
		String url = FlowConsts.roadview_addcarfrident_news + "&icpname=gtmobile&imsi=" + IMSI + "&timestamp=" + timestamp
				+ "&authstring=" + ContextUtil.encodeMD5("gtmobile" + timestamp + FlowConsts.MD5_KEY) + "&haspic=y&content=" + URLEncoder.encode("南坪堵车", "gbk");
		// The photo goes as the "file" parameter and every other value is already in the URL,
		// which is why params is used here and not signed.
		Outcome posted = run(params("addcarfrident_news", url, "file", photo));
		Cyhd post = (Cyhd) ((List<?>) posted.attr("dealresult")).get(0);
		assertEquals("南坪堵车", post.getContent());

		// Mode 2 lists only this phone's posts, one here. Mode 1 lists everyone's within rows 0 to
		// 10, with the new post first.
		Outcome mine = run(signed("getcarfrident_news", FlowConsts.roadview_getcarfrident_news,
				"startrow", "0", "endrow", "10", "mode", "2"));
		assertEquals(1, ((List<?>) mine.attr("dealresult")).size());
		Outcome all = run(signed("getcarfrident_news", FlowConsts.roadview_getcarfrident_news,
				"startrow", "0", "endrow", "10", "mode", "1"));
		assertEquals(post.getNid(), ((Cyhd) ((List<?>) all.attr("dealresult")).get(0)).getNid());
		assertEquals(10, ((List<?>) all.attr("dealresult")).size());

		ImageView full = new ImageView(app);
		// The post's picpath serves as the flow's URL; the image reaches the ImageView only once
		// the main looper has been idled.
		run(params("show_pic", post.getPicpath(), "view", full));
		shadowOf(getMainLooper()).idle();
		assertNotNull(full.getDrawable());
	}

	@Test
	public void cameraStreamDetails() {
		Outcome cam = run(signed("get_landscapevideo", FlowConsts.get_videolist,
				"aid", "-1", "vid", "105", "width", "480", "height", "800"));
		VideoListInfo info = (VideoListInfo) ((List<?>) cam.attr("dealresult")).get(0);
		assertEquals("观音桥", info.getName());
		assertTrue(info.getVurl().startsWith("rtsp://"));
		assertEquals("###WZJ###rate=low", info.getUrl2());
		assertEquals("480", info.getWidth());
	}
}
