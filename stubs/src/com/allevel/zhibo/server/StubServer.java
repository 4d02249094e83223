// Stand-in for the app's backend server (test/dev only): a small HTTP server on 127.0.0.1 that answers every
// server call of the app (login, lists, orders, notices, contacts, account screens) from in-memory state seeded by /stub-seed.txt.
package com.allevel.zhibo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.allevel.zhibo.server.Json.obj;

public final class StubServer {
	private static final List<String> CTX = Arrays.asList("cnpcmms", "mms", "service", "app");
	private static final List<String> PROGRESS = Arrays.asList("distributed", "repairing", "completed");
	private static final List<String> HISTORY = Arrays.asList("evaluated", "expenseing", "expensed");
	private static final long MINUTE = 60000L;
	private static final Object NONE = new Object();

	interface H {
		Object run(Req r, Store.Member me) throws Exception;
	}

	/** A failed call: HTTP code (200 for business failures) and the Chinese text for response.content. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A success answer with its own response.content; body NONE = no "body" key. */
	static final class Ok {
		final String content;
		final Object body;

		Ok(String content, Object body) {
			this.content = content;
			this.body = body;
		}
	}

	static final class Req {
		String route, host;
		byte[] body;
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, Multipart.Part> files = new HashMap<String, Multipart.Part>();
	}

	private final int port;
	private final Store st;
	private final Map<String, H> open = new HashMap<String, H>(), auth = new HashMap<String, H>();
	private final SecureRandom rnd = new SecureRandom();
	private HttpServer http;
	private ExecutorService pool;
	private int fileSeq;

	public StubServer(int port) {
		this.port = port;
		this.st = Store.load(StubServer.class.getResourceAsStream("/stub-seed.txt"));
		routes();
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The SMS code last "sent" to this mobile (common/sms/send), or null. */
	public String smsCode(String mobile) {
		synchronized (st) {
			Store.Sms s = st.sms.get(mobile);
			return s == null ? null : s.code;
		}
	}

	public static void main(String[] a) throws IOException {
		StubServer s = new StubServer(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		s.start();
		System.out.println("StubServer listening on http://127.0.0.1:" + s.getPort() + "/{cnpcmms|mms|service|app}/api/...");
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			Object res;
			synchronized (st) {
				res = dispatch(ex);
			}
			if (res instanceof byte[]) {
				out = (byte[]) res;
				type = "image/jpeg";
			} else {
				Ok ok = res instanceof Ok ? (Ok) res : new Ok("", res);
				out = envelope("success", ok.content, ok.body);
			}
		} catch (Fail f) {
			code = f.code;
			out = envelope("error", f.getMessage(), NONE);
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = envelope("error", "服务器错误", NONE);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] envelope(String type, String content, Object body) {
		Map<String, Object> m = obj("response", obj("type", type, "content", content));
		if (body != NONE) m.put("body", body);
		return utf8(Json.write(m));
	}

	private Object dispatch(HttpExchange ex) throws Exception {
		String[] seg = ex.getRequestURI().getPath().replaceFirst("^/+", "").split("/", 2);
		if (seg.length < 2 || !CTX.contains(seg[0])) throw new Fail(404, "接口不存在");
		if (!seg[1].startsWith("api/")) {
			byte[] f = st.files.get(seg[1]);
			if (f == null) throw new Fail(404, "文件不存在");
			return f;
		}
		String route = seg[1].substring(4).replaceAll("/+$", "");
		String key = route.matches("(member|fixorder)/get/[^/]+") ? route.substring(0, route.lastIndexOf('/')) : route;
		H h = open.get(key);
		boolean needToken = h == null;
		if (h == null) h = auth.get(key);
		if (h == null) throw new Fail(404, "接口不存在");
		Req r = read(ex, route);
		Store.Member me = null;
		if (needToken) {
			String t = ex.getRequestHeaders().getFirst("api_key");
			Integer id = t == null ? null : st.tokens.get(t);
			if (id == null) throw new Fail(401, "登录已失效，请重新登录");
			me = st.members.get(id);
		}
		return h.run(r, me);
	}

	private static Req read(HttpExchange ex, String route) throws IOException {
		Req r = new Req();
		r.route = route;
		r.host = ex.getRequestHeaders().getFirst("Host");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
		r.body = buf.toByteArray();
		form(r.p, ex.getRequestURI().getRawQuery());
		String boundary = null;
		List<String> types = ex.getRequestHeaders().get("Content-Type");
		for (String t : types == null ? Collections.<String>emptyList() : types) {
			int i = t.indexOf("boundary=");
			if (t.toLowerCase().startsWith("multipart/") && i >= 0) boundary = t.substring(i + 9).split(";")[0].replace("\"", "").trim();
		}
		if (boundary != null) {
			for (Multipart.Part part : Multipart.parse(r.body, boundary).values()) {
				if (part.filename != null) r.files.put(part.name, part);
				else r.p.put(part.name, part.text());
			}
		} else if (!"notice/send".equals(route) && r.body.length > 0) {
			form(r.p, new String(r.body, "UTF-8"));
		}
		return r;
	}

	private static void form(Map<String, String> into, String s) {
		if (s == null) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			into.put(dec(kv[0]), kv.length > 1 ? dec(kv[1]) : "");
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- helpers

	static Fail fail(String msg) {
		return new Fail(200, msg);
	}

	static Ok msg(String content) {
		return new Ok(content, NONE);
	}

	private static String need(Req r, String k) {
		String v = r.p.get(k);
		if (v == null || v.trim().isEmpty() || "null".equals(v.trim())) throw fail("缺少参数" + k);
		return v.trim();
	}

	private static int needInt(Req r, String k) {
		try {
			return Integer.parseInt(need(r, k));
		} catch (NumberFormatException e) {
			throw fail("参数" + k + "无效");
		}
	}

	private static int optInt(Req r, String k, int def) {
		try {
			return Integer.parseInt(r.p.get(k).trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static void role(Store.Member me, String... types) {
		if (!Arrays.asList(types).contains(me.type)) throw fail("当前账号无权进行此操作");
	}

	/** The caller's organisation, after checking its role. */
	private static int org(Store.Member me, String... types) {
		role(me, types);
		if (me.orgId == null) throw fail("site".equals(me.type) ? "尚未选择加油站" : "尚未选择服务商");
		return me.orgId;
	}

	private static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
	}

	/** {from, toExclusive} from beginDate/endDate (yyyy-MM-dd, endDate covers its whole day; or full time). */
	private static long[] range(Req r) {
		return new long[] { day(r.p.get("beginDate"), false), day(r.p.get("endDate"), true) };
	}

	private static long day(String v, boolean end) {
		if (v == null || v.trim().isEmpty() || "null".equals(v.trim())) return end ? Long.MAX_VALUE : Long.MIN_VALUE;
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v.trim()).getTime() + (end ? 1000 : 0);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(v.trim()).getTime() + (end ? 86400000L : 0);
			} catch (ParseException e2) {
				throw fail("日期格式错误");
			}
		}
	}

	/** Paging of SERVER.md: 1-based, pageNumber < 1 = 1, echo the page served, totalPages = max(1, ceil(total/size)). */
	private static Map<String, Object> page(List<?> all, Req r) {
		int size = optInt(r, "pageSize", 10);
		if (size < 1) size = 10;
		int n = Math.max(1, optInt(r, "pageNumber", 1));
		int total = all.size();
		int from = (int) Math.min(total, (long) (n - 1) * size);
		return obj("content", new ArrayList<Object>(all.subList(from, Math.min(total, from + size))), "pageNumber", n,
				"totalPages", Math.max(1, (total + size - 1) / size), "pageSize", size, "total", total);
	}

	private String newFile(String dir, byte[] data) {
		String path = "upload/" + dir + "/" + System.currentTimeMillis() + "_" + (++fileSeq) + ".jpg";
		st.files.put(path, data);
		return path;
	}

	private static Multipart.Part file(Req r, String... names) {
		for (String n : names) {
			Multipart.Part p = r.files.get(n);
			if (p != null && p.data.length > 0) return p;
		}
		return null;
	}

	private String orgName(Integer id) {
		Store.Org o = id == null ? null : st.orgs.get(id);
		return o == null ? null : o.name;
	}

	private String memberName(Integer id) {
		Store.Member m = id == null ? null : st.members.get(id);
		return m == null ? null : m.name;
	}

	private Object member(Store.Member m) {
		return obj("id", m.id, "username", m.username, "name", m.name, "type", m.type, "organiztionName", orgName(m.orgId),
				"organizationId", m.orgId, "phone", m.mobile, "mobile", m.mobile, "headImage", m.headImage, "matched", m.matched);
	}

	private Object contact(Store.Member m) {
		return obj("id", m.id, "no", m.username, "name", m.name, "mobile", m.mobile, "headeImage", m.headImage, "type", m.type);
	}

	/** Members of an organisation (optionally of some types), the caller left out. */
	private List<Object> contacts(Integer orgId, Store.Member me, String... types) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Member m : st.members.values()) {
			if (m != me && (orgId == null || orgId.equals(m.orgId)) && (types.length == 0 || Arrays.asList(types).contains(m.type))) out.add(contact(m));
		}
		return out;
	}

