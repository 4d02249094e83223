// Stand-in for the app's backend server (test/dev only): the in-memory state, loaded from /stub-seed.txt.
package com.allevel.zhibo.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
	static final class Member {
		int id;
		String username, mobile, password, name, type, headImage, signature;
		Integer orgId;
		boolean matched;
	}

	static final class Org {
		int id;
		String name, kind;
	}

	static final class Project {
		int id;
		String name;
	}

	static final class DeviceType {
		int id, projectId;
		String name;
	}

	static final class Device {
		int id, stationId, projectId, typeId, providerId;
		String name, sn, buyDate, expireDate, description, icon;
	}

	static final class Order {
		int id, stationId, reporterId, providerId, deviceId, projectId;
		Integer workerId;
		String number, title, problem, status, remarks;
		String amount, expense; // the worker's expense claim (amount, description)
		long time, statetime;
		Double score;
		List<String> images = new ArrayList<String>();
	}

	static final class Notice {
		int id, senderId;
		String type, status, title, content, image;
		long time;
		Map<Integer, Boolean> receivers = new LinkedHashMap<Integer, Boolean>();
	}

	static final class Certificate {
		int id, stationId;
		String name, status;
	}

	static final class Bill {
		int id, stationId;
		long time;
		String money, title;
	}

	static final class Feedback {
		int memberId;
		long time;
		String text;
	}

	static final class Sms {
		String code;
		long sentAt;
	}

	final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
	final Map<Integer, Org> orgs = new LinkedHashMap<Integer, Org>();
	final List<int[]> serves = new ArrayList<int[]>(); // {providerOrg, stationOrg}
	final Map<Integer, Project> projects = new LinkedHashMap<Integer, Project>();
	final Map<Integer, DeviceType> deviceTypes = new LinkedHashMap<Integer, DeviceType>();
	final Map<Integer, Device> devices = new LinkedHashMap<Integer, Device>();
	final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	final Map<Integer, Notice> notices = new LinkedHashMap<Integer, Notice>();
	final Map<Integer, Certificate> certificates = new LinkedHashMap<Integer, Certificate>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	final Map<String, Sms> sms = new HashMap<String, Sms>();
	final Map<Integer, Bill> bills = new LinkedHashMap<Integer, Bill>();
	final List<Feedback> feedbacks = new ArrayList<Feedback>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static <T> int nextId(Map<Integer, T> m) {
		int max = 0;
		for (int k : m.keySet()) max = Math.max(max, k);
		return max + 1;
	}

	Member memberBy(String key, String value) {
		for (Member m : members.values()) {
			if (value != null && value.equals("username".equals(key) ? m.username : m.mobile)) return m;
		}
		return null;
	}

	/** Seed lines: kind|field|field…; '#' comments; empty field = null. Times: "-2d3h", "-30m", "now" or yyyy-MM-dd HH:mm:ss. */
	static Store load(InputStream in) {
		if (in == null) throw new IllegalStateException("stub-seed.txt not on the classpath");
		Store s = new Store();
		long now = System.currentTimeMillis();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] f = line.split("\\|", -1);
				for (int i = 0; i < f.length; i++) {
					f[i] = f[i].trim();
					if (f[i].isEmpty()) f[i] = null;
				}
				String k = f[0];
				if ("member".equals(k)) {
					Member m = new Member();
					m.id = i(f[1]); m.username = f[2]; m.mobile = f[3]; m.password = f[4]; m.name = f[5]; m.type = f[6];
					m.orgId = f[7] == null ? null : i(f[7]); m.matched = "true".equals(f[8]);
					s.members.put(m.id, m);
				} else if ("org".equals(k)) {
					Org o = new Org();
					o.id = i(f[1]); o.name = f[2]; o.kind = f[3];
					s.orgs.put(o.id, o);
				} else if ("serves".equals(k)) {
					s.serves.add(new int[] { i(f[1]), i(f[2]) });
				} else if ("project".equals(k)) {
					Project p = new Project();
					p.id = i(f[1]); p.name = f[2];
					s.projects.put(p.id, p);
				} else if ("devicetype".equals(k)) {
					DeviceType t = new DeviceType();
					t.id = i(f[1]); t.projectId = i(f[2]); t.name = f[3];
					s.deviceTypes.put(t.id, t);
				} else if ("device".equals(k)) {
					Device d = new Device();
					d.id = i(f[1]); d.name = f[2]; d.sn = f[3]; d.stationId = i(f[4]); d.projectId = i(f[5]); d.typeId = i(f[6]);
					d.providerId = i(f[7]); d.buyDate = f[8]; d.expireDate = f[9]; d.description = f[10];
					s.devices.put(d.id, d);
				} else if ("order".equals(k)) {
					Order o = new Order();
					o.id = i(f[1]); o.number = f[2]; o.title = f[3]; o.problem = f[4]; o.stationId = i(f[5]); o.reporterId = i(f[6]);
					o.providerId = i(f[7]); o.workerId = f[8] == null ? null : i(f[8]); o.deviceId = i(f[9]); o.status = f[10];
					o.time = time(f[11], now); o.statetime = time(f[12], now); o.score = f[13] == null ? null : Double.valueOf(f[13]);
					o.projectId = s.devices.get(o.deviceId).projectId;
					s.orders.put(o.id, o);
				} else if ("notice".equals(k)) {
					Notice n = new Notice();
					n.id = i(f[1]); n.senderId = i(f[2]); n.type = f[3]; n.status = f[4]; n.time = time(f[5], now); n.title = f[6]; n.content = f[7];
					s.notices.put(n.id, n);
				} else if ("receiver".equals(k)) {
					s.notices.get(i(f[1])).receivers.put(i(f[2]), "yes".equals(f[3]));
				} else if ("certificate".equals(k)) {
					Certificate c = new Certificate();
					c.id = i(f[1]); c.stationId = i(f[2]); c.name = f[3]; c.status = f[4];
					s.certificates.put(c.id, c);
				} else if ("bill".equals(k)) {
					Bill b = new Bill();
					b.id = i(f[1]); b.stationId = i(f[2]); b.time = time(f[3], now); b.money = f[4]; b.title = f[5];
					s.bills.put(b.id, b);
				} else if ("expense".equals(k)) {
					Order o = s.orders.get(i(f[1]));
					o.amount = f[2]; o.expense = f[3];
				} else {
					throw new IllegalStateException("unknown seed line: " + line);
				}
			}
			r.close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return s;
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	private static long time(String s, long now) {
		if (s == null || "now".equals(s)) return now;
		if (s.startsWith("-")) {
			long t = now, n = 0;
			for (char c : s.substring(1).toCharArray()) {
				if (Character.isDigit(c)) {
					n = n * 10 + (c - '0');
				} else {
					t -= n * (c == 'd' ? 86400000L : c == 'h' ? 3600000L : 60000L);
					n = 0;
				}
			}
			return t;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException("bad seed time: " + s);
		}
	}
}
