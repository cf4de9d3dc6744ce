// Stands in for the app's backend, the AppAPIServer behind BaseWS.url, which can't be had. It answers every
// path of the *WS classes (POST /AppAPIServer/index.php?<path>, form fields, {"status","msg","data"}) from the
// data files in server/data and the state it keeps in memory, and serves its pictures and uploads by GET.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * Both map pictures show longitude 110.4-115.6 and latitude 32.9-29.4: the road-condition map on 1200 x 900 pixels, the
	 * toll map (the stations' picx/picy) at twice that, moved right and down on 3200 x 3840 pixels. The app shows the toll
	 * map at half size, which covers a phone's map view (1080 x 1920) and leaves room around the stations for a station's
	 * pop-up (500 x 300 at xxhdpi) below the title bar.
	 */
	static final double WEST = 110.4, EAST = 115.6, NORTH = 32.9, SOUTH = 29.4;
	static final int MAP_W = 1200, MAP_H = 900;
	static final int PRICE_LEFT = 440, PRICE_TOP = 900, PRICE_W = 3200, PRICE_H = 3840;
	/** Road pixels of the road-condition map: the app's fill takes R 12-20, G 180 or more, B 0. */
	static final int ROAD_PIXEL = 0x14FF00;
	private static final String ACCIDENT = "1006001", CONSTRUCTION = "1006002", CONTROL = "1006005";
	private static final String TOLL = "1002001", INTERCHANGE = "1002003";
	/** Yuan per kilometre for vehicle classes 1 to 7 (money1..money7). */
	private static final double[] RATES = { 0.45, 0.68, 0.90, 1.13, 1.35, 1.58, 1.80 };
	private static final double ETC_DISCOUNT = 0.95;
	private static final String[] VEHICLE_TYPES = { "一型车", "二型车", "三型车", "四型车", "五型车", "六型车", "七型车" };
	/** The routes on a user's own data, which refuse an unknown userid. */
	private static final Set<String> OWN_DATA = new HashSet<>(Arrays.asList("user/bindWeChat", "user/modifyMyHeadImg",
			"user/modifyUserInfo", "user/modifyUserPhone", "user/getMyRoad", "user/getMyTrafficReport", "user/addMyRoad",
			"user/removeMyRoad", "user/addMyCCTV", "user/removeMyCCTV", "user/getMyCCTV", "user/bindETC", "user/unbindETC"));
	/** getTrafficMessage pages: the app loads more only after a page of more than 10. */
	private static final int MESSAGE_PAGE = 20;

	private HttpServer http;
	private String root;
	private final LocalDateTime started = LocalDateTime.now().withNano(0);
	private final Random random = new SecureRandom();

	private JsonObject content, etc;
	private final List<JsonObject> roads = new ArrayList<>(), pois = new ArrayList<>(), cctvs = new ArrayList<>();
	private final List<JsonObject> events = new ArrayList<>(), news = new ArrayList<>(), signs = new ArrayList<>();
	private final Map<String, JsonObject> roadById = new HashMap<>(), poiById = new HashMap<>(), cctvById = new HashMap<>();
	private final Map<String, JsonObject> eventView = new HashMap<>(), detailById = new HashMap<>(), cardByNo = new HashMap<>();
	private final Map<String, JsonObject> newsById = new HashMap<>();
	/** Toll stations and interchanges of each road, in stake order. */
	private final Map<String, List<JsonObject>> nodes = new HashMap<>();

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	/** When each phone's code was made: a code is good for ten minutes. */
	private final Map<String, Long> codeTimes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	private final List<JsonObject> reports = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, byte[]> pictures = new HashMap<>();
	private final List<String> feedback = new ArrayList<>(), logs = new ArrayList<>();
	private int lastUserid = 10000, lastReport = 0, lastUpload = 0;

	private static class User {
		String userid, phone = "", password = "", nickname = "", headpic = "", unionid = "", custno = "";
		final Set<String> roads = new LinkedHashSet<>(), cctvs = new LinkedHashSet<>();

		JsonObject json() {
			return obj("userid", userid, "phone", phone, "nickname", nickname, "headpic", headpic, "unionid", unionid,
					"custno", custno, "pushid", userid);
		}
	}

	/** Starts a server on 127.0.0.1 at a free port. */
	public static BackendServer start() {
		try {
			BackendServer server = new BackendServer();
			server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			server.root = "http://127.0.0.1:" + server.http.getAddress().getPort();
			server.loadData();
			server.http.createContext("/", server::handle);
			server.http.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "backend-server");
				thread.setDaemon(true);
				return thread;
			}));
			server.http.start();
			System.out.println("[server] listening at " + server.baseUrl());
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The value for BaseWS.url. */
	public String baseUrl() {
		return root + "/AppAPIServer/index.php?/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code made for a phone (also written to the log), or null. */
	public synchronized String lastSmsCode(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) throws InterruptedException {
		BackendServer server = start();
		System.out.println(server.baseUrl());
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.equals("/AppAPIServer/index.php")) {
				String route = exchange.getRequestURI().getRawQuery();
				route = route == null ? "" : URLDecoder.decode(route, StandardCharsets.UTF_8).replaceAll("^/+", "");
				Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JsonObject answer;
				synchronized (this) {
					answer = api(route, form);
				}
				send(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(exchange, 200, "image/png", picture(path.substring(5)));
			} else if (path.startsWith("/upload/") && uploadOf(path.substring(8)) != null) {
				send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", uploadOf(path.substring(8)));
			} else if (path.startsWith("/page/news/") && newsById.containsKey(path.substring(11).replace(".html", ""))) {
				JsonObject item = newsById.get(path.substring(11).replace(".html", ""));
				String html = "<html><head><meta charset=\"utf-8\"><title>" + s(item, "title") + "</title></head><body><h3>"
						+ s(item, "title") + "</h3><p>" + s(item, "intime") + "</p><p>" + s(item, "content") + "</p></body></html>";
				send(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized byte[] uploadOf(String name) {
		return uploads.get(name);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Form fields; a bare name with no "=" (a null value on the app's side) reads as "". */
	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String part : body.split("&")) {
			if (part.isEmpty())
				continue;
			int at = part.indexOf('=');
			String name = URLDecoder.decode(at < 0 ? part : part.substring(0, at), StandardCharsets.UTF_8);
			form.put(name, at < 0 ? "" : URLDecoder.decode(part.substring(at + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	// ---- routes ----

	private JsonObject api(String route, Map<String, String> f) {
		User user = users.get(f(f, "userid"));
		if (user == null && OWN_DATA.contains(route))
			return error("用户不存在");
		switch (route) {
		case "user/register": {
			String phone = f(f, "ucode");
			if (userByPhone(phone) != null)
				return error("该手机号已注册");
			if (!verified.contains(phone))
				return error("请先验证手机号");
			verified.remove(phone);
			return ok("注册成功", newUser(phone, f(f, "password"), "").json());
		}
		case "user/userlogin": {
			User owner = userByPhone(f(f, "ucode"));
			if (owner == null)
				return error("该手机号未注册");
			if (!owner.password.equalsIgnoreCase(f(f, "password")))
				return error("密码错误");
			return ok("登录成功", owner.json());
		}
		case "user/loginWeChat":
			return loginWeChat(f);
		case "user/bindWeChat": {
			if (f(f, "unionid").isEmpty())
				return error("微信授权失败");
			User other = userByUnionid(f(f, "unionid"));
			if (other != null && other != user)
				return error("该微信已绑定其他账号");
			user.unionid = f(f, "unionid");
			return ok("绑定成功", user.json());
		}
		case "user/modifyMyHeadImg": {
			String url = storeUpload(f(f, "file"), "head" + user.userid);
			if (url == null)
				return error("图片数据无效");
			user.headpic = url;
			return ok("上传成功", user.json());
		}
		case "user/addMyTrafficReport":
			return addReport(f);
		case "user/modifyUserInfo": {
			if (f(f, "nickname").trim().isEmpty())
				return error("昵称不能为空");
			user.nickname = f(f, "nickname").trim();
			return ok("修改成功", user.json());
		}
		case "user/modifyUserPhone": {
			String phone = f(f, "phone");
			User owner = userByPhone(phone);
			if (owner != null && owner != user)
				return error("该手机号已注册");
			if (!verified.contains(phone))
				return error("请先验证手机号");
			verified.remove(phone);
			user.phone = phone;
			return ok("修改成功", user.json());
		}
		case "user/checkUserPhoneRegister":
			if (userByPhone(f(f, "phone")) != null)
				return error("该手机号已注册");
			return ok("该手机号可以使用", new JsonObject());
		case "user/addMyAdvice":
			if (f(f, "advice").trim().isEmpty())
				return error("反馈内容不能为空");
			feedback.add(f(f, "type") + "|" + f(f, "userid") + "|" + f(f, "phone") + "|" + f(f, "advice"));
			System.out.println("[server] feedback: " + f(f, "advice"));
			return ok("提交成功", new JsonObject());
		case "user/getAdviceQuickList": {
			JsonArray list = new JsonArray();
			for (JsonObject item : rows(content, "advice"))
				if (s(item, "type").equals(f(f, "type")))
					list.add(obj("title", s(item, "title")));
			return ok("", list);
		}
		case "user/getMyRoad": {
			JsonArray list = new JsonArray();
			int seq = 1;
			for (String roadoldid : user.roads)
				list.add(obj("roadoldid", roadoldid, "seq", String.valueOf(seq++)));
			return ok("", list);
		}
		case "user/getMyTrafficReport": {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject report : reports)
				if (s(report, "userid").equals(user.userid))
					mine.add(reportView(report));
			return ok("", page(mine, f(f, "index"), f(f, "size")));
		}
		case "user/addMyRoad":
		case "user/removeMyRoad": {
			if (!roadById.containsKey(f(f, "roadoldid")))
				return error("道路不存在");
			if (route.equals("user/addMyRoad")) {
				user.roads.add(f(f, "roadoldid"));
				return ok("关注成功", new JsonObject());
			}
			user.roads.remove(f(f, "roadoldid"));
			return ok("已取消关注", new JsonObject());
		}
		case "user/addMyCCTV":
		case "user/removeMyCCTV": {
			List<String> ids = split(f(f, "cctvid"));
			if (ids.isEmpty() || !cctvById.keySet().containsAll(ids))
				return error("摄像头不存在");
			if (route.equals("user/addMyCCTV")) {
				user.cctvs.addAll(ids);
				return ok("收藏成功", new JsonObject());
			}
			user.cctvs.removeAll(ids);
			return ok("取消收藏成功", new JsonObject());
		}
		case "user/getMyCCTV": {
			JsonArray list = new JsonArray();
			for (String id : user.cctvs)
				list.add(cctvView(cctvById.get(id), user));
			return ok("", list);
		}
		case "user/bindETC": {
			JsonObject card = cardByNo.get(f(f, "custno").trim());
			if (card == null)
				return error("ETC卡号不存在");
			if (!s(card, "hphm").equalsIgnoreCase(f(f, "hphm").replace(" ", "")))
				return error("车牌号与ETC卡不符");
			for (User other : users.values())
				if (other != user && other.custno.equals(s(card, "custno")))
					return error("该ETC卡已被其他用户绑定");
			user.custno = s(card, "custno");
			return ok("绑定成功", user.json());
		}
		case "user/unbindETC": {
			if (user.custno.isEmpty())
				return error("未绑定ETC卡");
			user.custno = "";
			return ok("解绑成功", user.json());
		}
		case "message/sendMessage": {
			String phone = f(f, "phone");
			String code = fmt("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			codeTimes.put(phone, System.currentTimeMillis());
			System.out.println("[server] SMS code for " + phone + ": " + code);
			return ok("验证码已发送", new JsonObject());
		}
		case "message/checkCode": {
			String phone = f(f, "phone");
			if (!codes.containsKey(phone))
				return error("请先获取验证码");
			if (!codes.get(phone).equals(f(f, "code").trim()))
				return error("验证码错误");
			if (System.currentTimeMillis() - codeTimes.get(phone) > 10 * 60 * 1000)
				return error("验证码已过期，请重新获取");
			verified.add(phone);
			return ok("验证成功", new JsonObject());
		}
		case "sys/getFileVer":
			return ok("", content.getAsJsonArray("fileversions"));
		case "sys/getFile":
			return getFile(f(f, "filename"));
		case "sys/getWelcome":
			return ok("", rows(content, "welcome").get(0));
		case "sys/getPhoneList": {
			JsonArray list = new JsonArray();
			for (JsonObject item : rows(content, "phonebook"))
				if (s(item, "name").contains(f(f, "name")) && s(item, "phonenumber").contains(f(f, "phonenumber")))
					list.add(item);
			return ok("", list);
		}
		case "sys/logFunctionCode":
		case "sys/logRoadold":
			logs.add(route + "|" + f(f, "deviceid") + "|" + f(f, "functioncode") + f(f, "roadoldid") + "|" + f(f, "devicetype"));
			return ok("", new JsonObject());
		case "news/getMainNews": {
			JsonArray list = new JsonArray();
			for (JsonObject item : rows(content, "mainnews")) {
				JsonObject one = newsById.get(s(item, "newsid"));
				list.add(obj("title", s(one, "title"), "jpgurl", s(one, "jpgurl"), "url", s(one, "url")));
			}
			return ok("", list);
		}
		case "news/getRecommendNews":
		case "news/getTrafficNews":
		case "news/getETCNews": {
			String type = route.equals("news/getRecommendNews") ? "recommend" : route.equals("news/getTrafficNews") ? "traffic" : "etc";
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject item : news)
				if (s(item, "type").equals(type))
					list.add(newsView(item));
			return ok("", page(list, f(f, "index"), f(f, "size")));
		}
		case "news/getnewsurl": {
			JsonObject item = newsById.get(f(f, "newsid"));
			if (item == null)
				return error("新闻不存在");
			JsonArray list = new JsonArray();
			list.add(newsView(item));
			return ok("", list);
		}
		case "servicearea/servicedetail": {
			JsonObject poi = poiById.get(f(f, "poiid"));
			if (poi == null || !detailById.containsKey(s(poi, "poiid")))
				return error("服务区不存在", new JsonObject());
			JsonObject detail = detailById.get(s(poi, "poiid")).deepCopy();
			detail.addProperty("name", s(poi, "name"));
			detail.addProperty("address", s(poi, "address"));
			detail.addProperty("latitude", s(poi, "latitude"));
			detail.addProperty("longitude", s(poi, "longitude"));
			detail.addProperty("pic", root + "/img/service_" + s(poi, "poiid") + ".png");
			return ok("", detail);
		}
		case "servicearea/servicelist":
		case "traffic/getNearPOI": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject poi : pois) {
				boolean service = detailById.containsKey(s(poi, "poiid"));
				if ((route.equals("servicearea/servicelist") && !service) || !matches(poi, f))
					continue;
				JsonObject road = roadById.get(s(poi, "roadoldid"));
				JsonObject row = service ? obj("poiid", s(poi, "poiid"), "name", s(poi, "name"), "latitude", s(poi, "latitude"),
						"longitude", s(poi, "longitude"), "address", s(poi, "address"), "roadoldid", s(poi, "roadoldid"),
						"shortname", s(road, "shortname"), "servicestatus", s(detailById.get(s(poi, "poiid")), "servicestatus"))
						: poi.deepCopy();
				list.add(row);
			}
			return ok("", nearest(list, f));
		}
		case "servicearea/serviceactivitytop":
			return ok("", content.getAsJsonArray("ads"));
		case "traffic/getSimpleMapTrafficNum":
			return ok("", obj("Event1", String.valueOf(count(null, ACCIDENT)), "Event2", String.valueOf(count(null, CONSTRUCTION)),
					"Event3", String.valueOf(reports.size())));
		case "traffic/getSimpleMapTraffic":
			return ok("", simpleMapColours());
		case "traffic/getSimpleMapTrafficInfo":
		case "traffic/getTrafficInfo": {
			JsonArray list = new JsonArray();
			for (String id : split(f(f, "eventids")))
				if (eventView.containsKey(id.split("/")[0]))
					list.add(eventView.get(id.split("/")[0]));
			return list.size() == 0 ? error("未找到事件信息") : ok("", list);
		}
		case "traffic/getTrafficMessage": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject event : events)
				if (s(event, "eventtype").equals(f(f, "eventtype"))
						&& (f(f, "roadlineid").isEmpty() || f(f, "roadlineid").equals("0") || s(event, "roadoldid").equals(f(f, "roadlineid"))))
					list.add(eventView.get(s(event, "eventid")));
			list.sort(Comparator.comparing((JsonObject event) -> s(event, "intime")).reversed());
			return ok("", page(list, f(f, "pageid"), String.valueOf(MESSAGE_PAGE)));
		}
		case "traffic/getRoadTrafficNum": {
			JsonArray list = new JsonArray();
			for (JsonObject road : roads)
				list.add(obj("roadoldid", s(road, "roadoldid"), "type1", String.valueOf(count(s(road, "roadoldid"), ACCIDENT)),
						"type2", String.valueOf(count(s(road, "roadoldid"), CONSTRUCTION))));
			return ok("", list);
		}
		case "traffic/getRoadLinePriceInfo":
			return price(f(f, "instationcode"), f(f, "outstationcode"));
		case "traffic/getRoadLines":
			return roadLines(f(f, "roadlineid"), user);
		case "traffic/getNearRoads": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject road : roads)
				list.add(road.deepCopy());
			double[] point = point(f);
			if (point != null) {
				// The road's point (coor_x, coor_y), which the app measures from, is its node nearest the user.
				for (JsonObject road : list) {
					double best = Double.MAX_VALUE;
					for (JsonObject node : nodes.get(s(road, "roadoldid"))) {
						double far = distance(point, d(node, "latitude"), d(node, "longitude"));
						if (far < best) {
							best = far;
							road.addProperty("coor_x", s(node, "longitude"));
							road.addProperty("coor_y", s(node, "latitude"));
						}
					}
					road.addProperty("distance", fmt("%.2f", best));
				}
				list.sort(Comparator.comparingDouble(road -> d(road, "distance")));
			}
			return ok("", toArray(list));
		}
		case "traffic/getCCTVList": {
			JsonArray list = new JsonArray();
			for (JsonObject cctv : cctvs)
				if (s(cctv, "roadoldid").equals(f(f, "roadoldid")))
					list.add(cctvView(cctv, user));
			return ok("", list);
		}
		case "traffic/getCCTV": {
			JsonArray list = new JsonArray();
			for (String id : split(f(f, "cctvid")))
				if (cctvById.containsKey(id))
					list.add(cctvView(cctvById.get(id), user));
			return list.size() == 0 ? error("摄像头不存在") : ok("", list);
		}
		case "traffic/getTrafficReport": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject report : reports)
				list.add(reportView(report));
			return ok("", page(list, f(f, "index"), f(f, "size")));
		}
		case "traffic/getNearStation": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject poi : pois)
				if (s(poi, "pointtype").equals(TOLL))
					list.add(obj("poiid", s(poi, "poiid"), "name", s(poi, "name"), "latitude", s(poi, "latitude"),
							"longitude", s(poi, "longitude"), "roadoldid", s(poi, "roadoldid"),
							"shortname", s(roadById.get(s(poi, "roadoldid")), "shortname"), "address", s(poi, "address")));
			return ok("", nearest(list, f));
		}
		case "traffic/getRoadLineLongLat": {
			List<JsonObject> list = nodes.get(f(f, "roadoldid"));
			if (list == null)
				return error("道路不存在", new JsonObject());
			JsonObject first = list.get(0), last = list.get(list.size() - 1);
			return ok("", obj("startlatitude", s(first, "latitude"), "startlongitude", s(first, "longitude"),
					"endpoilatitude", s(last, "latitude"), "endpoilongitude", s(last, "longitude")));
		}
		case "etccard/loadetcpoi": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject outlet : rows(etc, "outlets"))
				if ((f(f, "city").isEmpty() || f(f, "city").equals("0") || s(outlet, "city").equals(f(f, "city")))
						&& (f(f, "etctype").isEmpty() || f(f, "etctype").equals("0") || s(outlet, "etctype").equals(f(f, "etctype"))))
					list.add(outlet.deepCopy());
			return ok("", nearest(list, f));
		}
		case "etccard/loadcardinfo":
		case "etccard/loadmonthinfo":
			return cardMonth(route, f(f, "custno"), f(f, "month"));
		case "etccard/loadetcsearch": {
			JsonArray cities = new JsonArray();
			cities.add(obj("city", "全部", "cityid", "", "num", String.valueOf(rows(etc, "outlets").size())));
			for (JsonObject city : rows(etc, "cities")) {
				int num = 0;
				for (JsonObject outlet : rows(etc, "outlets"))
					if (s(outlet, "city").equals(s(city, "cityid")))
						num++;
				cities.add(obj("city", s(city, "city"), "cityid", s(city, "cityid"), "num", String.valueOf(num)));
			}
			JsonArray types = new JsonArray();
			types.add(obj("title", "全部", "poitypeid", ""));
			types.addAll(etc.getAsJsonArray("poitypes"));
			JsonObject data = new JsonObject();
			data.add("city", cities);
			data.add("poitype", types);
			return ok("", data);
		}
		case "etccard/loadetchandle":
			return ok("", etc.getAsJsonArray("handle"));
		case "etccard/loadetcquestion": {
			JsonArray list = new JsonArray();
			for (JsonObject item : rows(etc, "questions"))
				if (s(item, "title").contains(f(f, "title")) && s(item, "content").contains(f(f, "content")))
					list.add(item);
			return ok("", list);
		}
		default:
			return error("接口不存在: " + route);
		}
	}

	private JsonObject loginWeChat(Map<String, String> f) {
		String unionid = f(f, "unionid"), phone = f(f, "ucode");
		if (unionid.isEmpty())
			return error("微信授权失败");
		User user = userByUnionid(unionid);
		if (!phone.isEmpty()) {
			User owner = userByPhone(phone);
			if (owner == null) {
				if (user == null)
					user = newUser(phone, f(f, "password"), f(f, "nickname"));
				user.phone = phone;
				user.password = f(f, "password");
			} else {
				if (!owner.password.equalsIgnoreCase(f(f, "password")))
					return error("密码错误");
				if (user != null && user != owner && !user.phone.isEmpty())
					return error("该微信已绑定其他手机号");
				// A WeChat-only account (no phone yet) joins the phone's account.
				if (user != null && user != owner)
					users.remove(user.userid);
				user = owner;
			}
		} else if (user == null) {
			user = newUser("", "", f(f, "nickname"));
		}
		user.unionid = unionid;
		if (user.headpic.isEmpty())
			user.headpic = f(f, "headpic");
		return ok("登录成功", user.json());
	}

	private JsonObject addReport(Map<String, String> f) {
		lastReport++;
		List<String> urls = new ArrayList<>();
		for (String file : split(f(f, "file"))) {
			String url = storeUpload(file, "report" + lastReport + "_" + (urls.size() + 1));
			if (url == null)
				return error("图片数据无效");
			urls.add(url);
		}
		JsonObject report = obj("eventid", "R" + lastReport, "eventtype", f(f, "eventtype"), "userid", f(f, "userid"),
				"latitude", f(f, "latitude"), "longitude", f(f, "longitude"), "occplace", f(f, "occplace"),
				"remark", f(f, "content"), "files", String.join(",", urls), "occtime", LocalDateTime.now().format(TIME));
		reports.add(0, report);
		return ok("报料成功", reportView(report));
	}

	private JsonObject reportView(JsonObject report) {
		JsonObject view = report.deepCopy();
		User user = users.get(s(report, "userid"));
		view.remove("userid");
		view.addProperty("username", user == null ? "匿名用户" : user.nickname);
		// Left out when there is no head picture, so the lists show their default icon.
		if (user != null && !user.headpic.isEmpty())
			view.addProperty("iconfile", user.headpic);
		return view;
	}

	/** Stores a Base64 picture (JPEG or PNG) and gives its URL, or null when it is not one. */
	private String storeUpload(String base64, String stem) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			return null;
		}
		String type = bytes.length > 3 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P' ? ".png"
				: bytes.length > 3 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8 ? ".jpg" : null;
		if (type == null)
			return null;
		String name = stem + "_" + (++lastUpload) + type;
		uploads.put(name, bytes);
		return root + "/upload/" + name;
	}

	private JsonObject getFile(String filename) {
		JsonArray list = new JsonArray();
		if (filename.equals("roadold")) {
			list = toArray(roads);
		} else if (filename.equals("roadpoi")) {
			list = toArray(pois);
		} else if (filename.equals("devicepoi")) {
			for (JsonObject cctv : cctvs)
				list.add(obj("deviceid", s(cctv, "cctvid"), "devicetype", "1", "name", s(cctv, "name"), "roadoldid", s(cctv, "roadoldid"),
						"miles", s(cctv, "miles"), "latitude", s(cctv, "latitude"), "longitude", s(cctv, "longitude")));
		} else if (filename.equals("simplemaproadold")) {
			for (JsonObject road : roads) {
				List<JsonObject> list2 = nodes.get(s(road, "roadoldid"));
				int[] at = middle(list2.get((list2.size() - 1) / 2), list2.get((list2.size() - 1) / 2 + 1));
				list.add(obj("roadoldid", s(road, "roadoldid"), "x", String.valueOf(at[0]), "y", String.valueOf(at[1]), "mapid", "simplemaps"));
			}
		} else {
			return error("文件不存在");
		}
		return ok("", list);
	}

	// ---- roads, events and tolls ----

	private JsonObject roadLines(String roadoldid, User user) {
		List<JsonObject> list = nodes.get(roadoldid);
		if (list == null)
			return error("道路不存在", new JsonObject());
		JsonArray left = new JsonArray(), right = new JsonArray();
		for (int i = 0; i < list.size(); i++)
			left.add(detail(list, i, i, "1"));
		// Sent in the order of travel of direction 2; the app turns it round.
		for (int i = list.size() - 1; i >= 0; i--)
			right.add(detail(list, i, i - 1, "2"));
		JsonObject data = obj("iscare", user != null && user.roads.contains(roadoldid) ? "1" : "0");
		data.add("left", left);
		data.add("right", right);
		return ok("", data);
	}

	/** One point of a road with what lies on segment seg (from this point on, in the given direction). */
	private JsonObject detail(List<JsonObject> list, int i, int seg, String direction) {
		JsonObject node = list.get(i);
		String roadoldid = s(node, "roadoldid");
		List<String> service = new ArrayList<>(), cameras = new ArrayList<>(), station = new ArrayList<>(), vms = new ArrayList<>();
		for (JsonObject poi : pois)
			if (s(poi, "roadoldid").equals(roadoldid) && detailById.containsKey(s(poi, "poiid")) && segment(roadoldid, d(poi, "miles")) == seg)
				service.add(s(poi, "poiid"));
		for (JsonObject cctv : cctvs)
			if (s(cctv, "roadoldid").equals(roadoldid) && segment(roadoldid, d(cctv, "miles")) == seg)
				cameras.add(s(cctv, "cctvid"));
		for (JsonObject sign : signs)
			if (s(sign, "roadoldid").equals(roadoldid) && s(sign, "direction").equals(direction) && segment(roadoldid, d(sign, "km")) == seg)
				vms.add(s(sign, "vmsid"));
		for (JsonObject event : events)
			if (s(event, "direction").equals(direction) && s(event, "eventtype").equals(CONTROL) && s(event, "poiid").equals(s(node, "poiid")))
				station.add(s(event, "eventid") + "/" + s(event, "flags"));
		String colour = seg < 0 || seg >= list.size() - 1 ? "" : colour(roadoldid, seg)[1];
		return obj("poiid", s(node, "poiid"), "name", s(node, "name"), "pointtype", s(node, "pointtype"), "roadoldid", roadoldid,
				"coor_x", s(node, "longitude"), "coor_y", s(node, "latitude"), "stationcode", s(node, "stationcode"),
				"miles", i < list.size() - 1 ? fmt("%.1f", d(list.get(i + 1), "miles") - d(node, "miles")) : "",
				"servicepoiids", service.isEmpty() ? "" : service.get(0), "sidecctvids", String.join(",", cameras),
				"cctvids", String.join(",", cameras), "eventids", String.join("\\", eventIds(roadoldid, seg, direction)),
				"stationeventids", station.isEmpty() ? "" : station.get(0), "vmsids", String.join(",", vms), "speed", "100", "trafficcolor", colour);
	}

	/** Index of the segment (between points i and i+1 of the road) that holds a stake. */
	private int segment(String roadoldid, double km) {
		List<JsonObject> list = nodes.get(roadoldid);
		for (int i = list.size() - 2; i > 0; i--)
			if (km >= d(list.get(i), "miles"))
				return i;
		return 0;
	}

	/** {longitude, latitude} of a stake, between the two points around it. */
	private double[] locate(String roadoldid, double km) {
		List<JsonObject> list = nodes.get(roadoldid);
		int seg = segment(roadoldid, km);
		JsonObject a = list.get(seg), b = list.get(seg + 1);
		double part = Math.max(0, Math.min(1, (km - d(a, "miles")) / (d(b, "miles") - d(a, "miles"))));
		return new double[] { d(a, "longitude") + (d(b, "longitude") - d(a, "longitude")) * part,
				d(a, "latitude") + (d(b, "latitude") - d(a, "latitude")) * part };
	}

	/** "eventid/eventtype" of the accidents and construction on a segment, in one direction or (null) in both. */
	private List<String> eventIds(String roadoldid, int seg, String direction) {
		List<String> ids = new ArrayList<>();
		for (JsonObject event : events)
			if (s(event, "roadoldid").equals(roadoldid) && (int) d(event, "segment") == seg
					&& (direction == null || s(event, "direction").equals(direction))
					&& (s(event, "eventtype").equals(ACCIDENT) || s(event, "eventtype").equals(CONSTRUCTION)))
				ids.add(s(event, "eventid") + "/" + s(event, "eventtype"));
		return ids;
	}

	/** {#RRGGBB, 1/2/3} of a segment: red for an accident, amber for construction, else green. */
	private String[] colour(String roadoldid, int seg) {
		String ids = String.join(",", eventIds(roadoldid, seg, null));
		return ids.contains("/" + ACCIDENT) ? new String[] { "#E53935", "3" }
				: ids.contains("/" + CONSTRUCTION) ? new String[] { "#FFB300", "2" } : new String[] { "#2E9E44", "1" };
	}

	private JsonArray simpleMapColours() {
		JsonArray list = new JsonArray();
		for (JsonObject road : roads) {
			String roadoldid = s(road, "roadoldid");
			List<JsonObject> points = nodes.get(roadoldid);
			for (int seg = 0; seg < points.size() - 1; seg++) {
				int[] at = middle(points.get(seg), points.get(seg + 1));
				String[] colour = colour(roadoldid, seg);
				list.add(obj("trafficsplitcode", roadoldid + "-" + seg, "trafficcolorcode", colour[0], "trafficcolor", colour[1],
						"x", String.valueOf(at[0]), "y", String.valueOf(at[1]), "eventids", String.join(",", eventIds(roadoldid, seg, null))));
			}
		}
		return list;
	}

	private int count(String roadoldid, String eventtype) {
		int n = 0;
		for (JsonObject event : events)
			if (s(event, "eventtype").equals(eventtype) && (roadoldid == null || s(event, "roadoldid").equals(roadoldid)))
				n++;
		return n;
	}

	/** The shortest way between two toll stations over the roads, joined at interchanges of the same name. */
	private JsonObject price(String in, String out) {
		JsonObject from = null, to = null;
		for (JsonObject poi : pois) {
			if (!s(poi, "pointtype").equals(TOLL))
				continue;
			if (s(poi, "price_stationcode").equals(in))
				from = poi;
			if (s(poi, "price_stationcode").equals(out))
				to = poi;
		}
		if (from == null || to == null)
			return error("收费站不存在");
		if (from == to)
			return error("起点和终点不能相同");
		List<JsonObject> path = route(from, to);
		if (path == null)
			return error("暂无路费信息");
		double km = 0;
		List<String> codesOnWay = new ArrayList<>();
		for (int i = 0; i < path.size(); i++) {
			if (i > 0 && s(path.get(i), "roadoldid").equals(s(path.get(i - 1), "roadoldid")))
				km += Math.abs(d(path.get(i), "miles") - d(path.get(i - 1), "miles"));
			codesOnWay.add(s(path.get(i), "price_stationcode"));
		}
		JsonObject way = obj("instationcode", in, "outstationcode", out, "miles", String.valueOf(Math.round(km * 1000)),
				"splitroadstationcomb", String.join(",", codesOnWay));
		for (int k = 0; k < RATES.length; k++)
			way.addProperty("money" + (k + 1), String.valueOf(Math.round(km * RATES[k])));
		JsonArray list = new JsonArray();
		list.add(way);
		return ok("", list);
	}

	/** Dijkstra over road points; stepping between two interchange points of one name costs nothing. */
	private List<JsonObject> route(JsonObject from, JsonObject to) {
		Map<JsonObject, Double> cost = new HashMap<>();
		Map<JsonObject, JsonObject> previous = new HashMap<>();
		PriorityQueue<JsonObject> queue = new PriorityQueue<>(Comparator.comparingDouble(cost::get));
		cost.put(from, 0.0);
		queue.add(from);
		while (!queue.isEmpty()) {
			JsonObject here = queue.poll();
			if (here == to)
				break;
			List<JsonObject> list = nodes.get(s(here, "roadoldid"));
			int i = list.indexOf(here);
			List<JsonObject> next = new ArrayList<>();
			if (i > 0)
				next.add(list.get(i - 1));
			if (i < list.size() - 1)
				next.add(list.get(i + 1));
			for (JsonObject poi : pois)
				if (poi != here && s(here, "pointtype").equals(INTERCHANGE) && s(poi, "pointtype").equals(INTERCHANGE)
						&& s(poi, "name").equals(s(here, "name")))
					next.add(poi);
			for (JsonObject other : next) {
				double step = s(other, "roadoldid").equals(s(here, "roadoldid")) ? Math.abs(d(other, "miles") - d(here, "miles")) : 0;
				if (cost.get(here) + step < cost.getOrDefault(other, Double.MAX_VALUE)) {
					queue.remove(other);
					cost.put(other, cost.get(here) + step);
					previous.put(other, here);
					queue.add(other);
				}
			}
		}
		if (!cost.containsKey(to))
			return null;
		List<JsonObject> path = new ArrayList<>();
		for (JsonObject at = to; at != null; at = previous.get(at))
			path.add(0, at);
		return path;
	}

	private JsonObject cctvView(JsonObject cctv, User user) {
		return obj("cctvid", s(cctv, "cctvid"), "name", s(cctv, "name"), "picturefile", root + "/img/cctv_" + s(cctv, "cctvid") + ".png",
				"picturetime", LocalDateTime.now().withNano(0).minusMinutes(2).format(TIME),
				"isfavorite", user != null && user.cctvs.contains(s(cctv, "cctvid")) ? "1" : "0");
	}

	private JsonObject newsView(JsonObject item) {
		return obj("newsid", s(item, "newsid"), "title", s(item, "title"), "url", s(item, "url"), "jpgurl", s(item, "jpgurl"),
				"intime", s(item, "intime"), "viewcount", String.valueOf(100 + Math.abs(s(item, "newsid").hashCode()) % 900));
	}

	// ---- ETC cards ----

	private JsonObject cardMonth(String route, String custno, String month) {
		JsonObject card = cardByNo.get(custno);
		if (card == null)
			return error("ETC卡号不存在", new JsonObject());
		YearMonth wanted;
		try {
			wanted = YearMonth.parse(month, DateTimeFormatter.ofPattern("yyyyMM"));
		} catch (RuntimeException e) {
			return error("月份格式不正确", new JsonObject());
		}
		JsonArray consume = new JsonArray(), write = new JsonArray(), transfer = new JsonArray();
		double balance = d(card, "openingbalance");
		double[] sums = new double[3];
		int vehicle = Math.max(1, (int) d(card, "vehicletype"));
		for (JsonObject bill : bills(card)) {
			LocalDateTime time = LocalDateTime.parse(s(bill, "time"), TIME);
			double money = d(bill, "money");
			boolean spend = s(bill, "kind").equals("consume");
			balance += spend ? -money : money;
			if (!YearMonth.from(time).equals(wanted))
				continue;
			JsonObject row = obj("money", fmt("%.2f", money), "remainprice", fmt("%.2f", balance),
					"time", s(bill, "time"), "place", s(bill, "place"));
			if (spend) {
				row.addProperty("city", "湖北省");
				row.addProperty("vehicle", s(card, "hphm"));
				row.addProperty("vehicletype", VEHICLE_TYPES[vehicle - 1]);
				row.addProperty("cardtype", s(card, "cardtype"));
				consume.add(row);
				sums[0] += money;
			} else if (s(bill, "kind").equals("writecard")) {
				write.add(row);
				sums[1] += money;
			} else {
				transfer.add(row);
				sums[2] += money;
			}
		}
		if (route.equals("etccard/loadcardinfo"))
			return ok("", obj("custno", custno, "cardbalance", fmt("%.2f", balance), "accountbalance", s(card, "accountbalance"),
					"monthconsume", fmt("%.2f", sums[0]), "monthwritecard", fmt("%.2f", sums[1]),
					"monthtransfer", fmt("%.2f", sums[2])));
		JsonObject data = new JsonObject();
		data.add("monthconsume", consume);
		data.add("wirtecard", write);
		data.add("transfer", transfer);
		return ok("", data);
	}

	/** The card's bills with their times (months back from now, never later than now) and amounts, oldest first. */
	private List<JsonObject> bills(JsonObject card) {
		List<JsonObject> list = new ArrayList<>();
		int vehicle = Math.max(1, (int) d(card, "vehicletype"));
		LocalDateTime now = LocalDateTime.now().withNano(0);
		for (JsonObject bill : rows(card, "bills")) {
			YearMonth month = YearMonth.from(now).minusMonths((long) d(bill, "monthsago"));
			LocalDateTime time = month.atDay(Math.min((int) d(bill, "day"), month.lengthOfMonth())).atTime((int) d(bill, "hour"), 0);
			if (time.isAfter(now))
				time = now.minusMinutes(30 * (list.size() + 1));
			JsonObject row = bill.deepCopy();
			row.addProperty("time", time.format(TIME));
			if (s(bill, "kind").equals("consume")) {
				JsonObject from = poiById.get(s(bill, "in")), to = poiById.get(s(bill, "out"));
				JsonObject way = price(s(from, "price_stationcode"), s(to, "price_stationcode")).getAsJsonArray("data").get(0).getAsJsonObject();
				row.addProperty("money", fmt("%.2f", d(way, "miles") / 1000 * RATES[vehicle - 1] * ETC_DISCOUNT));
				row.addProperty("place", s(from, "name") + "-" + s(to, "name"));
			}
			list.add(row);
		}
		list.sort(Comparator.comparing(row -> s(row, "time")));
		return list;
	}

	// ---- data ----

	private void loadData() {
		JsonObject network = load("roads.json");
		content = load("content.json");
		etc = load("etc.json");
		for (JsonObject road : rows(network, "roads")) {
			roads.add(road);
			roadById.put(s(road, "roadoldid"), road);
			nodes.put(s(road, "roadoldid"), new ArrayList<>());
		}
		for (JsonObject poi : rows(network, "pois")) {
			poi.addProperty("picx", String.valueOf(PRICE_LEFT + 2 * pixelX(d(poi, "longitude"))));
			poi.addProperty("picy", String.valueOf(PRICE_TOP + 2 * pixelY(d(poi, "latitude"))));
			pois.add(poi);
			poiById.put(s(poi, "poiid"), poi);
			if (s(poi, "pointtype").equals(TOLL) || s(poi, "pointtype").equals(INTERCHANGE))
				nodes.get(s(poi, "roadoldid")).add(poi);
		}
		for (List<JsonObject> list : nodes.values())
			list.sort(Comparator.comparingDouble(poi -> d(poi, "miles")));
		for (JsonObject detail : rows(network, "servicedetails"))
			detailById.put(s(detail, "poiid"), detail);
		for (JsonObject cctv : rows(network, "cctv")) {
			JsonObject road = roadById.get(s(cctv, "roadoldid"));
			double[] at = locate(s(cctv, "roadoldid"), d(cctv, "km"));
			cctv.addProperty("miles", fmt("%.3f", d(cctv, "km")));
			cctv.addProperty("name", s(road, "newcode") + s(road, "shortname") + " " + stake(d(cctv, "km")));
			cctv.addProperty("longitude", fmt("%.6f", at[0]));
			cctv.addProperty("latitude", fmt("%.6f", at[1]));
			cctvs.add(cctv);
			cctvById.put(s(cctv, "cctvid"), cctv);
		}
		signs.addAll(rows(network, "vms"));
		for (JsonObject road : roads) {
			List<JsonObject> list = nodes.get(s(road, "roadoldid"));
			JsonObject first = list.get(0), last = list.get(list.size() - 1), middle = list.get(list.size() / 2);
			int cameras = 0;
			for (JsonObject cctv : cctvs)
				if (s(cctv, "roadoldid").equals(s(road, "roadoldid")))
					cameras++;
			road.addProperty("miles", fmt("%.1f", d(last, "miles") - d(first, "miles")));
			road.addProperty("startend", s(first, "name").replace("收费站", "") + "—" + s(last, "name").replace("收费站", ""));
			road.addProperty("coor_x", s(middle, "longitude"));
			road.addProperty("coor_y", s(middle, "latitude"));
			road.addProperty("cctvnumber", String.valueOf(cameras));
			road.addProperty("picurl", root + "/img/road_" + s(road, "newcode") + ".png");
			road.addProperty("iconfile", root + "/img/road_" + s(road, "newcode") + ".png");
		}
		for (JsonObject event : rows(network, "events")) {
			event.addProperty("segment", segment(s(event, "roadoldid"), d(event, "startkm")));
			events.add(event);
			eventView.put(s(event, "eventid"), eventView(event));
		}
		for (JsonObject item : rows(content, "news")) {
			item.addProperty("intime", started.minusMinutes((long) d(item, "minutesago")).format(TIME));
			item.addProperty("url", root + "/page/news/" + s(item, "newsid") + ".html");
			item.addProperty("jpgurl", root + "/img/news_" + s(item, "newsid") + ".png");
			news.add(item);
			newsById.put(s(item, "newsid"), item);
		}
		for (JsonObject card : rows(etc, "cards"))
			cardByNo.put(s(card, "custno"), card);
	}

	private JsonObject eventView(JsonObject event) {
		String roadoldid = s(event, "roadoldid"), id = s(event, "eventid");
		JsonObject road = roadById.get(roadoldid);
		List<JsonObject> list = nodes.get(roadoldid);
		int seg = (int) d(event, "segment");
		boolean up = s(event, "direction").equals("1");
		JsonObject from = list.get(up ? seg : seg + 1), to = list.get(up ? seg + 1 : seg);
		if (s(event, "eventtype").equals(CONTROL))
			from = to = poiById.get(s(event, "poiid"));
		double[] at = locate(roadoldid, d(event, "startkm"));
		LocalDateTime time = started.minusMinutes((long) d(event, "minutesago"));
		return obj("eventid", id, "eventtype", s(event, "eventtype"), "eventstatus", "1", "eventcausename", s(event, "eventcausename"),
				"title", s(road, "shortname") + s(event, "eventcausename"), "remark", s(event, "remark"),
				"intime", time.format(TIME), "occtime", time.format(TIME),
				"planovertime", s(event, "eventtype").equals(CONSTRUCTION) ? time.plusDays(7).format(TIME) : "",
				"miles", fmt("%.1f", Math.abs(d(event, "endkm") - d(event, "startkm"))), "roadoldid", roadoldid,
				"shortname", s(road, "shortname"), "picurl", root + "/img/event_" + id + ".png", "imgurl", root + "/img/event_" + id + ".png",
				"reportout", "0", "trafficsplitcode", roadoldid + "-" + seg, "directionname", s(road, up ? "direction1" : "direction2"),
				"directionno", s(event, "direction"), "occplace", s(road, "newcode") + s(road, "shortname") + " " + stake(d(event, "startkm")),
				"startnodename", s(from, "name"), "startstake", stake(d(event, "startkm")), "endnodename", s(to, "name"),
				"endstake", stake(d(event, "endkm")), "commentcount", "0", "goodpoint", "0", "badpoint", "0",
				"coor_x", fmt("%.6f", at[0]), "coor_y", fmt("%.6f", at[1]), "distance", "");
	}

	/** A data file, with "{base}" standing for this server's address. */
	private JsonObject load(String name) {
		try (InputStream in = BackendServer.class.getResourceAsStream("/server/data/" + name)) {
			if (in == null)
				throw new IllegalStateException("missing data file /server/data/" + name);
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", root)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- pictures ----

	private byte[] picture(String name) {
		synchronized (pictures) {
			return pictures.computeIfAbsent(name, key -> key.equals("simplemaps.png") ? drawMap(true)
					: key.equals("pricesimplemap.png") ? drawMap(false) : key.equals("welcome.png") ? plain(key, 480, 800) : plain(key, 320, 200));
		}
	}

	/** The road-condition map (roads in ROAD_PIXEL, cut at every point) or the toll map (stations at picx/picy). */
	private byte[] drawMap(boolean condition) {
		int width = condition ? MAP_W : PRICE_W;
		int[] pixels = new int[width * (condition ? MAP_H : PRICE_H)];
		Arrays.fill(pixels, condition ? 0xF1EEE6 : 0xFFFFFF);
		for (List<JsonObject> list : nodes.values())
			for (int i = 0; i < list.size() - 1; i++)
				line(pixels, width, at(list.get(i), condition), at(list.get(i + 1), condition), condition ? 2.5 : 3,
						condition ? ROAD_PIXEL : 0xA0A0A0);
		for (List<JsonObject> list : nodes.values())
			for (JsonObject node : list) {
				boolean interchange = s(node, "pointtype").equals(INTERCHANGE);
				dot(pixels, width, at(node, condition), condition ? (interchange ? 13 : 5) : (interchange ? 10 : 8),
						interchange ? 0x455A64 : 0x1565C0);
			}
		return png(width, pixels.length / width, pixels);
	}

	/** A road point's pixel on the road-condition map or (condition false) on the toll map. */
	private static int[] at(JsonObject poi, boolean condition) {
		return condition ? new int[] { pixelX(d(poi, "longitude")), pixelY(d(poi, "latitude")) }
				: new int[] { (int) d(poi, "picx"), (int) d(poi, "picy") };
	}

	private static byte[] plain(String name, int width, int height) {
		int[] palette = { 0x4F86C6, 0x6AB187, 0xE8A33D, 0xC9594E, 0x8E6CB5, 0x3FA7A3 };
		int colour = palette[Math.abs(name.hashCode()) % palette.length];
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				boolean inner = x > width / 6 && x < width * 5 / 6 && y > height / 4 && y < height * 3 / 4;
				pixels[y * width + x] = inner ? 0xFFFFFF : colour;
			}
		return png(width, height, pixels);
	}

	private static void line(int[] pixels, int width, int[] from, int[] to, double half, int colour) {
		int x1 = from[0], y1 = from[1], x2 = to[0], y2 = to[1], height = pixels.length / width;
		double length2 = Math.max(1e-9, (double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
		int r = (int) Math.ceil(half);
		for (int y = Math.min(y1, y2) - r; y <= Math.max(y1, y2) + r; y++)
			for (int x = Math.min(x1, x2) - r; x <= Math.max(x1, x2) + r; x++) {
				double t = Math.max(0, Math.min(1, ((x - x1) * (double) (x2 - x1) + (y - y1) * (double) (y2 - y1)) / length2));
				double dx = x - (x1 + t * (x2 - x1)), dy = y - (y1 + t * (y2 - y1));
				if (dx * dx + dy * dy <= half * half && x >= 0 && y >= 0 && x < width && y < height)
					pixels[y * width + x] = colour;
			}
	}

	private static void dot(int[] pixels, int width, int[] at, int radius, int colour) {
		int cx = at[0], cy = at[1], height = pixels.length / width;
		for (int y = cy - radius; y <= cy + radius; y++)
			for (int x = cx - radius; x <= cx + radius; x++)
				if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius && x >= 0 && y >= 0 && x < width && y < height)
					pixels[y * width + x] = colour;
	}

	/** A PNG (8-bit RGB, no filter) of 0xRRGGBB pixels. */
	private static byte[] png(int width, int height, int[] pixels) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream zip = new DeflaterOutputStream(raw, new Deflater(Deflater.BEST_SPEED))) {
				byte[] row = new byte[1 + width * 3];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						int p = pixels[y * width + x];
						row[1 + x * 3] = (byte) (p >> 16);
						row[2 + x * 3] = (byte) (p >> 8);
						row[3 + x * 3] = (byte) p;
					}
					zip.write(row);
				}
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream head = new DataOutputStream(header);
			head.writeInt(width);
			head.writeInt(height);
			head.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	// ---- helpers ----

	static int pixelX(double longitude) {
		return (int) Math.round((longitude - WEST) / (EAST - WEST) * MAP_W);
	}

	static int pixelY(double latitude) {
		return (int) Math.round((NORTH - latitude) / (NORTH - SOUTH) * MAP_H);
	}

	/** The road-condition map's pixel halfway between two road points. */
	private static int[] middle(JsonObject a, JsonObject b) {
		int[] from = at(a, true), to = at(b, true);
		return new int[] { (int) Math.round((from[0] + to[0]) / 2.0), (int) Math.round((from[1] + to[1]) / 2.0) };
	}

	private static String stake(double km) {
		long metres = Math.round(km * 1000);
		return fmt("K%d+%03d", metres / 1000, metres % 1000);
	}

	private User newUser(String phone, String password, String nickname) {
		User user = new User();
		user.userid = String.valueOf(++lastUserid);
		user.phone = phone;
		user.password = password;
		user.nickname = !nickname.isEmpty() ? nickname : phone.isEmpty() ? "微信用户" : "用户" + phone.substring(phone.length() - 4);
		users.put(user.userid, user);
		return user;
	}

	private User userByPhone(String phone) {
		for (User user : users.values())
			if (!phone.isEmpty() && user.phone.equals(phone))
				return user;
		return null;
	}

	private User userByUnionid(String unionid) {
		for (User user : users.values())
			if (!unionid.isEmpty() && user.unionid.equals(unionid))
				return user;
		return null;
	}

	/** The road, keyword and city filters of servicelist and getNearPOI; empty or "0" means any. */
	private boolean matches(JsonObject poi, Map<String, String> f) {
		String roadoldid = f(f, "roadoldid");
		return (roadoldid.isEmpty() || roadoldid.equals("0") || s(poi, "roadoldid").equals(roadoldid))
				&& (s(poi, "name").contains(f(f, "keyword")) || s(poi, "address").contains(f(f, "keyword")))
				&& s(poi, "address").contains(f(f, "city"));
	}

	/** Rows with "distance" (km from the point sent), nearest first; unsorted when no point is sent. */
	private static JsonArray nearest(List<JsonObject> rows, Map<String, String> f) {
		double[] point = point(f);
		if (point != null) {
			for (JsonObject row : rows)
				row.addProperty("distance", fmt("%.2f", distance(point, d(row, "latitude"), d(row, "longitude"))));
			rows.sort(Comparator.comparingDouble(row -> d(row, "distance")));
		}
		return toArray(rows);
	}

	private static double[] point(Map<String, String> f) {
		try {
			double latitude = Double.parseDouble(f(f, "latitude")), longitude = Double.parseDouble(f(f, "longitude"));
			return latitude > 0 && longitude > 0 ? new double[] { latitude, longitude } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in km. */
	private static double distance(double[] point, double latitude, double longitude) {
		double p1 = Math.toRadians(point[0]), p2 = Math.toRadians(latitude);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(longitude - point[1]) / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(a));
	}

	private static JsonArray page(List<JsonObject> rows, String index, String size) {
		int page = Math.max(1, toInt(index, 1)), count = toInt(size, 10);
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * count; i < Math.min(rows.size(), page * count); i++)
			list.add(rows.get(i));
		return list;
	}

	private static String fmt(String pattern, Object... values) {
		return String.format(Locale.ROOT, pattern, values);
	}

	private static int toInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static List<String> split(String text) {
		List<String> list = new ArrayList<>();
		for (String part : text.split(","))
			if (!part.trim().isEmpty())
				list.add(part.trim());
		return list;
	}

	private static List<JsonObject> rows(JsonObject o, String key) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray(key))
			list.add(e.getAsJsonObject());
		return list;
	}

	private static JsonArray toArray(List<JsonObject> rows) {
		JsonArray list = new JsonArray();
		for (JsonObject row : rows)
			list.add(row);
		return list;
	}

	private static String f(Map<String, String> form, String name) {
		String value = form.get(name);
		return value == null ? "" : value;
	}

	private static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static double d(JsonObject o, String key) {
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject obj(String... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2)
			o.addProperty(pairs[i], pairs[i + 1]);
		return o;
	}

	private static JsonObject ok(String msg, JsonElement data) {
		JsonObject answer = obj("status", "ok", "msg", msg);
		answer.add("data", data);
		return answer;
	}

	private static JsonObject error(String msg) {
		return error(msg, new JsonArray());
	}

	private static JsonObject error(String msg, JsonElement data) {
		JsonObject answer = obj("status", "error", "msg", msg);
		answer.add("data", data);
		return answer;
	}
}