	/** Grouped shape: [{id, name, contacts:[…]}] for the given organisations that have members. */
	private List<Object> grouped(List<Integer> orgIds, Store.Member me, String... types) {
		List<Object> out = new ArrayList<Object>();
		for (int id : orgIds) {
			List<Object> c = contacts(id, me, types);
			if (!c.isEmpty()) out.add(obj("id", id, "name", orgName(id), "contacts", c));
		}
		return out;
	}

	private List<Integer> orgsOf(String kind) {
		List<Integer> out = new ArrayList<Integer>();
		for (Store.Org o : st.orgs.values()) if (o.kind.equals(kind)) out.add(o.id);
		return out;
	}

	private List<Integer> served(int org, boolean providersOfStation) {
		List<Integer> out = new ArrayList<Integer>();
		for (int[] s : st.serves) {
			if (providersOfStation && s[1] == org) out.add(s[0]);
			if (!providersOfStation && s[0] == org) out.add(s[1]);
		}
		return out;
	}

	private Object device(Store.Device d) {
		Store.DeviceType t = st.deviceTypes.get(d.typeId);
		return obj("id", d.id, "name", d.name, "sn", d.sn, "provider", obj("id", d.providerId, "name", orgName(d.providerId)),
				"supplier", orgName(d.providerId), "providerId", d.providerId, "stationId", d.stationId, "projectId", d.projectId,
				"deviceTypeId", d.typeId, "deviceTypeName", t == null ? null : t.name, "buyDate", d.buyDate, "expireDate", d.expireDate,
				"description", d.description, "icon", d.icon);
	}

	private Object order(Store.Order o, Req r) {
		String host = r.host == null ? "127.0.0.1:" + getPort() : r.host;
		Store.Device d = st.devices.get(o.deviceId);
		return obj("id", o.id, "number", o.number, "title", o.title, "problem", o.problem, "remarks", o.remarks, "time", fmt(o.time), "state", o.status,
				"statetime", fmt(o.statetime), "WorkStatus", o.status,
				"icon", o.images.isEmpty() ? "" : "http://" + host + "/mms/" + o.images.get(0), "score", o.score,
				"stationId", o.stationId, "stationName", orgName(o.stationId), "providerId", o.providerId, "providerName", orgName(o.providerId),
				"workerId", o.workerId, "workerName", memberName(o.workerId), "deviceId", o.deviceId, "deviceName", d == null ? null : d.name,
				"projectId", o.projectId, "images", o.images);
	}

