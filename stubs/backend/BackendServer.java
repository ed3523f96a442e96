// Stand-in for the app's backend server (/generationDriveService/NAME.htm on 127.0.0.1:8071): state in memory,
// started from a seed file (system property backend.seed), every answer computed from that state and the request.
// The driver's side does not call the app; runs and tests use acceptOrder / finishOrder instead. Must run inside
// Robolectric's sandbox (Encryption uses android.util.Base64).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmerex.daijia.net.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {
	private static final String PREFIX = "/generationDriveService/";
	private static final List<String> OPEN = Arrays.asList("getvercode", "cusLogin", "getOpenedCity", "cusGetDriverCoordinate");
	private static final List<String> GUARDED = Arrays.asList("queryCusInfo", "getAirport", "cusCommonAddress", "dsMake",
			"orderStatusPolling", "orderQuery", "cusGetEvaDriverInfo", "cusEvaluation");
	private static BackendServer instance;

	private final JsonObject seed;
	private JsonObject state;
	private final Map<String, JsonObject> orders = new LinkedHashMap<>();
	private final List<JsonObject> evaluations = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>(); // token -> phone
	private final Random random = new Random();
	private int orderSeq, addressSeq;

	private BackendServer(JsonObject seed) {
		this.seed = seed;
		reset();
	}

	public static synchronized BackendServer start() {
		if (instance != null) return instance;
		try {
			String file = System.getProperty("backend.seed", "stubs/backend/seed.json");
			JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)),
					StandardCharsets.UTF_8)).getAsJsonObject();
			BackendServer server = new BackendServer(seed);
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8071), 0);
			http.createContext(PREFIX, server::serve);
			// started from a daemon thread, the dispatcher is a daemon too and does not keep the JVM alive
			Thread starter = new Thread(http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			instance = server;
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void reset() {
		state = seed.deepCopy();
		orders.clear();
		evaluations.clear();
		codes.clear();
		tokens.clear();
	}

	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public synchronized void acceptOrder(String orderNo) {
		JsonObject driver = state.getAsJsonArray("drivers").get(0).getAsJsonObject();
		JsonObject order = order(orderNo);
		order.addProperty("status", "3");
		order.addProperty("driverPhoneNum", str(driver, "driverPhone"));
		order.addProperty("driverName", str(driver, "driverName"));
	}

	public synchronized void finishOrder(String orderNo) {
		JsonObject order = order(orderNo);
		order.addProperty("status", "6");
		JsonObject driver = find(state.getAsJsonArray("drivers"), "driverPhone", str(order, "driverPhoneNum"));
		if (driver != null) driver.addProperty("drivingNum", String.valueOf(Integer.parseInt(str(driver, "drivingNum")) + 1));
	}

	public synchronized JsonObject customer(String phone) {
		return find(state.getAsJsonArray("customers"), "phoneNum", phone);
	}

	public synchronized JsonObject order(String orderNo) {
		JsonObject order = orders.get(orderNo);
		if (order == null) throw new IllegalArgumentException("unknown order " + orderNo);
		return order;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(PREFIX.length());
			if (path.equals("views/daijiahtml/qus1.html") || path.equals("views/daijiahtml/xieyi.html")) {
				String title = path.endsWith("qus1.html") ? "常见问题" : "用户协议";
				send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1></body></html>");
				return;
			}
			if (path.endsWith(".htm") && "POST".equals(ex.getRequestMethod())) {
				JsonObject answer = answer(path.substring(0, path.length() - 4),
						new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if (answer != null) {
					send(ex, 200, "text/plain; charset=utf-8", "\"" + Encryption.encryptDES(answer.toString()) + "\"");
					return;
				}
			}
			send(ex, 404, "text/plain; charset=utf-8", "not found");
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The answer of endpoint name to the encrypted body; null for an unknown endpoint. */
	private synchronized JsonObject answer(String name, String body) {
		if (!OPEN.contains(name) && !GUARDED.contains(name)) return null;
		try {
			JsonObject q;
			try {
				q = JsonParser.parseString(Encryption.decryptDES(body)).getAsJsonObject();
			} catch (Exception e) {
				throw new IllegalArgumentException("body", e);
			}
			switch (name) {
			case "getvercode": return verCode(q);
			case "cusLogin": return login(q);
			case "getOpenedCity": return cities();
			case "cusGetDriverCoordinate": return nearby(q);
			}
			JsonObject cus = customer(tokens.get(str(q, "token")));
			if (cus == null) return res("0006", "登录已失效，请重新登录");
			switch (name) {
			case "queryCusInfo": return cusInfo(q, cus);
			case "getAirport": return airports(q);
			case "cusCommonAddress": return addresses(q, cus);
			case "dsMake": return book(q, cus);
			case "orderStatusPolling": return polling(q, cus);
			case "orderQuery": return orderQuery(q, cus);
			case "cusGetEvaDriverInfo": return driverInfo(q);
			default: return evaluate(q, cus);
			}
		} catch (IllegalArgumentException e) {
			return res("2002", "参数错误");
		}
	}

	private JsonObject verCode(JsonObject q) {
		String phone = need(q, "phoneNum");
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		codes.put(phone, code);
		JsonObject a = res("0000", null);
		a.addProperty("verCode", code);
		return a;
	}

	private JsonObject login(JsonObject q) {
		String phone = need(q, "phoneNum"), code = str(q, "verCode");
		if (code == null || !code.equals(codes.get(phone))) return res("1001", "验证码错误");
		JsonObject cus = customer(phone);
		if (cus == null) {
			cus = new JsonObject();
			cus.addProperty("phoneNum", phone);
			cus.addProperty("cusName", "");
			cus.addProperty("sex", "1");
			cus.add("commonAddressList", new JsonArray());
			cus.add("cards", new JsonArray());
			state.getAsJsonArray("customers").add(cus);
		}
		tokens.values().removeIf(phone::equals);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, phone);
		JsonObject a = res("0000", null);
		a.addProperty("token", token);
		copy(cus, a, "phoneNum", "cusName", "sex");
		return a;
	}

	private JsonObject cities() {
		JsonObject map = new JsonObject();
		for (JsonElement e : state.getAsJsonArray("cities")) {
			String letter = str(e.getAsJsonObject(), "cityFirstLetter").toLowerCase(Locale.US);
			if (!map.has(letter)) map.add(letter, new JsonArray());
			map.getAsJsonArray(letter).add(e.deepCopy());
		}
		JsonObject a = res("0000", null);
		a.add("httpCityInfoMap", map);
		return a;
	}

	private JsonObject nearby(JsonObject q) {
		double lat = num(q, "latitude"), lng = num(q, "longitude"), radius = num(q, "radius");
		JsonArray list = new JsonArray();
		for (JsonElement e : state.getAsJsonArray("drivers")) {
			JsonObject d = e.getAsJsonObject();
			if (km(lat, lng, num(d, "latitude"), num(d, "longitude")) <= radius) {
				JsonObject p = new JsonObject();
				copy(d, p, "latitude", "longitude");
				list.add(p);
			}
		}
		JsonObject a = res("0000", null);
		a.add("driverCoordinateList", list);
		return a;
	}

	private JsonObject cusInfo(JsonObject q, JsonObject cus) {
		JsonObject a = res("0000", null);
		switch (need(q, "operCode")) {
		case "1":
			a.add("httpCardInfoList", cus.getAsJsonArray("cards").deepCopy());
			if (cus.getAsJsonArray("cards").size() == 0) a.addProperty("resultDesc", "暂无银行卡权益");
			return a;
		case "2":
			cus.addProperty("cusName", need(q, "cusName"));
			cus.addProperty("sex", need(q, "sex"));
			return a;
		default: throw new IllegalArgumentException("operCode");
		}
	}

	private JsonObject airports(JsonObject q) {
		String city = need(q, "cityCode");
		JsonArray list = new JsonArray();
		for (JsonElement e : state.getAsJsonArray("airports")) {
			if (city.equals(str(e.getAsJsonObject(), "cityCode"))) list.add(e.deepCopy());
		}
		JsonObject a = res("0000", null);
		a.add("httpCityAirportList", list);
		return a;
	}

	private JsonObject addresses(JsonObject q, JsonObject cus) {
		JsonArray list = cus.getAsJsonArray("commonAddressList");
		JsonObject a = res("0000", null);
		switch (need(q, "operCode")) {
		case "1":
			a.add("commonAddressList", list.deepCopy());
			return a;
		case "2":
			if (need(q, "cusAddress").length() > 40) return res("9999", "地址过长");
			JsonObject addr = new JsonObject();
			addr.addProperty("addressId", String.valueOf(++addressSeq));
			copy(q, addr, "cityCode", "cusAddress", "isOuterRing", "latitude", "longitude");
			list.add(addr);
			return a;
		case "3":
			if (!list.remove(find(list, "addressId", need(q, "addressId")))) return res("2002", "地址不存在");
			return a;
		default: throw new IllegalArgumentException("operCode");
		}
	}

	private JsonObject book(JsonObject q, JsonObject cus) {
		String cardNum = need(q, "cardNum"), type = need(q, "drivingType");
		need(q, "startPlace");
		String key = type.equals("1") ? "drunkRemainingNum" : type.equals("2") ? "airportRemainingNum"
				: type.equals("3") ? "busRemainingNum" : null;
		if (key == null) throw new IllegalArgumentException("drivingType");
		JsonObject card = find(cus.getAsJsonArray("cards"), "cardNum", cardNum);
		int left = card == null ? 0 : Integer.parseInt(str(card, key));
		if (left <= 0) return res("3014", "该银行卡预约次数已用完");
		card.addProperty(key, String.valueOf(left - 1));
		String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", ++orderSeq);
		JsonObject order = new JsonObject();
		order.addProperty("orderNum", orderNo);
		order.addProperty("phoneNum", str(cus, "phoneNum"));
		order.addProperty("status", "1");
		order.addProperty("createDate", now());
		order.addProperty("evaStatus", "0");
		copy(q, order, "drivingType", "reservationTime", "city", "startPlace", "destination", "latitude", "longitude", "airporCode");
		orders.put(orderNo, order);
		JsonObject a = res("0000", null);
		a.addProperty("orderNo", orderNo);
		copy(order, a, "createDate");
		return a;
	}

	private JsonObject own(JsonObject cus, String orderNo) {
		JsonObject order = orders.get(orderNo);
		return order != null && str(cus, "phoneNum").equals(str(order, "phoneNum")) ? order : null;
	}

	private JsonObject polling(JsonObject q, JsonObject cus) {
		JsonObject order = own(cus, need(q, "orderNo"));
		if (order == null) return res("3015", "订单不存在");
		JsonObject a = res("0000", null);
		a.addProperty("sysTime", now());
		copy(order, a, "status");
		return a;
	}

	private JsonObject orderQuery(JsonObject q, JsonObject cus) {
		switch (need(q, "operCode")) {
		case "1":
			List<JsonObject> mine = new ArrayList<>();
			if (str(q, "orderNo") != null) {
				JsonObject order = own(cus, str(q, "orderNo"));
				if (order != null) mine.add(order);
			} else {
				for (JsonObject o : orders.values()) if (own(cus, str(o, "orderNum")) != null) mine.add(o);
				Collections.reverse(mine);
			}
			JsonObject a = res("0000", null);
			a.add("orderList", page(mine, q));
			if (!mine.isEmpty()) a.addProperty("pagingSum", pages(mine.size(), q));
			return a;
		case "3":
			JsonObject order = own(cus, need(q, "orderNo"));
			if (order == null) return res("3015", "订单不存在");
			switch (str(order, "status")) {
			case "5": return res("3021", "司机已开始服务，订单无法取消");
			case "6": return res("3020", "订单已完成，无法取消");
			case "7": case "8": return res("3019", "订单已取消，请勿重复操作");
			}
			order.addProperty("status", "7");
			copy(q, order, "cancelReason");
			return res("0000", null);
		default: throw new IllegalArgumentException("operCode");
		}
	}

	private JsonObject driverInfo(JsonObject q) {
		JsonObject driver = find(state.getAsJsonArray("drivers"), "driverPhone", need(q, "driverPhone"));
		if (driver == null) return res("2002", "司机不存在");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject e : evaluations) if (str(driver, "driverPhone").equals(str(e, "driverPhone"))) list.add(e);
		Collections.reverse(list);
		JsonObject a = res("0000", null);
		copy(driver, a, "driverName", "driverPhone", "sex", "carNo", "driving", "drivingNum", "avgGrade");
		a.addProperty("pagingSum", pages(list.size(), q));
		JsonArray page = new JsonArray();
		for (JsonElement e : page(list, q)) {
			JsonObject item = new JsonObject();
			copy(e.getAsJsonObject(), item, "evaluationGrade", "evaluationContent", "createDate");
			page.add(item);
		}
		a.add("httpCusGetDriverEvaList", page);
		return a;
	}

	private JsonObject evaluate(JsonObject q, JsonObject cus) {
		JsonObject driver = find(state.getAsJsonArray("drivers"), "driverPhone", need(q, "driverPhone"));
		if (driver == null) return res("2002", "司机不存在");
		num(q, "evaluationGrade");
		need(q, "evaluationContent");
		JsonObject eva = new JsonObject();
		copy(q, eva, "driverPhone", "evaluationGrade", "evaluationContent", "orderNo");
		eva.addProperty("createDate", now());
		evaluations.add(eva);
		double sum = 0;
		int n = 0;
		for (JsonObject e : evaluations) {
			if (str(driver, "driverPhone").equals(str(e, "driverPhone"))) {
				sum += num(e, "evaluationGrade");
				n++;
			}
		}
		driver.addProperty("avgGrade", String.format(Locale.US, "%.1f", sum / n));
		JsonObject order = own(cus, str(q, "orderNo"));
		if (order != null) order.addProperty("evaStatus", "1");
		return res("0000", null);
	}

	private static JsonArray page(List<JsonObject> all, JsonObject q) {
		int size = size(q), from = (Math.max(1, intOr(q, "pageNo", 1)) - 1) * size;
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) a.add(all.get(i).deepCopy());
		return a;
	}

	private static String pages(int total, JsonObject q) {
		return String.valueOf((total + size(q) - 1) / size(q));
	}

	private static int size(JsonObject q) {
		return Math.max(1, intOr(q, "pageSize", 10));
	}

	private static int intOr(JsonObject q, String key, int def) {
		return str(q, key) == null ? def : Integer.parseInt(str(q, key));
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static JsonObject res(String code, String desc) {
		JsonObject a = new JsonObject();
		a.addProperty("resultCode", code);
		a.addProperty("resultDesc", desc != null ? desc : "操作成功");
		return a;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String need(JsonObject o, String key) {
		String s = str(o, key);
		if (s == null || s.isEmpty()) throw new IllegalArgumentException(key);
		return s;
	}

	private static double num(JsonObject o, String key) {
		return Double.parseDouble(need(o, key));
	}

	private static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys) if (str(from, k) != null) to.addProperty(k, str(from, k));
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		if (value == null) return null;
		for (JsonElement e : list) if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
		return null;
	}
}
