/*
 * Part of the stand-in for the app's API server (see ApiServer): the in-memory store that every
 * handler reads and writes, plus the fixed data no job of the app can create (art directions,
 * institutions, training classes, playground topics, adverts), loaded from data.json beside it.
 * Callers hold the Store.class lock (ApiServer serves one request at a time through it).
 */
package com.garleria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

	/** A member of the site, student or teacher. */
	public static class User {
		public int id;
		public String phone = "";
		public String pwd = "";          // md5 of the password, lower case hex
		public String thirdUid = "";     // QQ / WeChat / Weibo id for third-party log-in
		public String username = "";
		public String face = "";
		public String fileid = "";
		public String sex = "";
		public String grade = "";
		public String province = "";
		public String city = "";
		public String age = "";
		public int eid;
		public int direction;
		public boolean isTeacher;
		public boolean verified;
		public String orgid = "";
		public String orgname = "";
		public String content = "";
		public String credit = "";
		public String truename = "";
		public String schoolname = "";
		public String sign = "";
		public final Set<Integer> follows = new HashSet<Integer>();
		public final long regtime = System.currentTimeMillis() / 1000;
	}

	public static final Map<Integer, User> USERS = new LinkedHashMap<Integer, User>();
	/** secret key -> user id of each session that log-in or registration opened. */
	public static final Map<String, Integer> SESSIONS = new HashMap<String, Integer>();
	/** phone -> verification code last sent to it. */
	public static final Map<String, String> CODES = new HashMap<String, String>();
	/**
	 * Asks, newest last: each row holds the JSON keys of the Ask bean (mid = author id, eid = second
	 * major, askcount, zan, click, commentcount...) plus "first" (first major), "time" (unix seconds),
	 * "topicid", "province" and "grade", which ASK_LIST filters and sorts on.
	 */
	public static final List<Map<String, Object>> ASKS = new ArrayList<Map<String, Object>>();

	/** The fixed data of data.json. */
	public static final JsonObject DATA;
	private static int nextUserId = 1000;

	static {
		DATA = JsonParser.parseReader(new InputStreamReader(
				Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		// the site's teachers whose videos and video lessons are fixed data
		for (JsonElement e : DATA.getAsJsonArray("teachers")) {
			JsonObject t = e.getAsJsonObject();
			User u = new User();
			u.id = t.get("id").getAsInt();
			u.username = t.get("username").getAsString();
			u.schoolname = t.get("pro").getAsString();
			u.phone = t.get("phone").getAsString();
			u.eid = t.get("eid").getAsInt();
			u.direction = t.get("direction").getAsInt();
			u.isTeacher = true;
			u.verified = true;
			USERS.put(u.id, u);
		}
	}

	public static User addUser() {
		User u = new User();
		u.id = ++nextUserId;
		USERS.put(u.id, u);
		return u;
	}

	public static User user(String id) {
		try {
			return USERS.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static User byPhone(String phone) {
		for (User u : USERS.values()) {
			if (!phone.isEmpty() && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	public static User session(String secretkey) {
		Integer id = secretkey == null ? null : SESSIONS.get(secretkey);
		return id == null ? null : USERS.get(id);
	}

	public static String openSession(User u) {
		String key = UUID.randomUUID().toString().replace("-", "");
		SESSIONS.put(key, u.id);
		return key;
	}

	/** Name of an art direction id from data.json, "" when unknown. */
	public static String directionName(int id) {
		JsonElement e = DATA.getAsJsonObject("directions").get(String.valueOf(id));
		return e == null ? "" : e.getAsString();
	}

	/** Name of a province or city id of the app's area lists (data.json "areas"), "" when unknown. */
	public static String areaName(String id) {
		JsonElement e = DATA.getAsJsonObject("areas").get(id);
		return e == null ? "" : e.getAsString();
	}

	public static JsonArray list(String name) {
		return DATA.getAsJsonArray(name);
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Number of asks the user posted. */
	public static int askCount(User u) {
		int n = 0;
		for (Map<String, Object> a : ASKS) {
			if (String.valueOf(u.id).equals(String.valueOf(a.get("mid")))) {
				n++;
			}
		}
		return n;
	}

	public static int fansCount(User u) {
		int n = 0;
		for (User o : USERS.values()) {
			if (o.follows.contains(u.id)) {
				n++;
			}
		}
		return n;
	}

	/** The log-in answer (LoginUser / ThridPartLoginUser keys) with the session's secret key. */
	public static Map<String, Object> loginJson(User u, String secretkey) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(u.id));
		m.put("username", u.username);
		m.put("secretkey", secretkey);
		m.put("oid", u.orgid);
		m.put("isteacher", u.isTeacher);
		m.put("isTeacher", u.isTeacher);
		m.put("status", u.verified);
		m.put("isOrg", false);
		m.put("studentid", String.valueOf(u.id));
		m.put("grade", u.grade);
		m.put("ask", askCount(u));
		m.put("answer", 0);
		m.put("fans", fansCount(u));
		m.put("follow", u.follows.size());
		m.put("collect", 0);
		m.put("face", u.face);
		m.put("litpic", u.face);
		m.put("sex", u.sex);
		m.put("category", String.valueOf(u.eid));
		m.put("categorytitle", directionName(u.eid));
		m.put("ename", directionName(u.eid));
		m.put("province", u.province);
		m.put("eid", u.eid);
		m.put("direction", u.direction);
		m.put("directionname", directionName(u.direction));
		m.put("isFocus", 3);
		return m;
	}

	/** A user's profile as USER_CENTER / MY_INFO answer it (the User bean's keys), seen by the viewer. */
	public static Map<String, Object> userJson(User u, User viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// 1 = the viewer follows the user, 2 = does not, 3 = the viewer's own profile
		int isFocus = viewer == null ? 2 : viewer.id == u.id ? 3 : viewer.follows.contains(u.id) ? 1 : 2;
		m.put("id", String.valueOf(u.id));
		m.put("username", u.username);
		m.put("face", u.face);
		m.put("isFocus", isFocus);
		m.put("isteacher", u.isTeacher);
		m.put("isTeacher", u.isTeacher);
		m.put("sign", u.sign);
		m.put("fans", fansCount(u));
		m.put("follow", u.follows.size());
		m.put("ask", askCount(u));
		m.put("collect", 0);
		m.put("chatCount", 0);
		m.put("groupNum", GroupApi.GROUPS.values().stream().filter(g -> g.members.contains(u.id)).count());
		m.put("ename", directionName(u.eid));
		m.put("dname", directionName(u.direction));
		m.put("eid", u.eid);
		m.put("schoolname", u.schoolname);
		m.put("provincename", "");
		m.put("cityname", "");
		m.put("phone", u.phone);
		m.put("sex", parseInt(u.sex));
		m.put("grade", parseInt(u.grade));
		m.put("birth", "");
		m.put("age", u.age);
		m.put("orgstatus", 0);
		m.put("imageList", new ArrayList<Object>());
		return m;
	}

	/** The user as the Member bean (the author of an ask, a comment...) reads it. */
	public static Map<String, Object> memberJson(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(u.id));
		m.put("username", u.username);
		m.put("category", u.eid);
		m.put("ename", directionName(u.eid));
		m.put("direction", String.valueOf(u.direction));
		m.put("dname", directionName(u.direction));
		m.put("isTeacher", u.isTeacher);
		m.put("grade", parseInt(u.grade));
		m.put("sex", parseInt(u.sex));
		m.put("province", u.province);
		m.put("city", u.city);
		m.put("face", u.face);
		m.put("fans", String.valueOf(fansCount(u)));
		m.put("follow", String.valueOf(u.follows.size()));
		m.put("content", u.content);
		m.put("orgname", u.orgname);
		m.put("orgid", u.orgid);
		m.put("schoolname", u.schoolname);
		m.put("school", u.schoolname);
		m.put("pro", LessonApi.field(u, "pro"));
		m.put("studentid", String.valueOf(u.id));
		m.put("isAuth", u.verified);
		m.put("auth", u.verified);
		return m;
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
