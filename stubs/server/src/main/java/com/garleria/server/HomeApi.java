/*
 * Part of the stand-in for the app's API server (see ApiServer): the actions of the launch and
 * home tabs (adverts, the ask list, playground topics, training classes, the user centres).
 */
package com.garleria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("get_ad", r -> ApiServer.ok(withUrls(Store.DATA.get("splash"), r)));
		t.put("get_ad_v2", r -> ApiServer.ok(withUrls(Store.DATA.get("banners"), r)));
		t.put("play_ground_ad", r -> ApiServer.ok(withUrls(Store.DATA.get("playground_banners"), r)));
		t.put("top_message", HomeApi::topMessage);
		t.put("playground_list", HomeApi::playgroundList);
		t.put("training_list", HomeApi::trainingList);
		t.put("ask_list", HomeApi::askList);
		t.put("user_center", HomeApi::userInfo);
		t.put("my_info", HomeApi::userInfo);
	}

	/** A copy of fixed data with each "/files/..." path made an absolute URL on this server. */
	static JsonElement withUrls(JsonElement e, ApiServer.Req r) {
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(withUrls(x, r));
			}
			return a;
		}
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				o.add(x.getKey(), withUrls(x.getValue(), r));
			}
			return o;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
			return new JsonPrimitive(r.url(e.getAsString()));
		}
		return e;
	}

	static List<JsonElement> rows(JsonArray a, ApiServer.Req r) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonElement e : a) {
			out.add(withUrls(e, r));
		}
		return out;
	}

	/** True when the filter value is absent or "any" (0, -1), or equals the row's value. */
	static boolean matches(String filter, JsonObject row, String key) {
		if (filter.isEmpty() || "0".equals(filter) || "-1".equals(filter) || "null".equals(filter)) {
			return true;
		}
		return row.has(key) && filter.equals(row.get(key).getAsString());
	}

	/** The pinned messages of an art direction (the app only checks success before reloading asks). */
	static Map<String, Object> topMessage(ApiServer.Req r) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonElement e : rows(Store.list("top_messages"), r)) {
			if (matches(r.p("eid"), e.getAsJsonObject(), "eid")) {
				out.add(e);
			}
		}
		return ApiServer.ok(out);
	}

	/**
	 * The playground topics; each is open between the hours stime and etime. One that is shut now
	 * comes with islimit and, in starttime, the seconds until it opens (the app counts them down).
	 */
	static Map<String, Object> playgroundList(ApiServer.Req r) {
		LocalTime now = LocalTime.now();
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonElement e : rows(Store.list("playgrounds"), r)) {
			JsonObject o = e.getAsJsonObject();
			int open = o.get("stime").getAsInt() * 3600;
			int shut = o.get("etime").getAsInt() * 3600;
			int sec = now.toSecondOfDay();
			boolean limit = sec < open || sec >= shut;
			o.addProperty("islimit", limit);
			o.addProperty("starttime", limit ? (open - sec + 86400) % 86400 : 0);
			out.add(o);
		}
		return ApiServer.page(out, r);
	}

	/** Training classes of a province / art direction or category, or those whose title holds the search text. */
	static Map<String, Object> trainingList(ApiServer.Req r) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonElement e : rows(Store.list("trainings"), r)) {
			JsonObject o = e.getAsJsonObject();
			if (matches(r.p("province"), o, "province") && (matches(r.p("eid"), o, "eid") || matches(r.p("eid"), o, "category"))
					&& matches(r.p("type"), o, "type")
					&& (!"1".equals(r.p("auth")) || o.get("auth").getAsBoolean())
					&& o.get("title").getAsString().contains(r.p("title"))) {
				out.add(o);
			}
		}
		// recommended classes first, then the most clicked
		out.sort(Comparator.comparing((JsonElement e) -> !e.getAsJsonObject().get("isrecommend").getAsBoolean())
				.thenComparing(e -> -e.getAsJsonObject().get("click").getAsInt()));
		return ApiServer.page(out, r);
	}

	/**
	 * The asks of an art direction (eid / etype), optionally of a province, a grade, a playground
	 * topic, or answered ones only; newest first, by likes or by comments; paged from the moment of
	 * page 0 (requesttime) so that new asks do not shift later pages.
	 */
	static Map<String, Object> askList(ApiServer.Req r) {
		return ApiServer.page(askRows(r), r);
	}

	/** The rows of ASK_LIST, all pages. */
	static List<Map<String, Object>> askRows(ApiServer.Req r) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		long until = r.i("requesttime", 0);
		for (Map<String, Object> a : Store.ASKS) {
			if (!direction(r.p("eid"), a) || !direction(r.p("etype"), a)
					|| !same(r.p("province"), a.get("province")) || !same(r.p("grade"), a.get("grade"))
					|| !same(r.p("topicid"), a.get("topicid"))
					|| ("1".equals(r.p("isask")) && num(a.get("askcount")) == 0)
					|| (until > 0 && num(a.get("time")) > until)) {
				continue;
			}
			found.add(a);
		}
		final String order = r.p("orderby");
		found.sort(Comparator.comparingLong((Map<String, Object> a) -> -("hot".equals(order)
				? num(a.get("zan")) + num(a.get("click")) : "comment".equals(order)
				? num(a.get("commentcount")) : 0)).thenComparingLong(a -> -num(a.get("time"))));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : found) {
			out.add(row(a));
		}
		return out;
	}

	/** An ask as list rows show it, with its author. */
	static Map<String, Object> row(Map<String, Object> a) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(a);
		Store.User author = Store.user(String.valueOf(a.get("mid")));
		if (author != null) {
			row.put("member", Store.memberJson(author));
			row.put("isteacher", author.isTeacher);
		}
		return row;
	}

	private static boolean direction(String v, Map<String, Object> a) {
		return v.isEmpty() || "0".equals(v) || "-1".equals(v)
				|| v.equals(String.valueOf(a.get("eid"))) || v.equals(String.valueOf(a.get("first")));
	}

	private static boolean same(String v, Object value) {
		return v.isEmpty() || "0".equals(v) || "-1".equals(v) || v.equals(String.valueOf(value));
	}

	static long num(Object o) {
		try {
			return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** USER_CENTER / MY_INFO: the profile of user mid, as the viewer (the session) sees it. */
	static Map<String, Object> userInfo(ApiServer.Req r) {
		Store.User u = Store.user(r.p("mid"));
		if (u == null) {
			return ApiServer.fail("用户不存在");
		}
		return ApiServer.ok(Store.userJson(u, r.me()));
	}
}
