/*
 * Part of the stand-in for the app's API server (see ApiServer): the message centre, that is what
 * other members did to a member's asks (replies and likes, newest first), the site's notices
 * (notices.json beside this class: the site writes them, no job of the app does), and the user
 * lookup of the chat screens. A handler that adds a reply to an ask calls reply(...); a like is
 * recorded by ASK_DETAIL_LIKE here, a comment on an ask by ASK_DETAIL_COMMENT_ADD (the teachers' comment
 * page of an ask sends it), comments on topics through record(...). Asks put to a teacher are
 * those naming him in their "teacherid" (the comma-separated ids ADD_ASK sends).
 */
package com.garleria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageApi {

	/**
	 * Events on asks and topics, oldest first: kind ("reply" / "zan" on asks, "comment" / "topiczan" on
	 * topics), from, to (user ids), askid (the ask's or topic's id), time (ms). Other areas add theirs
	 * through reply(...) and record(...).
	 */
	static final List<Map<String, Object>> EVENTS = new ArrayList<Map<String, Object>>();
	private static final JsonArray NOTICES = JsonParser.parseReader(new InputStreamReader(
			MessageApi.class.getResourceAsStream("notices.json"), StandardCharsets.UTF_8)).getAsJsonArray();
	/** "userId:askId" of each like. */
	static final Set<String> LIKES = new HashSet<String>();
	private static int nextId;

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("question_list", MessageApi::questionList);
		t.put("zan_list", MessageApi::zanList);
		t.put("ask_detail_like", r -> like(r, true));
		t.put("ask_detail_like_cancel", r -> like(r, false));
		t.put("history_recorer", MessageApi::notices);
		t.put("history_recorer_detail", MessageApi::notice);
		// the pinned messages' lists and pages (data.json top_messages name them in arcaction / arcfunction)
		t.put("school_exam_list", r -> ApiServer.page(HomeApi.rows(listed("school_exams", r.p("id")), r), r));
		t.put("school_exam_page", MessageApi::schoolExamPage);
		t.put("top_message_public_interface", r -> ApiServer.page(HomeApi.rows(listed("office_messages", r.p("id")), r), r));
		t.put("get_group_user_info", MessageApi::userInfo);
		t.put("evaluate_list", MessageApi::evaluateList);
		t.put("ask_detail_comment_add", r -> {
			Map<String, Object> ask = ask(r.p("id"));
			if (r.me() == null || !String.valueOf(r.me().id).equals(r.p("mid"))) {
				return ApiServer.failSession();
			} else if (ask == null) {
				return ApiServer.fail("问题不存在");
			}
			// a reply to a student's comment reaches that student, else the asker
			record("comment", r.me(), Store.user(r.p("studentid").isEmpty() ? String.valueOf(ask.get("mid")) : r.p("studentid")), ask);
			return ApiServer.ok("");
		});
		t.put("delete_evaluate", r -> {
			if (r.me() == null || !String.valueOf(r.me().id).equals(r.p("mid"))) {
				return ApiServer.failSession();
			}
			EVENTS.removeIf(e -> "comment".equals(e.get("kind")) && r.p("mid").equals(String.valueOf(e.get("to")))
					&& r.p("id").equals(e.get("askid")));
			return ApiServer.ok("");
		});
		t.put("teacher_new_submit", MessageApi::newSubmit);
	}

	/** Records that from replied on the ask to user to (the asker, or the member he follows up); the event, or null. */
	public static Map<String, Object> reply(Store.User from, Store.User to, Map<String, Object> ask) {
		return record("reply", from, to, ask);
	}

	static Map<String, Object> record(String kind, Store.User from, Store.User to, Map<String, Object> ask) {
		if (from == null || to == null || ask == null || from.id == to.id) {
			return null;
		}
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("id", ++nextId);
		e.put("kind", kind);
		e.put("from", from.id);
		e.put("to", to.id);
		e.put("askid", String.valueOf(ask.get("id")));
		// asks and topics number their ids apart
		e.put("onask", Store.ASKS.contains(ask));
		e.put("time", System.currentTimeMillis());
		EVENTS.add(e);
		return e;
	}

	static Map<String, Object> ask(String id) {
		for (Map<String, Object> a : Store.ASKS) {
			if (String.valueOf(a.get("id")).equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** The events of a kind addressed to user mid, newest first. */
	private static List<Map<String, Object>> eventsTo(String kind, String mid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = EVENTS.size() - 1; i >= 0; i--) {
			Map<String, Object> e = EVENTS.get(i);
			if (kind.equals(e.get("kind")) && String.valueOf(e.get("to")).equals(mid)) {
				out.add(e);
			}
		}
		return out;
	}

	/** ASK_DETAIL_LIKE / _CANCEL: the session's member likes (or no longer likes) ask id. */
	static Map<String, Object> like(ApiServer.Req r, boolean like) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		Map<String, Object> ask = ask(r.p("id"));
		if (ask == null) {
			return ApiServer.fail("问题不存在");
		}
		String key = me.id + ":" + r.p("id");
		if (like && LIKES.add(key)) {
			ask.put("zan", HomeApi.num(ask.get("zan")) + 1);
			record("zan", me, Store.user(String.valueOf(ask.get("mid"))), ask);
		} else if (!like && LIKES.remove(key)) {
			ask.put("zan", Math.max(0, HomeApi.num(ask.get("zan")) - 1));
			for (int i = EVENTS.size() - 1; i >= 0; i--) {
				Map<String, Object> e = EVENTS.get(i);
				if ("zan".equals(e.get("kind")) && e.get("from").equals(me.id) && e.get("askid").equals(r.p("id"))) {
					EVENTS.remove(i);
				}
			}
		}
		Map<String, Object> m = ApiServer.ok("");
		m.put("count", HomeApi.num(ask.get("zan")));
		return m;
	}

	/**
	 * QUESTION_LIST: the replies others gave mid (answers, follow-ups), newest first, each row the ask (its id) with
	 * the member who replied and what he replied (AskApi's answer, which AskApi puts on the event).
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> questionList(ApiServer.Req r) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : eventsTo("reply", r.p("mid"))) {
			Map<String, Object> a = ask(String.valueOf(e.get("askid")));
			Map<String, Object> answer = (Map<String, Object>) e.get("answer");
			if (a != null && answer != null) {
				Map<String, Object> row = askRow(a, Store.user(String.valueOf(e.get("from"))));
				// a voice answer's content is its recording
				int type = ((Number) answer.get("type")).intValue();
				boolean voice = type == AskApi.VOICE || type == AskApi.VOICE + AskApi.REPLY;
				row.put("content", voice ? "" : answer.get("content"));
				row.put("voice", voice ? answer.get("content") : "");
				row.put("duration", answer.get("duration"));
				row.put("picture", answer.get("picture"));
				row.put("pubdate", answer.get("pubdate"));
				out.add(row);
			}
		}
		return ApiServer.page(out, r);
	}

	/** ZAN_LIST: the likes others gave mid's asks, newest first (StudentMessageZan rows). */
	static Map<String, Object> zanList(ApiServer.Req r) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : eventsTo("zan", r.p("mid"))) {
			Map<String, Object> a = ask(String.valueOf(e.get("askid")));
			Store.User from = Store.user(String.valueOf(e.get("from")));
			if (a == null || from == null) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", e.get("id"));
			row.put("askid", HomeApi.num(a.get("id")));
			row.put("person", Store.memberJson(from));
			row.put("member", Store.memberJson(me));
			row.put("img", picOf(a));
			row.put("isteacher", me.isTeacher);
			row.put("content", a.get("content") == null ? "" : String.valueOf(a.get("content")));
			row.put("pubdate", format.format(new Date((Long) e.get("time"))));
			out.add(row);
		}
		return ApiServer.page(out, r);
	}

	/** The ask as the Ask bean reads it, with its author as member unless another is given. */
	private static Map<String, Object> askRow(Map<String, Object> a, Store.User member) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(a);
		Store.User author = member != null ? member : Store.user(String.valueOf(a.get("mid")));
		if (author != null) {
			row.put("member", Store.memberJson(author));
			row.put("isteacher", author.isTeacher);
		}
		return row;
	}

	/** EVALUATE_LIST: the comments others made on mid's asks, newest first, each row the ask with its commenter. */
	static Map<String, Object> evaluateList(ApiServer.Req r) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : eventsTo("comment", r.p("mid"))) {
			Map<String, Object> a = ask(String.valueOf(e.get("askid")));
			if (a != null && Boolean.TRUE.equals(e.get("onask"))) {
				Map<String, Object> row = askRow(a, Store.user(String.valueOf(e.get("from"))));
				row.put("askid", HomeApi.num(a.get("id")));
				row.put("pubdate", format.format(new Date((Long) e.get("time"))));
				out.add(row);
			}
		}
		return ApiServer.page(out, r);
	}

	/** TEACHER_NEW_SUBMIT: the asks put to teacher mid (his id among the ask's teacherid), newest first. */
	static Map<String, Object> newSubmit(ApiServer.Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = Store.ASKS.size() - 1; i >= 0; i--) {
			Map<String, Object> a = Store.ASKS.get(i);
			if (("," + a.get("teacherid") + ",").contains("," + r.p("mid") + ",") && !r.p("mid").isEmpty()) {
				out.add(askRow(a, null));
			}
		}
		return ApiServer.page(out, r);
	}

	/** The first picture of an ask, "" when it has none. */
	@SuppressWarnings("unchecked")
	private static String picOf(Map<String, Object> a) {
		Object pic = a.get("pic");
		if (pic instanceof Map && ((Map<String, Object>) pic).get("pic") != null) {
			return String.valueOf(((Map<String, Object>) pic).get("pic"));
		}
		return "";
	}

	/** HISTORY_RECORER: the notices of an art direction (eid), etype 1 knowledge / 2 announcements, paged. */
	static Map<String, Object> notices(ApiServer.Req r) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonElement e : HomeApi.rows(NOTICES, r)) {
			JsonObject o = e.getAsJsonObject();
			// eid 0: a notice for every art direction
			if ((o.get("eid").getAsInt() == 0 || HomeApi.matches(r.p("eid"), o, "eid"))
					&& HomeApi.matches(r.p("etype"), o, "etype")) {
				// read marks are kept on the device per notice and user
				o.addProperty("userid", r.p("mid"));
				out.add(o);
			}
		}
		return ApiServer.page(out, r);
	}

	/** HISTORY_RECORER_DETAIL: the notice id as a plain web page. */
	static Map<String, Object> notice(ApiServer.Req r) {
		for (JsonElement e : NOTICES) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("id").getAsString().equals(r.p("id"))) {
				return page(o.get("title").getAsString(), o.get("pubdate").getAsString(), o.get("content").getAsString());
			}
		}
		return ApiServer.fail("通知不存在");
	}

	/** The rows of a data.json list whose "list" is id. */
	private static JsonArray listed(String name, String id) {
		JsonArray out = new JsonArray();
		for (JsonElement e : Store.list(name)) {
			if (e.getAsJsonObject().get("list").getAsString().equals(id)) {
				out.add(e);
			}
		}
		return out;
	}

	/** SCHOOL_EXAM page of a school exam notice (arcvalue id), as a plain web page. */
	static Map<String, Object> schoolExamPage(ApiServer.Req r) {
		for (JsonElement e : Store.list("school_exams")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("id").getAsString().equals(r.p("id"))) {
				return page(o.get("title").getAsString(), "", o.get("content").getAsString());
			}
		}
		return ApiServer.fail("页面不存在");
	}

	/** An answer sent as a plain web page of a title, a date and a text. */
	private static Map<String, Object> page(String title, String date, String text) {
		return ApiServer.html(title, "<p>" + date + "</p><p>" + text + "</p>");
	}

	/** GET_GROUP_USER_INFO: the profile of user mid (a chat partner), for names and avatars in chat. */
	static Map<String, Object> userInfo(ApiServer.Req r) {
		Store.User u = Store.user(r.p("mid"));
		if (u == null) {
			return ApiServer.fail("用户不存在");
		}
		return ApiServer.ok(Store.userJson(u, r.me()));
	}
}
