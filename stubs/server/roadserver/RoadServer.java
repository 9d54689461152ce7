// Replacement for the app's backend server (not available): an in-process HTTP server on 127.0.0.1 that answers the
// app's request paths from data.xml and from what earlier calls of the run stored. Test class path only.
package roadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One phone's server: {@code new RoadServer().start()}, then point the JVM's http.proxyHost/http.proxyPort at
 * 127.0.0.1:{@link #port()}. Every phone is unregistered and unpaid until a test calls
 * {@link #setRegistered} / {@link #setPaid}. Per-user data is keyed by the request parameter {@code imsi}.
 */
public class RoadServer implements HttpHandler {

	private static final String DEFAULT_KEY = "md5_key_placeholder"; // the key the app signs with before system data
	private static final String EMPTY = "11";

	private final Element data;
	private final Map<String, Element> cams = new HashMap<String, Element>();
	private final byte[] placeholder;
	private final Set<String> registered = new HashSet<String>();
	private final Set<String> paid = new HashSet<String>();
	private final Map<String, List<Route>> routes = new HashMap<String, List<Route>>();
	private final Map<String, List<String[]>> cars = new HashMap<String, List<String[]>>();
	private final Map<String, List<String[]>> traffic = new HashMap<String, List<String[]>>();
	private final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Map<String, List<String>> events = new HashMap<String, List<String>>();
	private String version, needupgrade, placard, openversion;
	private int seq = 1000;
	private HttpServer http;

	private static class Route {
		String mid, name;
		List<String[]> roads = new ArrayList<String[]>(); // {rid, vid, rtime}
	}

	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public RoadServer() {
		try {
			InputStream in = RoadServer.class.getResourceAsStream("data.xml");
			data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			in = RoadServer.class.getResourceAsStream("placeholder.png");
			placeholder = in.readAllBytes();
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("roadserver data", e);
		}
		for (Element holder : kids(data, null)) {
			for (Element c : kids(holder, "cam")) {
				cams.put(c.getAttribute("vid"), c);
			}
		}
		Element sys = kids(data, "sys").get(0);
		version = sys.getAttribute("version");
		needupgrade = sys.getAttribute("needupgrade");
		placard = sys.getAttribute("placard");
		openversion = sys.getAttribute("openversion");
		for (Element e : kids(data, "post")) {
			Map<String, Object> post = row("nid", "" + (++seq), "imsi", e.getAttribute("imsi"), "needDecode", "N",
					"telephone", phoneOf(e.getAttribute("imsi")), "content", e.getAttribute("content"),
					"picpath", e.getAttribute("pic"), "logtime", e.getAttribute("logtime"));
			posts.add(0, post);
		}
	}

	public synchronized RoadServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Test-only: the SP's record of the registration SMS for this phone. */
	public synchronized void setRegistered(String imsi, boolean on) {
		if (on) registered.add(imsi); else registered.remove(imsi);
	}

	/** Test-only: the paid-service record of this phone (system data valid Y instead of F). */
	public synchronized void setPaid(String imsi, boolean on) {
		if (on) paid.add(imsi); else paid.remove(imsi);
	}

	/** Test-only: publish a new version (system data version / needupgrade). */
	public synchronized void setVersion(String version, boolean force) {
		this.version = version;
		this.needupgrade = force ? "Y" : "N";
	}

	/** Test-only: switch the start notices (system data placard / openversion). */
	public synchronized void setNotices(boolean placard, boolean openversion) {
		this.placard = placard ? "Y" : "N";
		this.openversion = openversion ? "Y" : "N";
	}

	/** Test-only: the More tab's switches (system data check9 "1" = reviewed, direction, feedback). */
	public synchronized void setMoreSwitches(String check9, String direction, String feedback) {
		Element sys = kids(data, "sys").get(0);
		sys.setAttribute("check9", check9);
		sys.setAttribute("direction", direction);
		sys.setAttribute("feedback", feedback);
	}

	/** Test-only: the system data's disablewifi (Y: the app is not to be used on Wi-Fi). */
	public synchronized void setDisableWifi(boolean on) {
		kids(data, "sys").get(0).setAttribute("disablewifi", on ? "Y" : "N");
	}

	/** What the app reported that it cannot read back: kind "feedback", "sharelog", "logout" or "click". */
	public synchronized List<String> events(String kind) {
		return new ArrayList<String>(of(events, kind));
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".flow")) {
				String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
				Map<String, String> p = params(ex, name.startsWith("roadview_addcarfrident") ? "GBK" : "UTF-8");
				String body;
				try {
					body = answer(name, p);
				} catch (Fail f) {
					body = xml("N", f.code, f.getMessage());
				}
				if (body == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			ex.getRequestBody().readAllBytes();
			for (Element page : kids(data, "page")) {
				if (page.getAttribute("path").equals(path)) {
					send(ex, 200, "text/html; charset=UTF-8", page.getTextContent().getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			if (path.equals(URI.create(sys("downloadurl")).getPath())) {
				byte[] emptyZip = new byte[22];
				emptyZip[0] = 'P'; emptyZip[1] = 'K'; emptyZip[2] = 5; emptyZip[3] = 6;
				send(ex, 200, "application/vnd.android.package-archive", emptyZip);
			} else if (pictures.containsKey(path)) {
				send(ex, 200, "image/jpeg", pictures.get(path));
			} else if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
				send(ex, 200, "image/png", placeholder);
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private String answer(String name, Map<String, String> p) {
		String imsi = str(p.get("imsi"));
		String auth = p.get("authstring");
		if (auth != null && !auth.equals(md5("gtmobile" + p.get("timestamp") + sys("key")))
				&& !auth.equals(md5("gtmobile" + p.get("timestamp") + DEFAULT_KEY))) {
			throw new Fail("3", "参数信息验证错误");
		}
		switch (name) {
		case "train_interface_sys_new": {
			Map<String, Object> m = rec(kids(data, "sys").get(0));
			m.put("version", version);
			m.put("needupgrade", needupgrade);
			m.put("placard", placard);
			m.put("openversion", openversion);
			m.put("isreg", registered.contains(imsi) ? "Y" : "N");
			m.put("valid", paid.contains(imsi) ? "Y" : "F");
			m.put("hostphone", phoneOf(imsi));
			return ok(one(m));
		}
		case "roadview_get_reg":
			return ok(one(row("loginresult", registered.contains(imsi) ? "Y" : "N")));
		case "roadview_getWeather_new2":
			for (Element w : kids(data, "weather")) {
				if (w.getAttribute("city").equals(p.get("cityName"))) return ok(one(rec(w, "city")));
			}
			throw new Fail("1", "暂无该城市的天气信息");
		case "roadview_placard":
		case "roadview_user_version":
			return ok(one(row("memo", kids(data, name.endsWith("placard") ? "placard" : "openversion").get(0)
					.getTextContent())));
		case "roadview_upgrade":
			return ok(one(row("memo", "V" + version + "：" + kids(data, "upgrade").get(0).getTextContent())));
		case "roadview_get_startadv":
			return ok(one(rec(kids(data, "startadv").get(0))));
		case "roadview_getimg":
			return ok(recs(kids(data, "banner")));
		case "roadview_guanggao": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Element ad : kids(data, "ad")) {
				if (ad.getAttribute("vid").isEmpty() || ad.getAttribute("vid").equals(p.get("vid"))) {
					rows.add(row("fileUrl", ad.getAttribute("fileUrl")));
				}
			}
			return ok(rows);
		}
		case "roadview_Landscape_getpic_new":
			return ok(notEmpty(recs(kids(find("landscape", "aid", p.get("aid")), "pic"))));
		case "landscape_get_arealist_count_new": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String fbl = str(p.get("fbl"));
			for (Element l : kids(data, "landscape")) {
				String img = l.getAttribute("imgurl");
				rows.add(row("aid", l.getAttribute("aid"), "aname", l.getAttribute("aname"),
						"videocount", "" + kids(l, "cam").size(),
						"imgurl", fbl.isEmpty() ? img : img.replaceFirst("\\.png$", "_" + fbl + ".png")));
			}
			return ok(notEmpty(rows));
		}
		case "roadview_Landscape_videolist_area": {
			Element l = find("landscape", "aid", p.get("aid"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Element c : kids(l, "cam")) {
				rows.add(row("vid", c.getAttribute("vid"), "name", c.getAttribute("name"),
						"ifonline", c.getAttribute("ifonline"), "memo", l.getAttribute("memo")));
			}
			return ok(notEmpty(rows));
		}
		case "roadview_get_sysdatas_new": {
			String since = str(p.get("videotime"));
			List<Map<String, Object>> areas = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
			for (Element a : kids(data, "area")) {
				// like the cameras, an area is answered only when it changed since the app's videotime
				if (a.getAttribute("systime").compareTo(since) > 0) {
					areas.add(row("aid", a.getAttribute("aid"), "aname", a.getAttribute("aname"), "state", "Y"));
				}
				for (Element c : kids(a, "cam")) {
					if (c.getAttribute("systime").compareTo(since) > 0) {
						videos.add(row("vid", c.getAttribute("vid"), "aid", a.getAttribute("aid"),
								"name", c.getAttribute("name"), "ifonline", c.getAttribute("ifonline"),
								"systime", c.getAttribute("systime")));
					}
				}
			}
			Collections.sort(videos, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return ((String) b.get("systime")).compareTo((String) a.get("systime"));
				}
			});
			return ok(areas, videos);
		}
		case "roadview_get_video":
		case "roadview_get_landscapevideo": {
			Element c = cams.get(str(p.get("vid")));
			if (c == null) throw new Fail("2", "摄像头位置不存在");
			Element ad = null;
			for (Element e : kids(data, "ad")) {
				if (e.getAttribute("vid").equals(c.getAttribute("vid"))) ad = e;
			}
			return ok(one(row("name", c.getAttribute("name"), "number", c.getAttribute("number"),
					"vid", c.getAttribute("vid"), "vurl", c.getAttribute("vurl"),
					"gurl", ad == null ? "" : ad.getAttribute("fileUrl"),
					"linkurl", ad == null ? "" : ad.getAttribute("linkurl"), "ggtype", ad == null ? "0" : "1",
					"url2", c.getAttribute("url2"), "width", str(p.get("width")), "height", str(p.get("height")),
					"ggpix", ad == null ? "" : ad.getAttribute("ggpix"), "direction", c.getAttribute("direction"))));
		}
		case "roadview_lukuangtype": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Element t : kids(data, "theme")) {
				if (t.getAttribute("classtype").equals(p.get("classtype"))) {
					rows.add(row("areaid", t.getAttribute("areaid"), "areaname", t.getAttribute("areaname"),
							"videocount", "" + t.getAttribute("vids").split(",").length));
				}
			}
			if (rows.isEmpty()) throw new Fail("1", "地区信息不存在");
			return ok(rows);
		}
		case "roadview_lukuang_video": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String vid : find("theme", "areaid", p.get("areaid")).getAttribute("vids").split(",")) {
				Element c = cams.get(vid);
				rows.add(row("vid", vid, "name", c.getAttribute("name"), "ifonline", c.getAttribute("ifonline")));
			}
			return ok(rows);
		}
		case "parking_area": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Element r : kids(data, "region")) {
				rows.add(row("regionid", r.getAttribute("regionid"), "regionname", r.getAttribute("regionname")));
			}
			return ok(notEmpty(rows));
		}
		case "parking_info_byname":
			return ok(notEmpty(recs(kids(find("region", "regionname", p.get("regionname")), "lot"))));
		case "roadview_soslist": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Element c : kids(data, "company")) {
				if (c.getAttribute("type").equals(p.get("type"))) rows.add(rec(c, "type"));
			}
			return ok(notEmpty(rows));
		}
		case "roadview_wzcx_carno": {
			String num = str(p.get("car_num")), lic = str(p.get("car_license")), type = str(p.get("car_type"));
			for (Element car : kids(data, "car")) {
				if (car.getAttribute("car_num").equalsIgnoreCase(num)
						&& (type.isEmpty() || type.equals(car.getAttribute("car_type")))) {
					if (!lic.isEmpty() && !lic.equals(car.getAttribute("carlicense"))) {
						throw new Fail("3", "参数信息验证错误");
					}
					List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
					for (Element wz : kids(car, "wz")) rows.add(violation(car, wz));
					if (!rows.isEmpty()) return ok(rows);
				}
			}
			throw new Fail("202", "没有违章记录");
		}
		case "roadview_wzcx_content":
			for (Element car : kids(data, "car")) {
				for (Element wz : kids(car, "wz")) {
					if (wz.getAttribute("id").equals(p.get("id"))) return ok(one(violation(car, wz)));
				}
			}
			throw new Fail("202", "没有违章记录");
		case "roadview_wzcx_getbind": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String[] c : of(cars, imsi)) {
				rows.add(row("id", c[0], "car_num", c[1], "car_type", c[2], "car_license", c[3]));
			}
			if (rows.isEmpty()) throw new Fail("201", "无车辆信息");
			return ok(rows);
		}
		case "roadview_wzcx_bind":
		case "roadview_wzcx_bindupdate": {
			String[] car = name.endsWith("update") ? car(imsi, p.get("id"), "206", "绑定的id不存在")
					: new String[] { "" + (++seq), null, null, null };
			String num = str(p.get("car_num")).toUpperCase(), lic = str(p.get("car_license"));
			String type = str(p.get("car_type")).isEmpty() ? "02" : p.get("car_type");
			if (num.length() != 6 || lic.length() != 4) throw new Fail("3", "参数信息验证错误");
			for (Map.Entry<String, List<String[]>> e : cars.entrySet()) {
				for (String[] c : e.getValue()) {
					if (c != car && c[1].equals(num)) {
						if (e.getKey().equals(imsi)) throw new Fail("205", "已存在的常用号码");
						throw new Fail("200", "一个手机号码只能绑定一个车牌号码");
					}
				}
			}
			if (car[1] == null) of(cars, imsi).add(car);
			car[1] = num;
			car[2] = type;
			car[3] = lic;
			return ok();
		}
		case "roadview_wzcx_bindcancel":
			of(cars, imsi).remove(car(imsi, p.get("id"), "203", "输入绑定信息有误,取消绑定失败"));
			return ok();
		case "roadview_get_routelist_new": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			List<Route> mine = of(routes, imsi);
			for (int i = 0; i < mine.size(); i++) {
				Route r = mine.get(i);
				if (!str(p.get("mid")).isEmpty() && !r.mid.equals(p.get("mid"))) continue;
				List<Map<String, Object>> sets = new ArrayList<Map<String, Object>>();
				for (int j = 0; j < r.roads.size(); j++) {
					String[] d = r.roads.get(j);
					Element c = cams.get(d[1]);
					sets.add(row("rid", d[0], "rvid", d[1], "rname", c.getAttribute("name"), "rsn", "" + (j + 1),
							"rtime", d[2], "rpicurl", sys("url") + "/snap/" + d[1] + ".jpg",
							"rvideourl", c.getAttribute("vurl")));
				}
				rows.add(row("mid", r.mid, "mname", r.name, "msn", "" + (i + 1), "sets", sets));
			}
			return ok(rows);
		}
		case "roadview_get_routesave_new":
		case "roadview_get_routesave": {
			String mid = str(p.get("mid")), rname = str(p.get("routename")).trim();
			Route r = mid.isEmpty() || mid.equals("0") ? null : route(imsi, mid);
			if (r == null || !rname.isEmpty() && !rname.equals(r.name)) {
				for (Route o : of(routes, imsi)) {
					if (o.name.equals(rname)) rname = "";
				}
				if (rname.isEmpty()) throw new Fail("5", "我的路线名称有误");
			}
			List<String[]> roads = new ArrayList<String[]>();
			for (String vid : str(p.get("routestr")).split(",")) {
				if (vid.trim().isEmpty()) continue;
				roads.add(road(r == null ? roads : r.roads, roads, vid.trim()));
			}
			if (r == null) {
				r = new Route();
				r.mid = "" + (++seq);
				of(routes, imsi).add(r);
			}
			if (!rname.isEmpty()) r.name = rname;
			r.roads = roads;
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Route o : of(routes, imsi)) rows.add(row("mid", o.mid, "mname", o.name));
			return ok(rows);
		}
		case "roadview_get_routeaddroad": {
			Route r = route(imsi, str(p.get("mid")));
			r.roads.add(road(new ArrayList<String[]>(), r.roads, str(p.get("vid"))));
			return ok();
		}
		case "roadview_get_routeoperate": {
			Route r = route(imsi, str(p.get("mid")));
			String rname = str(p.get("routename")).trim();
			if ("2".equals(p.get("type"))) {
				of(routes, imsi).remove(r);
			} else if ("1".equals(p.get("type"))) {
				for (Route o : of(routes, imsi)) {
					if (o != r && o.name.equals(rname)) rname = "";
				}
				if (rname.isEmpty()) throw new Fail("5", "我的路线名称有误");
				r.name = rname;
			} else {
				throw new Fail("6", "我的路线操作类型有误");
			}
			return ok();
		}
		case "roadview_getcarfrident_news": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> post : posts) {
				if (!"2".equals(p.get("mode")) || imsi.equals(post.get("imsi"))) rows.add(post);
			}
			int from = Math.min(num(p.get("startrow"), 0), rows.size());
			return ok(notEmpty(rows.subList(from, Math.max(from, Math.min(num(p.get("endrow"), 10), rows.size())))));
		}
		case "roadview_addcarfrident_news1": {
			String content = str(p.get("content")).trim();
			if (content.isEmpty()) throw new Fail("3", "参数信息验证错误");
			String nid = "" + (++seq), pic = "";
			if ("y".equalsIgnoreCase(p.get("haspic")) && p.get("file") != null) {
				pic = sys("url") + "/upload/" + nid + ".jpg";
				pictures.put(URI.create(pic).getPath(), p.get("file").getBytes(StandardCharsets.ISO_8859_1));
			}
			Map<String, Object> post = row("nid", nid, "imsi", imsi, "needDecode", "N", "telephone", phoneOf(imsi),
					"content", content, "picpath", pic, "logtime", now("yyyy-MM-dd HH:mm:ss"));
			posts.add(0, post);
			return ok(one(post));
		}
		case "roadview_save_comment":
			if (str(p.get("content")).trim().isEmpty()) return ok(one(row("result", "N"))); // nothing to keep
			of(events, "feedback").add(imsi + ":" + p.get("content"));
			return ok(one(row("result", "Y")));
		case "feedback_count_click":
		case "direction_count_click":
			of(events, "click").add(name);
			return ok();
		case "roadview_smssharelog":
			if (str(p.get("type")).isEmpty() || str(p.get("phone")).isEmpty()) throw new Fail("3", "参数信息验证错误");
			of(events, "sharelog").add(imsi + "," + p.get("type") + "," + p.get("phone"));
			return ok();
		case "roadview_logout":
			of(events, "logout").add(imsi);
			return ok();
		case "roadview_get_flowsave": {
			List<String[]> recs = new ArrayList<String[]>();
			for (String item : str(p.get("flowstr")).split("\\*")) {
				if (item.isEmpty()) continue;
				String[] f = item.split(",", -1);
				if (f.length != 6 || !f[0].matches("\\d+") || !f[2].matches("\\d{14}") || !f[3].matches("\\d{14}")) {
					throw new Fail("9", "流量字符串有误");
				}
				try {
					Double.parseDouble(f[1]);
				} catch (NumberFormatException e) {
					throw new Fail("9", "流量字符串有误");
				}
				recs.add(f);
			}
			if (recs.isEmpty()) throw new Fail("9", "流量字符串有误");
			of(traffic, imsi).addAll(recs);
			return ok();
		}
		case "roadView_getAllFlow": {
			double kb = 0;
			long seconds = 0;
			String month = now("yyyyMM");
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddkkmmss");
			for (String[] r : of(traffic, imsi)) {
				if (!r[2].startsWith(month)) continue;
				kb += Double.parseDouble(r[1]);
				try {
					seconds += (f.parse(r[3]).getTime() - f.parse(r[2]).getTime()) / 1000;
				} catch (ParseException e) {
					// a record that passed the upload check always parses
				}
			}
			return ok(one(row("flow", BigDecimal.valueOf(kb * 8).stripTrailingZeros().toPlainString(),
					"memo", "本月观看" + seconds / 60 + "分钟")));
		}
		default:
			return null;
		}
	}

	// ---- state helpers

	private String[] car(String imsi, String id, String code, String msg) {
		for (String[] c : of(cars, imsi)) {
			if (c[0].equals(id)) return c;
		}
		throw new Fail(code, msg);
	}

	private Route route(String imsi, String mid) {
		for (Route r : of(routes, imsi)) {
			if (r.mid.equals(mid)) return r;
		}
		throw new Fail("7", "我的路线ID有误");
	}

	/** The crossing vid for a route: kept from old if there, else new; 8 if no such camera, 10 if already in. */
	private String[] road(List<String[]> old, List<String[]> current, String vid) {
		if (!cams.containsKey(vid)) throw new Fail("8", "我的路线路口ID有误");
		for (String[] d : current) {
			if (d[1].equals(vid)) throw new Fail("10", "该路口已经存在");
		}
		for (String[] d : old) {
			if (d[1].equals(vid)) return d;
		}
		return new String[] { "" + (++seq), vid, now("yyyy-MM-dd HH:mm:ss") };
	}

	private Map<String, Object> violation(Element car, Element wz) {
		Map<String, Object> m = rec(wz);
		m.put("car_num", car.getAttribute("car_num"));
		m.put("car_type", car.getAttribute("car_type"));
		m.put("carlicense", car.getAttribute("carlicense"));
		String when = wz.getAttribute("wfsj");
		m.put("content", when.substring(0, Math.min(16, when.length())) + " " + wz.getAttribute("wfdd") + " "
				+ wz.getAttribute("wfxw") + "，罚款" + wz.getAttribute("fkje") + "元，记" + wz.getAttribute("jfz") + "分");
		return m;
	}

	private String sys(String field) {
		return kids(data, "sys").get(0).getAttribute(field);
	}

	private Element find(String tag, String attr, String value) {
		for (Element e : kids(data, tag)) {
			if (e.getAttribute(attr).equals(value)) return e;
		}
		throw new Fail("1", "地区信息不存在");
	}

	private static <T> List<T> of(Map<String, List<T>> map, String key) {
		List<T> l = map.get(key);
		if (l == null) map.put(key, l = new ArrayList<T>());
		return l;
	}

	private static String phoneOf(String imsi) {
		String d = "00000000" + imsi.replaceAll("\\D", "");
		return "133" + d.substring(d.length() - 8);
	}

	// ---- XML data and replies

	private static List<Element> kids(Element parent, String tag) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) l.add((Element) n);
		}
		return l;
	}

	private static Map<String, Object> rec(Element e, String... skip) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			m.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		for (String s : skip) m.remove(s);
		return m;
	}

	private static List<Map<String, Object>> recs(List<Element> es) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Element e : es) l.add(rec(e));
		return l;
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static List<Map<String, Object>> one(Map<String, Object> m) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		l.add(m);
		return l;
	}

	private static List<Map<String, Object>> notEmpty(List<Map<String, Object>> rows) {
		if (rows.isEmpty()) throw new Fail(EMPTY, "暂无数据");
		return rows;
	}

	@SafeVarargs
	private static String ok(List<Map<String, Object>>... lists) {
		return xml("Y", "0", "成功", lists);
	}

	@SafeVarargs
	private static String xml(String state, String code, String msg, List<Map<String, Object>>... lists) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><state>").append(state)
				.append("</state><errorcode>").append(code).append("</errorcode><msg>").append(esc(msg)).append("</msg>");
		for (int i = 0; i < lists.length; i++) {
			String tag = i == 0 ? "parambuf" : "parambuf" + i;
			b.append('<').append(tag).append('>');
			infos(b, lists[i]);
			b.append("</").append(tag).append('>');
		}
		return b.append("</root>").toString();
	}

	@SuppressWarnings("unchecked")
	private static void infos(StringBuilder b, List<Map<String, Object>> rows) {
		for (Map<String, Object> row : rows) {
			b.append("<info>");
			for (Map.Entry<String, Object> e : row.entrySet()) {
				b.append('<').append(e.getKey()).append('>');
				if (e.getValue() instanceof List) {
					infos(b, (List<Map<String, Object>>) e.getValue());
				} else {
					b.append(esc(String.valueOf(e.getValue())));
				}
				b.append("</").append(e.getKey()).append('>');
			}
			b.append("</info>");
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- HTTP

	/** Query, then form or multipart body (a file part is kept as its bytes in ISO-8859-1 under "file"). */
	private static Map<String, String> params(HttpExchange ex, String queryCharset) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(p, ex.getRequestURI().getRawQuery(), queryCharset);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && boundary.find()) {
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (!n.find()) continue;
				String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				if (part.substring(0, h).contains("filename=")) {
					p.put("file", value);
				} else if (!p.containsKey(n.group(1))) {
					p.put(n.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		} else {
			Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(type);
			form(p, new String(body, StandardCharsets.ISO_8859_1), cs.find() ? cs.group(1) : "UTF-8");
		}
		return p;
	}

	private static void form(Map<String, String> p, String s, String charset) throws IOException {
		if (s == null) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty() || eq == 0) continue;
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			if (!p.containsKey(k)) p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