	/** Orders matching station or provider and a status set, newest first, created within [from, to). */
	private List<Store.Order> orders(Integer station, Integer provider, List<String> statuses, long from, long to) {
		List<Store.Order> out = new ArrayList<Store.Order>();
		for (Store.Order o : st.orders.values()) {
			if ((station == null || station == o.stationId) && (provider == null || provider == o.providerId)
					&& statuses.contains(o.status) && o.time >= from && o.time < to) out.add(o);
		}
		out.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
		return out;
	}

	private int count(Integer station, Integer provider, String... statuses) {
		return orders(station, provider, Arrays.asList(statuses), Long.MIN_VALUE, Long.MAX_VALUE).size();
	}

	private Map<String, Object> orderPage(List<Store.Order> list, Req r) {
		List<Object> items = new ArrayList<Object>();
		for (Store.Order o : list) items.add(order(o, r));
		return page(items, r);
	}

	private static final Comparator<Store.Notice> NEWEST = (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id;

	/** Sent, not retracted notices that the member received. */
	private List<Store.Notice> received(Store.Member me) {
		List<Store.Notice> out = new ArrayList<Store.Notice>();
		for (Store.Notice n : st.notices.values()) if ("sent".equals(n.status) && n.receivers.containsKey(me.id)) out.add(n);
		out.sort(NEWEST);
		return out;
	}

	private Object sentPage(Store.Member me, Req r) {
		long[] range = range(r);
		List<Store.Notice> list = new ArrayList<Store.Notice>();
		for (Store.Notice n : st.notices.values()) if (n.senderId == me.id && n.time >= range[0] && n.time < range[1]) list.add(n);
		list.sort(NEWEST);
		List<Object> items = new ArrayList<Object>();
		for (Store.Notice n : list) {
			int unread = 0;
			for (boolean read : n.receivers.values()) if (!read) unread++;
			items.add(obj("id", n.id, "noticeTitle", n.title, "title", n.title, "content", n.content, "unreadcount", String.valueOf(unread),
					"receivercount", n.receivers.size(), "time", fmt(n.time), "sendnotice_type", n.type, "status", n.status, "image", n.image));
		}
		return page(items, r);
	}

	private Store.Notice ownNotice(Req r, Store.Member me) {
		String id = r.p.get("id");
		Store.Notice n = null;
		try {
			n = st.notices.get(Integer.valueOf(id.trim()));
		} catch (Exception e) {
			// "null", missing or not a number: unknown notice
		}
		if (n == null) throw fail("公告不存在");
		if (n.senderId != me.id) throw fail("只能操作自己发布的公告");
		return n;
	}

	private Store.Order workerOrder(Store.Member me, int id) {
		role(me, "worker");
		Store.Order o = st.orders.get(id);
		if (o == null) throw fail("维修单不存在");
		if (o.workerId == null || o.workerId != me.id) throw fail("该维修单不属于你");
		if (!"distributed".equals(o.status) && !"repairing".equals(o.status)) throw fail("维修单当前状态不能确认完成");
		return o;
	}

	private void checkCode(String mobile, String code) {
		Store.Sms s = st.sms.get(mobile);
		if (s == null || !s.code.equals(code)) throw fail("验证码错误");
		if (System.currentTimeMillis() - s.sentAt > 10 * MINUTE) throw fail("验证码已过期，请重新获取");
	}

	private static void checkPassword(String pwd) {
		if (!pwd.matches("[A-Za-z0-9]{6,20}")) throw fail("密码须为6-20位字母或数字");
	}

	// ---------------------------------------------------------------- endpoints

	// ---------------------------------------------------------------- site repair orders

	private static final List<String> ALL = Arrays.asList("approve", "wait", "distributed", "repairing", "completed", "evaluated",
			"expenseing", "expensed", "rejected");

	/** The caller's station's order named by the id parameter, in the given status (null = any). */
	private Store.Order siteOrder(Req r, Store.Member me, String status) {
		int station = org(me, "site");
		Store.Order o = st.orders.get(needInt(r, "id"));
		if (o == null || o.stationId != station) throw fail("维修单不存在");
		if (status != null && !status.equals(o.status)) throw fail("维修单当前状态不能进行此操作");
		o.statetime = System.currentTimeMillis();
		return o;
	}

	private void repairsRoutes() {
		// a new repair order (form or multipart, optional image part "file"): status approve; deviceId "-1" = the whole project,
		// providerId "-1" = the first provider serving the station
		auth.put("site/repairorder/save", (r, me) -> {
			int station = org(me, "site");
			String problem = r.p.get("problem") == null ? "" : r.p.get("problem").trim();
			if (problem.isEmpty()) throw fail("请输入故障描述");
			Store.Device d = st.devices.get(optInt(r, "deviceId", -1));
			if (d != null && d.stationId != station) throw fail("设备不存在");
			Store.Project p = st.projects.get(d != null ? d.projectId : optInt(r, "projectId", -1));
			if (p == null) throw fail("项目不存在");
			int provider = d != null ? d.providerId : optInt(r, "providerId", -1);
			if (provider == -1 && !served(station, true).isEmpty()) provider = served(station, true).get(0);
			if (st.orgs.get(provider) == null || !"provider".equals(st.orgs.get(provider).kind)) throw fail("供应商不存在");
			Store.Order o = new Store.Order();
			o.id = Store.nextId(st.orders);
			o.number = String.format("WX%04d", o.id);
			o.title = (d != null ? d.name : p.name) + "：" + problem;
			o.problem = problem;
			o.remarks = r.p.get("remarks");
			o.stationId = station;
			o.reporterId = me.id;
			o.providerId = provider;
			o.deviceId = d != null ? d.id : -1;
			o.projectId = p.id;
			o.status = "approve";
			o.time = o.statetime = System.currentTimeMillis();
			Multipart.Part f = file(r, "file", "files");
			if (f != null) o.images.add(newFile("order", f.data));
			st.orders.put(o.id, o);
			return new Ok("报修成功", order(o, r));
		});
		// the station's paged lists (optional beginDate/endDate): repair requests in progress / past them, waiting approvals,
		// expense claims waiting / approved
		Object[][] lists = { { "site/repairorder/page/progress", ALL.subList(0, 2) }, { "site/repairorder/page/history", ALL.subList(2, 9) },
				{ "site/fixorder/page/approve", ALL.subList(0, 1) }, { "site/approve/page/progress", ALL.subList(6, 7) },
				{ "site/approve/page/history", ALL.subList(7, 8) } };
		for (final Object[] l : lists) {
			auth.put((String) l[0], (r, me) -> {
				long[] range = range(r);
				@SuppressWarnings("unchecked")
				List<String> statuses = (List<String>) l[1];
				return orderPage(orders(org(me, "site"), null, statuses, range[0], range[1]), r);
			});
		}
		auth.put("site/fixorder/approve", (r, me) -> {
			String result = need(r, "result");
			Store.Order o = siteOrder(r, me, "approve");
			o.status = "true".equals(result) ? "wait" : "rejected";
			return msg("wait".equals(o.status) ? "审批通过" : "已驳回");
		});
		auth.put("site/expenseorder/approve", (r, me) -> {
			String result = need(r, "result");
			Store.Order o = siteOrder(r, me, "expenseing");
			o.status = "true".equals(result) ? "expensed" : "evaluated";
			return msg("expensed".equals(o.status) ? "报销审批通过" : "报销已驳回");
		});
		auth.put("site/fixorder/evaluate", (r, me) -> {
			int score = needInt(r, "score");
			if (score < 1 || score > 5) throw fail("评分须为1-5分");
			Store.Order o = siteOrder(r, me, "completed");
			o.score = (double) score;
			o.status = "evaluated";
			return msg("评价成功");
		});
		// one order, for a member of its station or its provider (workers included)
		auth.put("fixorder/get", (r, me) -> {
			Store.Order o = r.route.substring(13).matches("\\d+") ? st.orders.get(Integer.valueOf(r.route.substring(13))) : null;
			if (o == null || me.orgId == null || (me.orgId != o.stationId && me.orgId != o.providerId)) throw fail("维修单不存在");
			return order(o, r);
		});
		// searches of the station's orders (number, title, device name) and devices (name)
		auth.put("site/fixorder/search", (r, me) -> {
			String k = r.p.get("keyword") == null ? "" : r.p.get("keyword").trim();
			List<Object> out = new ArrayList<Object>();
			for (Store.Order o : orders(org(me, "site"), null, ALL, Long.MIN_VALUE, Long.MAX_VALUE)) {
				Store.Device d = st.devices.get(o.deviceId);
				if (o.number.contains(k) || o.title.contains(k) || d != null && d.name.contains(k)) out.add(order(o, r));
			}
			return out;
		});
		auth.put("device/search", (r, me) -> {
			int station = org(me, "site");
			String k = r.p.get("keyword") == null ? "" : r.p.get("keyword").trim();
			List<Object> out = new ArrayList<Object>();
			for (Store.Device d : st.devices.values()) if (d.stationId == station && d.name.contains(k)) out.add(device(d));
			return out;
		});
	}

	private void routes() {
		mineRoutes();
		repairsRoutes();
		ordersRoutes();
		noticeRoutes();
		// login (mobile or username + password): a new token per login, older ones stay valid
		open.put("login/mobile", (r, me) -> {
			String key = need(r, "mobile");
			Store.Member m = st.memberBy("mobile", key);
			if (m == null) m = st.memberBy("username", key);
			if (m == null || !m.password.equals(r.p.get("password"))) throw fail("用户名或密码错误");
			byte[] b = new byte[16];
			rnd.nextBytes(b);
			StringBuilder t = new StringBuilder();
			for (byte x : b) t.append(String.format("%02x", x));
			st.tokens.put(t.toString(), m.id);
			return new Ok("登录成功", obj("token", t.toString(), "type", m.type, "username", m.username));
		});
		// SMS codes (no gateway: printed to stdout)
		open.put("common/sms/send", (r, me) -> {
			String mobile = need(r, "mobile");
			if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
			Store.Sms old = st.sms.get(mobile);
			long now = System.currentTimeMillis();
			if (old != null && now - old.sentAt < MINUTE) throw fail("发送过于频繁，请60秒后再试");
			Store.Sms s = new Store.Sms();
			s.code = String.format("%06d", rnd.nextInt(1000000));
			s.sentAt = now;
			st.sms.put(mobile, s);
			System.out.println("[StubServer] SMS code for " + mobile + ": " + s.code);
			return msg("验证码已发送");
		});
		open.put("common/sms/verify", (r, me) -> {
			checkCode(need(r, "mobile"), need(r, "verifycode"));
			return msg("验证成功");
		});
		// register (new unmatched site member) and password reset, both with an SMS code
		open.put("member/register", (r, me) -> {
			String mobile = need(r, "mobile");
			String name = need(r, "name");
			String pwd = need(r, "password");
			if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
			if (st.memberBy("mobile", mobile) != null) throw fail("该手机号已注册");
			String username = r.p.get("username") == null ? "" : r.p.get("username").trim();
			if (!username.isEmpty() && st.memberBy("username", username) != null) throw fail("该工号已存在");
			checkPassword(pwd);
			checkCode(mobile, need(r, "verifycode"));
			st.sms.remove(mobile);
			Store.Member m = new Store.Member();
			m.id = Store.nextId(st.members);
			m.username = username.isEmpty() ? String.format("S%04d", m.id) : username;
			m.mobile = mobile;
			m.password = pwd;
			m.name = name;
			m.type = "site";
			st.members.put(m.id, m);
			return new Ok("注册成功", member(m));
		});
		open.put("member/password", (r, me) -> {
			String mobile = need(r, "mobile");
			String pwd = need(r, "password");
			Store.Member m = st.memberBy("mobile", mobile);
			if (m == null) throw fail("该手机号未注册");
			checkPassword(pwd);
			checkCode(mobile, need(r, "verifycode"));
			st.sms.remove(mobile);
			m.password = pwd;
			return msg("密码修改成功");
		});
		// projects: no token
		open.put("project/page", (r, me) -> {
			List<Object> items = new ArrayList<Object>();
			for (Store.Project p : st.projects.values()) items.add(obj("id", p.id, "name", p.name));
			return page(items, r);
		});

		// profile, member by username, avatar upload
		auth.put("member/profile", (r, me) -> member(me));
		auth.put("member/get", (r, me) -> {
			Store.Member m = st.memberBy("username", r.route.length() > 11 ? r.route.substring(11) : "");
			if (m == null) throw fail("用户不存在");
			return member(m);
		});
		auth.put("member/upload", (r, me) -> {
			Multipart.Part f = file(r, "headimage");
			if (f == null) throw fail("请选择头像图片");
			me.headImage = newFile("head", f.data);
			return new Ok("上传成功", obj("headImage", me.headImage));
		});
		// matching state, the units one may pick (options) and the pick (select)
		final String[][] matching = { { "station", "site", "station", "尚未选择加油站" }, { "worker", "worker", "provider", "尚未选择服务商" },
				{ "provider", "provider", "provider", "尚未选择所属公司" } };
		for (final String[] m : matching) {
			auth.put(m[0] + "/isSelected", (r, me) -> {
				role(me, m[1]);
				if (!me.matched || me.orgId == null) throw fail(m[3]);
				return new Ok("已匹配", obj("id", me.orgId, "name", orgName(me.orgId)));
			});
			auth.put(m[0] + "/options", (r, me) -> {
				role(me, m[1]);
				List<Object> out = new ArrayList<Object>();
				for (int id : orgsOf(m[2])) out.add(obj("id", id, "name", orgName(id)));
				return out;
			});
			auth.put(m[0] + "/select", (r, me) -> {
				role(me, m[1]);
				Store.Org o = st.orgs.get(needInt(r, "id"));
				if (o == null || !o.kind.equals(m[2])) throw fail("所选单位不存在");
				me.orgId = o.id;
				me.matched = true;
				return new Ok("选择成功", member(me));
			});
		}

		// save (multipart type/title/content + optional image part "files")
		auth.put("notice/save", (r, me) -> {
			Store.Notice n = new Store.Notice();
			n.type = need(r, "type");
			n.title = need(r, "title");
			n.content = r.p.get("content") == null ? "" : r.p.get("content");
			Multipart.Part f = file(r, "files", "file");
			if (f == null && !r.files.isEmpty()) throw fail("图片文件为空，请重新选择图片");
			n.image = f == null ? null : newFile("notice", f.data);
			n.id = Store.nextId(st.notices);
			n.senderId = me.id;
			n.status = "unsent";
			n.time = System.currentTimeMillis();
			st.notices.put(n.id, n);
			return new Ok("公告保存成功", n.id);
		});
		// send: raw body "[12, 15]" = receiver member ids
		auth.put("notice/send", (r, me) -> {
			Store.Notice n = ownNotice(r, me);
			if ("retreat".equals(n.status)) throw fail("公告已撤销，不能发送");
			List<Integer> ids = new ArrayList<Integer>();
			for (String s : new String(r.body, "UTF-8").replace("[", "").replace("]", "").replace("\"", "").split(",")) {
				if (s.trim().isEmpty()) continue;
				try {
					ids.add(Integer.valueOf(s.trim()));
				} catch (NumberFormatException e) {
					throw fail("接收人格式错误");
				}
			}
			if (ids.isEmpty()) throw fail("请选择接收人");
			for (int id : ids) if (!st.members.containsKey(id)) throw fail("接收人不存在");
			for (int id : ids) if (!n.receivers.containsKey(id)) n.receivers.put(id, false);
			n.status = "sent";
			n.time = System.currentTimeMillis();
			return msg("公告发送成功");
		});
		// retreat: sender only, within 10 minutes of sending
		auth.put("notice/retreat", (r, me) -> {
			Store.Notice n = ownNotice(r, me);
			if (!"sent".equals(n.status)) throw fail("公告未发送或已撤销");
			if (System.currentTimeMillis() - n.time > 10 * MINUTE) throw fail("公告发送已超过10分钟，不能撤销");
			n.status = "retreat";
			return msg("公告撤销成功");
		});
		// received page, sent pages, unread count
		auth.put("notice/member/page", (r, me) -> {
			List<Object> items = new ArrayList<Object>();
			for (Store.Notice n : received(me)) {
				items.add(obj("id", n.id, "title", n.title, "content", n.content, "time", fmt(n.time), "state",
						n.receivers.get(me.id) ? "yes" : "no", "type", n.type, "image", n.image, "sender", memberName(n.senderId)));
			}
			return page(items, r);
		});
		auth.put("notice/member/page/notice", (r, me) -> sentPage(me, r));
		auth.put("provider/notice/page/history", (r, me) -> {
			role(me, "provider");
			return sentPage(me, r);
		});
		auth.put("notice/member/count/wait", (r, me) -> {
			int c = 0;
			for (Store.Notice n : received(me)) if (!n.receivers.get(me.id)) c++;
			return c;
		});

		// the site's fix orders
		auth.put("site/fixorder/page/progress", (r, me) -> orderPage(orders(org(me, "site"), null, PROGRESS, Long.MIN_VALUE, Long.MAX_VALUE), r));
		auth.put("site/fixorder/page/history", (r, me) -> {
			long[] range = range(r);
			return orderPage(orders(org(me, "site"), null, HISTORY, range[0], range[1]), r);
		});
		// image upload (multipart id + file), completed (form id)
		auth.put("worker/fixorder/complete/uploadimage", (r, me) -> {
			Store.Order o = workerOrder(me, needInt(r, "id"));
			Multipart.Part f = file(r, "file", "files");
			if (f == null) throw fail("请选择图片");
			String path = newFile("order", f.data);
			o.images.add(path);
			return new Ok("上传成功", path);
		});
		auth.put("worker/fixorder/completed", (r, me) -> {
			Store.Order o = workerOrder(me, needInt(r, "id"));
			if (o.images.isEmpty()) throw fail("请先上传维修照片");
			o.status = "completed";
			o.statetime = System.currentTimeMillis();
			return msg("确认完成维修成功");
		});

		// site counts; provider counts
		auth.put("site/repairorder/count/progress", (r, me) -> count(org(me, "site"), null, "approve", "wait"));
		auth.put("site/fixorder/count/approve", (r, me) -> count(org(me, "site"), null, "approve"));
		auth.put("site/fixorder/count/progress", (r, me) -> count(org(me, "site"), null, PROGRESS.toArray(new String[0])));
		auth.put("site/approve/count/progress", (r, me) -> count(org(me, "site"), null, "expenseing"));
		auth.put("site/certificate/count/progress", (r, me) -> {
			int station = org(me, "site"), c = 0;
			for (Store.Certificate x : st.certificates.values()) if (x.stationId == station && "progress".equals(x.status)) c++;
			return c;
		});
		auth.put("repairorder/provider/count/wait", (r, me) -> count(null, org(me, "provider"), "wait"));
		auth.put("provider/count/distributed", (r, me) -> count(null, org(me, "provider"), "distributed"));
		auth.put("provider/fixorder/count/progress", (r, me) -> count(null, org(me, "provider"), "distributed", "repairing"));
		auth.put("provider/expenseorder/count/progress", (r, me) -> count(null, org(me, "provider"), "expenseing"));

		// the site's devices of a project, projects with device types
		auth.put("device/page/station/project", (r, me) -> {
			int station = org(me, "site"), project = needInt(r, "projectId");
			List<Object> items = new ArrayList<Object>();
			for (Store.Device d : st.devices.values()) if (d.stationId == station && d.projectId == project) items.add(device(d));
			return page(items, r);
		});
		auth.put("devicetype/project/tree", (r, me) -> {
			List<Object> out = new ArrayList<Object>();
			for (Store.Project p : st.projects.values()) {
				List<Object> types = new ArrayList<Object>();
				for (Store.DeviceType t : st.deviceTypes.values()) if (t.projectId == p.id) types.add(obj("id", t.id, "name", t.name));
				out.add(obj("id", p.id, "name", p.name, "deviceTypes", types));
			}
			return out;
		});

		// contacts
		auth.put("station/contact", (r, me) -> contacts(org(me, "site"), me));
		auth.put("station/contact/other", (r, me) -> {
			List<Integer> others = orgsOf("station");
			others.remove(Integer.valueOf(org(me, "site")));
			return grouped(others, me);
		});
		auth.put("station/provider/contact", (r, me) -> grouped(served(org(me, "site"), true), me, "provider", "worker"));
		auth.put("station/customer/contact", (r, me) -> {
			org(me, "site");
			return contacts(null, me, "customer");
		});
		auth.put("provider/contact", (r, me) -> contacts(org(me, "provider", "worker"), me));
		auth.put("provider/station/contact", (r, me) -> grouped(served(org(me, "provider"), false), me));
		auth.put("customer/contact/other", (r, me) -> {
			role(me, "customer");
			return grouped(orgsOf("station"), me);
		});
	}

	// ---------------------------------------------------------------- "mine" pages

	/** The caller's station's device type named by deviceTypeId. */
	private Store.DeviceType deviceType(Req r) {
		Store.DeviceType t = st.deviceTypes.get(needInt(r, "deviceTypeId"));
		if (t == null) throw fail("设备类型不存在");
		return t;
	}

	private void mineRoutes() {
		// feedback (form content), kept with the member; the member's own feedbacks
		auth.put("member/feedback/save", (r, me) -> {
			Store.Feedback f = new Store.Feedback();
			f.memberId = me.id;
			f.text = need(r, "content");
			f.time = System.currentTimeMillis();
			st.feedbacks.add(f);
			return msg("感谢您的反馈");
		});
		auth.put("member/feedback/list", (r, me) -> {
			List<Object> out = new ArrayList<Object>();
			for (Store.Feedback f : st.feedbacks) if (f.memberId == me.id) out.add(obj("content", f.text, "time", fmt(f.time)));
			return out;
		});
		// the member's signature image: its path (or null), and the multipart upload (part "file" or "headimage")
		auth.put("member/signature", (r, me) -> me.signature);
		auth.put("member/signature/upload", (r, me) -> {
			Multipart.Part f = file(r, "file", "headimage");
			if (f == null) throw fail("请选择签名图片");
			me.signature = newFile("signature", f.data);
			return new Ok("签名保存成功", me.signature);
		});
		// the station's certificates and bills (newest first)
		auth.put("site/certificate/list", (r, me) -> {
			int station = org(me, "site");
			List<Object> out = new ArrayList<Object>();
			for (Store.Certificate c : st.certificates.values()) if (c.stationId == station) out.add(obj("id", c.id, "name", c.name, "status", c.status));
			return out;
		});
		auth.put("site/bill/list", (r, me) -> {
			int station = org(me, "site");
			List<Store.Bill> list = new ArrayList<Store.Bill>();
			for (Store.Bill b : st.bills.values()) if (b.stationId == station) list.add(b);
			list.sort((a, b) -> Long.compare(b.time, a.time));
			List<Object> out = new ArrayList<Object>();
			for (Store.Bill b : list) out.add(obj("id", b.id, "time", fmt(b.time), "money", b.money, "title", b.title));
			return out;
		});
		// device entry: the providers serving the station, its devices of one type, a new device of that type
		auth.put("site/provider/list", (r, me) -> {
			List<Object> out = new ArrayList<Object>();
			for (int id : served(org(me, "site"), true)) out.add(obj("id", id, "name", orgName(id)));
			return out;
		});
		auth.put("site/device/list", (r, me) -> {
			int station = org(me, "site");
			Store.DeviceType t = deviceType(r);
			List<Object> out = new ArrayList<Object>();
			for (Store.Device d : st.devices.values()) if (d.stationId == station && d.typeId == t.id) out.add(device(d));
			return obj("id", t.id, "name", t.name, "devices", out);
		});
		auth.put("site/device/save", (r, me) -> {
			int station = org(me, "site");
			Store.DeviceType t = deviceType(r);
			Store.Device d = new Store.Device();
			d.name = need(r, "name");
			d.sn = need(r, "sn");
			d.providerId = needInt(r, "providerId");
			if (!served(station, true).contains(d.providerId)) throw fail("该供应商不为本站服务");
			d.buyDate = need(r, "buyDate");
			d.expireDate = need(r, "expireDate");
			d.description = r.p.get("description");
			d.id = Store.nextId(st.devices);
			d.stationId = station;
			d.projectId = t.projectId;
			d.typeId = t.id;
			st.devices.put(d.id, d);
			return new Ok("设备保存成功", device(d));
		});
	}

	// ---------------------------------------------------------------- provider, worker and customer orders

	/** An order item plus its worker's mobile and its expense claim (amount, description). */
	private Object claimOrder(Store.Order o, Req r) {
		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) order(o, r);
		Store.Member w = o.workerId == null ? null : st.members.get(o.workerId);
		m.put("workerMobile", w == null ? null : w.mobile);
		m.put("amount", o.amount);
		m.put("description", o.expense);
		return m;
	}

