/*
 * Part of the stand-in for the app's API server (see ApiServer): the course videos, that is a
 * video's details (with its teacher and the teacher's other videos), the video lists by art
 * direction, knowledge point or teacher, and the play count each play adds to. The videos
 * themselves are fixed data ("movies" in data.json): no job of the app creates one.
 */
package com.garleria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieApi {

	/** video id -> plays counted by MOVIE_NUM_ADD, on top of the click count in data.json. */
	public static final Map<Integer, Integer> PLAYS = new HashMap<Integer, Integer>();

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("movie_details", MovieApi::details);
		t.put("movie_list", MovieApi::list);
		t.put("movie_num_add", MovieApi::numAdd);
	}

	private static JsonObject movie(String id) {
		for (JsonElement e : Store.list("movies")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int clicks(JsonObject m) {
		Integer plays = PLAYS.get(m.get("id").getAsInt());
		return m.get("click").getAsInt() + (plays == null ? 0 : plays);
	}

	private static String teacherId(JsonObject m) {
		return m.getAsJsonObject("member").get("id").getAsString();
	}

	/** A video as a list row (the MovieListBean keys). */
	private static JsonObject row(JsonObject m, ApiServer.Req r) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"id", "title", "litpic", "first", "second"}) {
			o.add(k, HomeApi.withUrls(m.get(k), r));
		}
		o.addProperty("click", clicks(m));
		return o;
	}

	/** MOVIE_DETAILS: video id with its teacher, whether member mid follows him, and his other videos. */
	static Map<String, Object> details(ApiServer.Req r) {
		JsonObject m = movie(r.p("id"));
		if (m == null) {
			return ApiServer.fail("视频不存在");
		}
		JsonObject o = HomeApi.withUrls(m, r).getAsJsonObject();
		o.addProperty("click", clicks(m));
		// 1 = the viewer follows the teacher, 2 = does not, 3 = the viewer is the teacher
		Store.User viewer = Store.user(r.p("mid"));
		String teacher = teacherId(m);
		o.addProperty("isFocus", viewer == null ? 2 : teacher.equals(String.valueOf(viewer.id)) ? 3
				: viewer.follows.contains(Store.parseInt(teacher)) ? 1 : 2);
		JsonArray voice = new JsonArray();
		for (JsonElement e : Store.list("movies")) {
			JsonObject other = e.getAsJsonObject();
			if (other != m && teacherId(other).equals(teacher)) {
				voice.add(row(other, r));
			}
		}
		o.add("voice", voice);
		return ApiServer.ok(o);
	}

	/** MOVIE_LIST: the videos of art direction eid, knowledge point knowid or teacher teacherid (less video id). */
	static Map<String, Object> list(ApiServer.Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : Store.list("movies")) {
			JsonObject m = e.getAsJsonObject();
			if (HomeApi.matches(r.p("eid"), m, "eid") && HomeApi.matches(r.p("knowid"), m, "knowid")
					&& HomeApi.matches(r.p("teacherid"), m.getAsJsonObject("member"), "id")
					&& !(r.p("teacherid").length() > 0 && m.get("id").getAsString().equals(r.p("id")))) {
				out.add(row(m, r));
			}
		}
		return ApiServer.page(out, r);
	}

	/** MOVIE_NUM_ADD: one more play of video id; a session key the server does not know is refused. */
	static Map<String, Object> numAdd(ApiServer.Req r) {
		if (!r.p("token").isEmpty() && r.me() == null) {
			return ApiServer.failSession();
		}
		JsonObject m = movie(r.p("id"));
		if (m == null) {
			return ApiServer.fail("视频不存在");
		}
		int id = m.get("id").getAsInt();
		PLAYS.put(id, PLAYS.containsKey(id) ? PLAYS.get(id) + 1 : 1);
		Map<String, Object> ok = ApiServer.ok("");
		ok.put("count", clicks(m));
		return ok;
	}
}
