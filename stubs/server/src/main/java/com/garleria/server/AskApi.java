/*
 * Part of the stand-in for the app's API server (see ApiServer): the asks, their answers, replies, likes, accepts and reports.
 * An ask is a row of Store.ASKS; the answers to it are kept here in groups, one per member who answered (the group's
 * first answer, then that member's further answers and the follow-ups between him and the asker). Voice and picture
 * answers come through Qiniu's callback (uploaded), the others through the reply actions.
 */
package com.garleria.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AskApi {

	/** Answer types of the app's detail list: 1 text, 2 voice, 3 picture; 4, 5, 6 the same as a reply to someone. */
	static final int TEXT = 1, VOICE = 2, IMAGE = 3;
	/** What a reply adds to its answer type. */
	static final int REPLY = 3;

	/** The answer groups, oldest first: id, askid, mid (who answered), isaccept, answers (first answer first). */
	static final List<Map<String, Object>> GROUPS = new ArrayList<Map<String, Object>>();
	/** "userId:askId" of each report. */
	static final Set<String> REPORTS = new HashSet<String>();
	private static int nextGroupId;
	private static int lastAskId;

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("ask_list", AskApi::askList);
		t.put("ask_detail_v5", AskApi::detail);
		t.put("ask_detail_teacher_answer_v5", AskApi::answers);
		t.put("ask_detail_reply", r -> answer(r, TEXT));
		t.put("ask_reply_img", r -> answer(r, IMAGE));
		t.put("ask_detail_continue_ask", AskApi::followUp);
		t.put("ask_accept", AskApi::accept);
		t.put("del_message", AskApi::delete);
		t.put("report", AskApi::report);
		t.put("send_new_answer", r -> post(r, 1));
		t.put("add_ask", r -> post(r, 2));
		t.put("get_ask_hint", r -> {
			Map<String, Object> m = ApiServer.ok("");
			m.put("message", "说说你的问题，老师会尽快回答");
			return m;
		});
		t.put("to_ask_at", AskApi::teachers);
		t.put("get_comment_list", AskApi::reviews);
		t.put("my_ask", r -> ApiServer.page(rows(mine(r.p("id")), r), r));
		for (String token : Arrays.asList("get_voice_token", "upload_ask_pics_record", "get_ask_token")) {
			t.put(token, r -> r.me() == null ? ApiServer.failSession() : ApiServer.ok(Uploads.newToken(r.me())));
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The session's member, when he is the one the request names as mid; else null. */
	static Store.User caller(ApiServer.Req r) {
		Store.User me = r.me();
		return me != null && String.valueOf(me.id).equals(r.p("mid")) ? me : null;
	}

	static Map<String, Object> picture(Uploads.StoredFile f) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("id", f.id);
		p.put("pic", f.url);
		p.put("thumbpic", f.url);
		p.put("width", 0);
		p.put("height", 0);
		return p;
	}

	static Uploads.StoredFile file(String id) {
		for (Uploads.StoredFile f : Uploads.FILES.values()) {
			if (String.valueOf(f.id).equals(id.trim())) {
				return f;
			}
		}
		return null;
	}

	/**
	 * ASK_LIST: the asks (HomeApi), and after them the site's adverts (data.json "ask_adverts"), which
	 * topic lists leave out.
	 */
	static Map<String, Object> askList(ApiServer.Req r) {
		List<Object> rows = new ArrayList<Object>();
		Store.User me = r.me();
		for (Map<String, Object> row : HomeApi.askRows(r)) {
			rows.add(liked(row, me));
		}
		if (r.p("topicid").isEmpty() || "null".equals(r.p("topicid"))) {
			rows.addAll(HomeApi.rows(Store.list("ask_adverts"), r));
		}
		return ApiServer.page(rows, r);
	}

	/** The asks of user id, newest first, as ASK_LIST rows. */
	static List<Map<String, Object>> mine(String id) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : Store.ASKS) {
			if (id.equals(String.valueOf(a.get("mid")))) {
				out.add(0, a);
			}
		}
		return out;
	}

	static List<Map<String, Object>> rows(List<Map<String, Object>> asks, ApiServer.Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : asks) {
			out.add(liked(HomeApi.row(a), r.me()));
		}
		return out;
	}

	/** The row with isZan: whether the viewer likes the ask. */
	static Map<String, Object> liked(Map<String, Object> row, Store.User viewer) {
		row.put("isZan", viewer != null && MessageApi.LIKES.contains(viewer.id + ":" + row.get("id")));
		return row;
	}

	/** ASK_DETAIL_V5: the ask id with its author (AskDetailV4). */
	static Map<String, Object> detail(ApiServer.Req r) {
		Map<String, Object> a = MessageApi.ask(r.p("id"));
		if (a == null) {
			return ApiServer.fail("问题不存在");
		}
		a.put("click", HomeApi.num(a.get("click")) + 1);
		Map<String, Object> row = rows(Arrays.asList(a), r).get(0);
		Store.User author = Store.user(String.valueOf(a.get("mid")));
		if (author != null) {
			@SuppressWarnings("unchecked")
			Map<String, Object> member = (Map<String, Object>) row.get("member");
			member.put("provincename", "");
			member.put("cityname", "");
		}
		return ApiServer.ok(row);
	}

	/** The groups of ask id, the accepted one first, then the oldest first. */
	static List<Map<String, Object>> groups(String askId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : GROUPS) {
			if (askId.equals(String.valueOf(g.get("askid")))) {
				if (Boolean.TRUE.equals(g.get("isaccept"))) {
					out.add(0, g);
				} else {
					out.add(g);
				}
			}
		}
		return out;
	}

	static Map<String, Object> group(String id) {
		for (Map<String, Object> g : GROUPS) {
			if (id.equals(String.valueOf(g.get("id")))) {
				return g;
			}
		}
		return null;
	}

	/** ASK_DETAIL_TEACHER_ANSWER_V5: the answers to ask id, a group each (AskDetailTeacherAsk). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> answers(ApiServer.Req r) {
		Map<String, Object> ask = MessageApi.ask(r.p("id"));
		if (ask == null) {
			return ApiServer.fail("问题不存在");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : groups(r.p("id"))) {
			List<Map<String, Object>> answers = (List<Map<String, Object>>) g.get("answers");
			Map<String, Object> first = answers.get(0);
			Map<String, Object> row = new LinkedHashMap<String, Object>(first);
			row.put("id", g.get("id"));
			row.put("member", Store.memberJson(Store.user(String.valueOf(g.get("mid")))));
			row.put("isaccept", g.get("isaccept"));
			row.put("zan", 0);
			row.put("isZan", false);
			row.put("isFocus", 0);
			// the how-manieth review of the asker by this answerer: his answered asks up to and including this one
			List<Map<String, Object>> reviewed = reviewed(String.valueOf(g.get("mid")), String.valueOf(ask.get("mid")));
			row.put("replyCount", reviewed.size() - reviewed.indexOf(ask));
			List<Map<String, Object>> later = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : answers.subList(1, answers.size())) {
				Map<String, Object> x = new LinkedHashMap<String, Object>(a);
				x.put("member", Store.memberJson(Store.user(String.valueOf(a.get("from")))));
				x.put("bmember", Store.memberJson(Store.user(String.valueOf(a.get("to")))));
				later.add(x);
			}
			row.put("answer", later);
			out.add(row);
		}
		return ApiServer.ok(out);
	}

	/** An answer of a type (1 text, 2 voice, 3 picture) with its content, duration and pictures. */
	static Map<String, Object> answerRow(int type, String content, String duration, List<Object> pictures) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("type", type);
		a.put("content", content);
		a.put("duration", duration);
		a.put("picture", pictures);
		a.put("pubdate", now());
		return a;
	}

	/**
	 * Adds an answer by from to the ask: the first one opens his group; later ones, and any with replyid (a group),
	 * go into that group as a reply to to (the asker, or the group's answerer when the asker follows up).
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> add(Store.User from, Map<String, Object> ask, String replyid, Map<String, Object> a) {
		Store.User asker = Store.user(String.valueOf(ask.get("mid")));
		Map<String, Object> g = replyid.isEmpty() ? null : group(replyid);
		if (g == null) {
			for (Map<String, Object> x : groups(String.valueOf(ask.get("id")))) {
				if (String.valueOf(from.id).equals(String.valueOf(x.get("mid")))) {
					g = x;
				}
			}
		}
		Store.User to = asker;
		if (g == null) {
			g = new LinkedHashMap<String, Object>();
			g.put("id", ++nextGroupId);
			g.put("askid", ask.get("id"));
			g.put("mid", from.id);
			g.put("isaccept", false);
			g.put("answers", new ArrayList<Map<String, Object>>());
			GROUPS.add(g);
			ask.put("askcount", HomeApi.num(ask.get("askcount")) + 1);
		} else {
			a.put("type", ((Number) a.get("type")).intValue() + REPLY);
			if (from.id == asker.id) {
				to = Store.user(String.valueOf(g.get("mid")));
			}
		}
		a.put("from", from.id);
		a.put("to", to.id);
		((List<Map<String, Object>>) g.get("answers")).add(a);
		ask.put("commentcount", HomeApi.num(ask.get("commentcount")) + 1);
		Map<String, Object> e = MessageApi.reply(from, to, ask);
		if (e != null) {
			e.put("answer", a);
		}
		return ApiServer.ok("");
	}

	/** ASK_DETAIL_REPLY (text) / ASK_REPLY_IMG (an emoji's picture): mid answers ask id. */
	static Map<String, Object> answer(ApiServer.Req r, int type) {
		Store.User me = caller(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		Map<String, Object> ask = MessageApi.ask(r.p("id"));
		if (ask == null) {
			return ApiServer.fail("问题不存在");
		}
		List<Object> pictures = new ArrayList<Object>();
		String content = r.p("content");
		if (type == IMAGE) {
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("id", 0);
			p.put("pic", r.url("/files/face_" + r.p("name") + ".png"));
			p.put("thumbpic", p.get("pic"));
			pictures.add(p);
			content = "";
		}
		return add(me, ask, r.p("replyid"), answerRow(type, content, "0", pictures));
	}

	/** ASK_DETAIL_CONTINUE_ASK: mid replies in group id (askid the ask) to uid. */
	static Map<String, Object> followUp(ApiServer.Req r) {
		Store.User me = caller(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		Map<String, Object> g = group(r.p("id"));
		Map<String, Object> ask = MessageApi.ask(r.p("askid"));
		if (g == null || ask == null) {
			return ApiServer.fail("问题不存在");
		}
		return add(me, ask, r.p("id"), answerRow(TEXT, r.p("content"), "0", new ArrayList<Object>()));
	}

	/** Qiniu's callback for an answer's voice (x:type 1) or picture (x:type 2) to ask x:id, in group x:replyid. */
	static void uploaded(Uploads.StoredFile f) {
		String type = f.vars.get("x:type");
		Map<String, Object> ask = MessageApi.ask(String.valueOf(f.vars.get("x:id")));
		Store.User me = Store.session(f.vars.get("x:token1"));
		if (ask == null || me == null || !("1".equals(type) || "2".equals(type))) {
			return;
		}
		String replyid = f.vars.get("x:replyid");
		if ("1".equals(type)) {
			String duration = f.vars.get("x:duration");
			add(me, ask, replyid == null ? "" : replyid, answerRow(VOICE, f.url, duration == null ? "0" : duration,
					new ArrayList<Object>()));
		} else {
			add(me, ask, replyid == null ? "" : replyid, answerRow(IMAGE, "", "0",
					new ArrayList<Object>(Arrays.asList(picture(f)))));
		}
	}

	/** ASK_ACCEPT: the asker mid accepts group id of ask askid, once an ask. */
	static Map<String, Object> accept(ApiServer.Req r) {
		Map<String, Object> ask = MessageApi.ask(r.p("askid"));
		Map<String, Object> g = group(r.p("id"));
		if (ask == null || g == null || !String.valueOf(g.get("askid")).equals(String.valueOf(ask.get("id")))) {
			return ApiServer.fail("回答不存在");
		}
		Store.User me = caller(r);
		if (me == null || !String.valueOf(me.id).equals(String.valueOf(ask.get("mid")))) {
			return ApiServer.fail("只能采纳自己问题的回答");
		}
		for (Map<String, Object> x : groups(r.p("askid"))) {
			if (Boolean.TRUE.equals(x.get("isaccept"))) {
				return ApiServer.fail("已经采纳过回答");
			}
		}
		g.put("isaccept", true);
		return ApiServer.ok("");
	}

	/** DEL_MESSAGE: the author mid deletes his ask askid, with its answers. */
	static Map<String, Object> delete(ApiServer.Req r) {
		Store.User me = caller(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		Map<String, Object> ask = MessageApi.ask(r.p("askid"));
		if (ask == null || !String.valueOf(me.id).equals(String.valueOf(ask.get("mid")))) {
			return ApiServer.fail("只能删除自己的问题");
		}
		Store.ASKS.remove(ask);
		GROUPS.removeAll(groups(r.p("askid")));
		return ApiServer.ok("");
	}

	/** REPORT: mid reports ask askid (once). */
	static Map<String, Object> report(ApiServer.Req r) {
		Store.User me = caller(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		if (MessageApi.ask(r.p("askid")) == null) {
			return ApiServer.fail("问题不存在");
		}
		return REPORTS.add(me.id + ":" + r.p("askid")) ? ApiServer.ok("") : ApiServer.fail("已经举报过了");
	}

	/**
	 * SEND_NEW_ANSWER (etype 1: text and the pictures picid) / ADD_ASK (etype 2: a voice ask, picid its recording; or
	 * the old photo ask): mid posts an ask, in his art direction unless first / eid name one.
	 */
	static Map<String, Object> post(ApiServer.Req r, int etype) {
		Store.User me = caller(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		if (r.p("content").isEmpty() && r.p("picid").isEmpty()) {
			return ApiServer.fail("请填写文字信息");
		}
		List<Object> pictures = new ArrayList<Object>();
		String voice = "";
		for (String id : r.p("picid").split(",")) {
			Uploads.StoredFile f = id.trim().isEmpty() ? null : file(id);
			if (f != null && f.key.endsWith(".amr")) {
				voice = f.url;
			} else if (f != null) {
				pictures.add(picture(f));
			}
		}
		// ids are not given again, even when the last ask was deleted
		int id = lastAskId;
		for (Map<String, Object> a : Store.ASKS) {
			id = (int) Math.max(id, HomeApi.num(a.get("id")));
		}
		lastAskId = ++id;
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("id", id);
		a.put("mid", String.valueOf(me.id));
		a.put("content", r.p("content"));
		a.put("pubdate", now());
		a.put("time", System.currentTimeMillis() / 1000);
		// the list filters on the art direction; a major chosen as first (a category under one) leaves the member's
		int first = r.i("first", 0);
		a.put("first", Store.directionName(first).isEmpty() ? (me.eid == 0 ? 669 : me.eid) : first);
		a.put("eid", r.i("eid", me.direction));
		a.put("ename", Store.directionName(me.eid));
		a.put("etype", etype);
		a.put("picture", pictures);
		a.put("pic", pictures.isEmpty() ? null : pictures.get(0));
		a.put("voice", voice);
		a.put("duration", r.p("duration"));
		a.put("province", r.p("province").isEmpty() || "null".equals(r.p("province")) ? me.province : r.p("province"));
		a.put("grade", r.p("grade").isEmpty() ? me.grade : r.p("grade"));
		a.put("topicid", "null".equals(r.p("topicid")) ? "" : r.p("topicid"));
		a.put("teacherid", r.p("teacherid"));
		a.put("askcount", 0);
		a.put("zan", 0);
		a.put("click", "0");
		a.put("commentcount", 0);
		Store.ASKS.add(a);
		return ApiServer.ok(a.get("id"));
	}

	/**
	 * TO_ASK_AT: the teachers of art direction eid (any when 0) whose name holds keyword, to @ in an ask; those the
	 * caller follows first, their number in count.
	 */
	static Map<String, Object> teachers(ApiServer.Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		Store.User me = r.me();
		int followed = 0;
		for (Store.User u : Store.USERS.values()) {
			int eid = r.i("eid", 0);
			if (u.isTeacher && (eid <= 0 || eid == u.eid || eid == u.direction) && u.username.contains(r.p("keyword"))) {
				Map<String, Object> t = new LinkedHashMap<String, Object>();
				t.put("id", String.valueOf(u.id));
				t.put("username", u.username);
				t.put("face", u.face);
				t.put("school", u.schoolname);
				t.put("pro", "");
				t.put("content", u.content);
				t.put("category", Store.directionName(u.eid));
				t.put("auth", u.verified);
				t.put("isTeacher", true);
				t.put("askcount", reviewedAsks(String.valueOf(u.id)));
				if (me != null && me.follows.contains(u.id)) {
					out.add(followed++, t);
				} else {
					out.add(t);
				}
			}
		}
		Map<String, Object> m = ApiServer.page(out, r);
		m.put("count", followed);
		return m;
	}

	private static int reviewedAsks(String teacher) {
		Set<Object> asks = new HashSet<Object>();
		for (Map<String, Object> g : GROUPS) {
			if (teacher.equals(String.valueOf(g.get("mid")))) {
				asks.add(g.get("askid"));
			}
		}
		return asks.size();
	}

	/** The asks of student that teacher answered, newest first. */
	static List<Map<String, Object>> reviewed(String teacher, String student) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : mine(student)) {
			for (Map<String, Object> g : groups(String.valueOf(a.get("id")))) {
				if (teacher.equals(String.valueOf(g.get("mid")))) {
					out.add(a);
					break;
				}
			}
		}
		return out;
	}

	/** GET_COMMENT_LIST: teacher id's reviews of student uid, that is the asks of uid he answered. */
	static Map<String, Object> reviews(ApiServer.Req r) {
		return ApiServer.page(rows(reviewed(r.p("id"), r.p("uid")), r), r);
	}
}