	/** The order named by the id parameter: of the caller's provider, or the caller's own as worker; in that status. */
	private Store.Order ownOrder(Req r, Store.Member me, String status) {
		Store.Order o = st.orders.get(needInt(r, "id"));
		if (o == null || !("provider".equals(me.type) ? me.orgId.equals(o.providerId) : Integer.valueOf(me.id).equals(o.workerId))) {
			throw fail("维修单不存在");
		}
		if (!status.equals(o.status)) throw fail("维修单当前状态不能进行此操作");
		o.statetime = System.currentTimeMillis();
		return o;
	}

	private void ordersRoutes() {
		// paged lists, newest first: the provider's (orders to assign, assignment records, in repair, history, claims) and the worker's own
		String[][] lists = { { "provider/fixorder/page/wait", "wait" },
				{ "provider/fixorder/page/distributed", "distributed repairing completed evaluated expenseing expensed" },
				{ "provider/fixorder/page/progress", "distributed repairing" }, { "provider/fixorder/page/history", "evaluated expenseing expensed" },
				{ "provider/expenseorder/page/progress", "expenseing" }, { "provider/expenseorder/page/history", "expensed" },
				{ "worker/fixorder/page/progress", "distributed repairing" }, { "worker/fixorder/page/history", "completed evaluated" },
				{ "worker/expenseorder/page", "expenseing expensed" } };
		for (final String[] l : lists) {
			final List<String> statuses = Arrays.asList(l[1].split(" "));
			final boolean provider = l[0].startsWith("provider");
			auth.put(l[0], (r, me) -> {
				Integer org = provider ? org(me, "provider") : null;
				role(me, provider ? "provider" : "worker");
				List<Object> items = new ArrayList<Object>();
				for (Store.Order o : orders(null, org, statuses, Long.MIN_VALUE, Long.MAX_VALUE)) {
					if (provider || Integer.valueOf(me.id).equals(o.workerId)) items.add(claimOrder(o, r));
				}
				return page(items, r);
			});
		}
		auth.put("provider/worker/list", (r, me) -> {
			Integer org = org(me, "provider");
			List<Object> out = new ArrayList<Object>();
			for (Store.Member m : st.members.values()) {
				if ("worker".equals(m.type) && org.equals(m.orgId)) out.add(obj("id", m.id, "username", m.username, "name", m.name, "mobile", m.mobile));
			}
			return out;
		});
		auth.put("provider/fixorder/distribute", (r, me) -> {
			Integer org = org(me, "provider");
			Store.Member w = st.members.get(needInt(r, "workerId"));
			if (w == null || !"worker".equals(w.type) || !org.equals(w.orgId)) throw fail("维修员不存在");
			Store.Order o = ownOrder(r, me, "wait");
			o.workerId = w.id;
			o.status = "distributed";
			return msg("分配成功");
		});
		auth.put("provider/expenseorder/approve", (r, me) -> {
			org(me, "provider");
			boolean ok = "true".equals(need(r, "result"));
			Store.Order o = ownOrder(r, me, "expenseing");
			o.status = ok ? "expensed" : "evaluated";
			return msg(ok ? "报销审批通过" : "报销已驳回");
		});
		// the worker's claim on its evaluated order
		auth.put("worker/expenseorder/save", (r, me) -> {
			role(me, "worker");
			String amount = need(r, "amount");
			try {
				if (Double.parseDouble(amount) <= 0) throw fail("报销金额须大于0");
			} catch (NumberFormatException e) {
				throw fail("报销金额无效");
			}
			String description = need(r, "description");
			Store.Order o = ownOrder(r, me, "evaluated");
			o.amount = amount;
			o.expense = description;
			o.status = "expenseing";
			return msg("报销单提交成功");
		});
		// the group's projects: their suppliers (orders, average score) and stations (orders), from devices and orders
		auth.put("customer/project/list", (r, me) -> {
			role(me, "customer");
			List<Object> out = new ArrayList<Object>();
			for (Store.Project p : st.projects.values()) {
				Map<Integer, List<Store.Order>> providers = new java.util.TreeMap<Integer, List<Store.Order>>();
				Map<Integer, List<Store.Order>> stations = new java.util.TreeMap<Integer, List<Store.Order>>();
				for (Store.Device d : st.devices.values()) {
					if (d.projectId != p.id) continue;
					providers.putIfAbsent(d.providerId, new ArrayList<Store.Order>());
					stations.putIfAbsent(d.stationId, new ArrayList<Store.Order>());
				}
				int n = 0;
				for (Store.Order o : st.orders.values()) {
					if (o.projectId != p.id) continue;
					n++;
					providers.computeIfAbsent(o.providerId, k -> new ArrayList<Store.Order>()).add(o);
					stations.computeIfAbsent(o.stationId, k -> new ArrayList<Store.Order>()).add(o);
				}
				List<Object> suppliers = new ArrayList<Object>(), rates = new ArrayList<Object>();
				for (Map.Entry<Integer, List<Store.Order>> e : providers.entrySet()) {
					double sum = 0;
					int scored = 0;
					for (Store.Order o : e.getValue()) {
						if (o.score != null) {
							sum += o.score;
							scored++;
						}
					}
					suppliers.add(obj("id", e.getKey(), "name", orgName(e.getKey()), "number", e.getValue().size(), "grade",
							scored == 0 ? "0" : String.format("%.1f", sum / scored)));
				}
				for (Map.Entry<Integer, List<Store.Order>> e : stations.entrySet()) {
					rates.add(obj("id", e.getKey(), "stationname", orgName(e.getKey()), "servicenumber", e.getValue().size()));
				}
				out.add(obj("id", p.id, "name", p.name, "number", n, "suppliers", suppliers, "servicerates", rates));
			}
			return out;
		});
	}

	// ---------------------------------------------------------------- notices

	/** The notice named by the id parameter, for its sender or a receiver of it while it is sent. */
	private Store.Notice seenNotice(Req r, Store.Member me) {
		Store.Notice n = st.notices.get(optInt(r, "id", -1));
		if (n == null || n.senderId != me.id && !("sent".equals(n.status) && n.receivers.containsKey(me.id))) throw fail("公告不存在");
		return n;
	}

	private void noticeRoutes() {
		// one notice; its receivers (name, organisation, read state) only for the sender
		auth.put("notice/get", (r, me) -> {
			Store.Notice n = seenNotice(r, me);
			List<Object> receivers = new ArrayList<Object>();
			for (Map.Entry<Integer, Boolean> e : n.senderId == me.id ? n.receivers.entrySet() : Collections.<Integer, Boolean>emptyMap().entrySet()) {
				Store.Member m = st.members.get(e.getKey());
				receivers.add(obj("id", m.id, "name", m.name, "organiztionName", orgName(m.orgId), "state", e.getValue() ? "yes" : "no"));
			}
			Boolean read = n.receivers.get(me.id);
			return obj("id", n.id, "title", n.title, "content", n.content, "time", fmt(n.time), "status", n.status, "type", n.type,
					"image", n.image, "sender", memberName(n.senderId), "state", read == null ? null : read ? "yes" : "no", "receivers", receivers);
		});
		// the caller (a receiver) has read it
		auth.put("notice/read", (r, me) -> {
			Store.Notice n = seenNotice(r, me);
			if (!n.receivers.containsKey(me.id)) throw fail("公告不存在");
			n.receivers.put(me.id, true);
			return msg("公告已读");
		});
		// form id, title, content: the sender changes an unsent notice
		auth.put("notice/update", (r, me) -> {
			Store.Notice n = ownNotice(r, me);
			if (!"unsent".equals(n.status)) throw fail("公告已发送，不能修改");
			String title = need(r, "title"), content = need(r, "content");
			n.title = title;
			n.content = content;
			return msg("公告修改成功");
		});
		// the receivers the caller may pick for a notice of that type, grouped [{id, name, contacts}]: site → other stations or
		// its providers; provider → its stations or its own company (user); customer → every station or provider
		auth.put("notice/receiver", (r, me) -> {
			String type = need(r, "type");
			boolean customer = "customer".equals(me.type), provider = "provider".equals(me.type);
			int org = customer ? 0 : org(me, "site", "provider");
			List<Integer> orgs = null;
			if ("station".equals(type)) orgs = provider ? served(org, false) : orgsOf("station");
			if ("provider".equals(type) && !provider) orgs = customer ? orgsOf("provider") : served(org, true);
			if ("user".equals(type) && provider) orgs = new ArrayList<Integer>(Arrays.asList(org));
			if (orgs == null) throw fail("接收人类型错误");
			if ("site".equals(me.type)) orgs.remove(Integer.valueOf(org));
			return grouped(orgs, me);
		});
	}
}
