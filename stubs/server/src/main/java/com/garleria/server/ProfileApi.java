/*
 * Part of the stand-in for the app's API server (see ApiServer): the profiles, follows, topics, comments, likes, albums, works and collections.
 * Topics and their comments are kept as rows with the Theme bean's keys (a comment is a row with a topicid); a like or
 * a comment on a topic is recorded for the interaction notices through MessageApi.record.
 */
package com.garleria.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileApi {

	/** Topics and comments, oldest first: id, mid, content, province, city, eid, picture, time, pubdate, topicid (comments), commentid. */
	public static final List<Map<String, Object>> TOPICS = new ArrayList<Map<String, Object>>();
	/** "userId:topicId" of each topic like. */
	static final Set<String> TOPIC_LIKES = new HashSet<String>();
	/** upload token -> "album" / "bg" / "avatar", what the file uploaded with it becomes. */
	static final Map<String, String> TOKEN_KINDS = new HashMap<String, String>();
	/** user id -> the user's background picture. */
	static final Map<Integer, String> BACKGROUNDS = new HashMap<Integer, String>();
	/** ask ids whose work its author deleted. */
	static final Set<String> DELETED_WORKS = new HashSet<String>();
	/** user id -> ids of the pictures the user collected, oldest first. */
	static final Map<Integer, Set<String>> PICTURES = new HashMap<Integer, Set<String>>();
	/** "userId:otherId" -> the remark the user gave the other. */
	static final Map<String, String> MARKS = new HashMap<String, String>();
	/** "userId:topicId" of each report. */
	static final Set<String> REPORTS = new HashSet<String>();
	private static int nextTopicId = 100;

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("student_center_quiz_del", ProfileApi::deleteAsk);
		t.put("del_work", r -> {
			if (!mine(r)) {
				return ApiServer.failSession();
			}
			DELETED_WORKS.add(r.p("askid"));
			return ApiServer.ok("");
		});
		t.put("my_work", ProfileApi::works);
		t.put("get_ablum_token", r -> token(r, "album"));
		t.put("student_ablum", r -> ApiServer.page(album(r.p("id"), r), r));
		t.put("my_focus", r -> partners(r, true));
		t.put("my_fans", r -> partners(r, false));
		t.put("add_focus", r -> follow(r, true));
		t.put("del_focus", r -> follow(r, false));
		t.put("collect_pic", ProfileApi::collectedPictures);
		t.put("other_theme", r -> ApiServer.page(topics(r, r.p("uid"), ""), r));
		t.put("my_theme", r -> ApiServer.page(topics(r, r.p("mid"), ""), r));
		t.put("student_index", ProfileApi::studentIndex);
		t.put("partner", ProfileApi::partner);
		t.put("add_mark", ProfileApi::mark);
		t.put("edit_mark", ProfileApi::mark);
		t.put("get_bg_token", r -> token(r, "bg"));
		t.put("get_other_token", r -> token(r, "8".equals(r.p("mediatype")) ? "avatar" : "other"));
		t.put("like_v7", ProfileApi::like);
		t.put("report_circle", ProfileApi::report);
	}

	/** True when the session's member is mid. */
	static boolean mine(ApiServer.Req r) {
		Store.User me = r.me();
		return me != null && String.valueOf(me.id).equals(r.p("mid"));
	}

	/** STUDENT_CENTER_QUIZ_DEL: the session's member deletes an ask of his. */
	static Map<String, Object> deleteAsk(ApiServer.Req r) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		Map<String, Object> ask = MessageApi.ask(r.p("askid"));
		if (ask == null || !r.p("mid").equals(String.valueOf(ask.get("mid")))) {
			return ApiServer.fail("问题不存在");
		}
		Store.ASKS.remove(ask);
		return ApiServer.ok("");
	}

	/** MY_WORK: the works of KaoApi less those their author deleted. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> works(ApiServer.Req r) {
		Map<String, Object> m = KaoApi.works(r);
		((List<Map<String, Object>>) m.get("data")).removeIf(w -> DELETED_WORKS.contains(String.valueOf(w.get("id"))));
		return m;
	}

	/** An upload token for the session's member (mid), whose file becomes the given kind of picture. */
	static Map<String, Object> token(ApiServer.Req r, String kind) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		String token = Uploads.newToken(r.me());
		TOKEN_KINDS.put(token, kind);
		return ApiServer.ok(token);
	}

	/** Called by Uploads for each stored file: an avatar or background upload becomes the member's. */
	static void stored(Uploads.StoredFile f) {
		Store.User u = Store.USERS.get(Uploads.TOKENS.get(f.token));
		if (u != null && "avatar".equals(TOKEN_KINDS.get(f.token))) {
			u.face = f.url;
		} else if (u != null && "bg".equals(TOKEN_KINDS.get(f.token))) {
			BACKGROUNDS.put(u.id, f.url);
		}
	}

	/** The files of a kind user id uploaded, newest first. */
	static List<Uploads.StoredFile> uploaded(String id, String kind) {
		List<Uploads.StoredFile> out = new ArrayList<Uploads.StoredFile>();
		for (Uploads.StoredFile f : Uploads.FILES.values()) {
			if (kind.equals(TOKEN_KINDS.get(f.token)) && id.equals(String.valueOf(Uploads.TOKENS.get(f.token)))) {
				out.add(f);
			}
		}
		out.sort((a, b) -> b.id - a.id);
		return out;
	}

	/** A picture as the Image bean reads it. */
	static Map<String, Object> image(Object id, String url) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("pic", url);
		m.put("thumbpic", url);
		m.put("width", 400);
		m.put("height", 400);
		return m;
	}

	/** STUDENT_ABLUM: the photos user id added to the album, then the pictures of the asks. */
	static List<Object> album(String id, ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Uploads.StoredFile f : uploaded(id, "album")) {
			out.add(image(f.id, f.url));
		}
		for (Map<String, Object> a : KaoApi.asksOf(id)) {
			if (a.get("picture") instanceof List) {
				out.addAll((List<?>) a.get("picture"));
			}
		}
		return out;
	}

	/** MY_FOCUS / MY_FANS: whom user mid follows, or who follows mid, as the session sees them (FanAndFollow / User rows). */
	static Map<String, Object> partners(ApiServer.Req r, boolean follows) {
		Store.User owner = Store.user(r.p("mid"));
		if (owner == null) {
			return ApiServer.fail("用户不存在");
		}
		List<Object> out = new ArrayList<Object>();
		for (Store.User u : Store.USERS.values()) {
			if (follows ? owner.follows.contains(u.id) : u.follows.contains(owner.id)) {
				out.add(partner(u, r.me()));
			}
		}
		return ApiServer.page(out, r);
	}

	/** ADD_FOCUS / DEL_FOCUS: the session's member id follows (or no longer follows) member mid. */
	static Map<String, Object> follow(ApiServer.Req r, boolean add) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("id"))) {
			return ApiServer.failSession();
		}
		Store.User target = Store.user(r.p("mid"));
		if (target == null || target.id == me.id) {
			return ApiServer.fail("用户不存在");
		}
		if (add) {
			me.follows.add(target.id);
		} else {
			me.follows.remove(target.id);
		}
		Map<String, Object> m = ApiServer.ok("");
		m.put("count", Store.fansCount(target));
		return m;
	}

	/**
	 * STUDENT_INDEX: KaoApi's student page with what this area keeps: whether viewer mid follows the student (1) or
	 * not (2), the viewer's remark for him as rname, his background and his topics.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> studentIndex(ApiServer.Req r) {
		Map<String, Object> m = KaoApi.studentIndex(r);
		if (!Boolean.TRUE.equals(m.get("success"))) {
			return m;
		}
		Map<String, Object> data = (Map<String, Object>) m.get("data");
		Map<String, Object> member = (Map<String, Object>) data.get("member");
		Store.User u = Store.user(String.valueOf(member.get("id")));
		Store.User viewer = Store.user(r.p("mid"));
		member.put("isFoucs", viewer != null && viewer.follows.contains(u.id) ? 1 : 2);
		String mark = viewer == null ? null : MARKS.get(viewer.id + ":" + u.id);
		if (mark != null) {
			member.put("rname", mark);
		}
		member.put("backgroundimgage", BACKGROUNDS.containsKey(u.id) ? BACKGROUNDS.get(u.id) : "");
		data.put("subject", topics(r, String.valueOf(u.id), ""));
		return m;
	}

	/** PARTNER: the fans and follows of student id as viewer mid sees them (the groups are the group area's). */
	static Map<String, Object> partner(ApiServer.Req r) {
		Store.User owner = Store.user(r.p("id"));
		if (owner == null) {
			return ApiServer.fail("用户不存在");
		}
		List<Object> fans = new ArrayList<Object>();
		List<Object> follows = new ArrayList<Object>();
		for (Store.User u : Store.USERS.values()) {
			if (u.follows.contains(owner.id)) {
				fans.add(partner(u, r.me()));
			}
			if (owner.follows.contains(u.id)) {
				follows.add(partner(u, r.me()));
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("fans", fans);
		data.put("follow", follows);
		data.put("groups", new ArrayList<Object>());
		return ApiServer.ok(data);
	}

	/** ADD_MARK / EDIT_MARK: the session's member mid names member id rname for himself. */
	static Map<String, Object> mark(ApiServer.Req r) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		if (Store.user(r.p("id")) == null || r.p("rname").isEmpty()) {
			return ApiServer.fail("备注不能为空");
		}
		MARKS.put(r.p("mid") + ":" + r.p("id"), r.p("rname"));
		return ApiServer.ok("");
	}

	/** LIKE_V7: the session's member mid likes topic id, or takes his like back. */
	static Map<String, Object> like(ApiServer.Req r) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		Map<String, Object> t = topic(r.p("id"));
		if (t == null) {
			return ApiServer.fail("主题不存在");
		}
		String key = r.p("mid") + ":" + r.p("id");
		boolean like = TOPIC_LIKES.add(key);
		if (!like) {
			TOPIC_LIKES.remove(key);
		}
		t.put("zan", Math.max(0, HomeApi.num(t.get("zan")) + (like ? 1 : -1)));
		if (like) {
			MessageApi.record("topiczan", r.me(), Store.user(String.valueOf(t.get("mid"))), t);
		}
		Map<String, Object> m = ApiServer.ok("");
		m.put("count", HomeApi.num(t.get("zan")));
		return m;
	}

	/** REPORT_CIRCLE / CIRCLE_DETAIL_REPORT: the session's member reports topic or comment id, once. */
	static Map<String, Object> report(ApiServer.Req r) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		Map<String, Object> t = topic(r.p("id"));
		if (t == null) {
			return ApiServer.fail("主题不存在");
		}
		if (!REPORTS.add(r.p("mid") + ":" + r.p("id"))) {
			return ApiServer.fail("您已经举报过了");
		}
		return ApiServer.ok("");
	}

	static Map<String, Object> partner(Store.User u, Store.User viewer) {
		Map<String, Object> m = Store.userJson(u, viewer);
		m.put("content", u.sign);
		m.put("rname", u.truename);
		return m;
	}

	/** COLLECT_PIC: the pictures user mid collected, newest first. */
	static Map<String, Object> collectedPictures(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		Set<String> ids = PICTURES.get(Store.parseInt(r.p("mid")));
		if (ids != null) {
			for (String id : ids) {
				Map<String, Object> pic = picture(id);
				if (pic != null) {
					out.add(0, pic);
				}
			}
		}
		return ApiServer.page(out, r);
	}

	/** The picture of that id among the asks' and topics' pictures, with its author as member. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> picture(String id) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Store.ASKS);
		rows.addAll(TOPICS);
		for (Map<String, Object> a : rows) {
			if (a.get("picture") instanceof List) {
				for (Map<String, Object> p : (List<Map<String, Object>>) a.get("picture")) {
					if (id.equals(String.valueOf(p.get("id")))) {
						Map<String, Object> m = new LinkedHashMap<String, Object>(p);
						Store.User author = Store.user(String.valueOf(a.get("mid")));
						if (author != null) {
							m.put("member", Store.memberJson(author));
						}
						return m;
					}
				}
			}
		}
		return null;
	}

	/** The topics (not comments) of author uid (any when ""), of art direction eid (any when ""), newest first. */
	static List<Object> topics(ApiServer.Req r, String uid, String eid) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> t : TOPICS) {
			if (!t.containsKey("topicid") && (uid.isEmpty() || uid.equals(String.valueOf(t.get("mid"))))
					&& (eid.isEmpty() || "0".equals(eid) || eid.equals(String.valueOf(t.get("eid"))))) {
				out.add(0, themeJson(t, r.me()));
			}
		}
		return out;
	}

	static Map<String, Object> topic(String id) {
		for (Map<String, Object> t : TOPICS) {
			if (id.equals(String.valueOf(t.get("id")))) {
				return t;
			}
		}
		return null;
	}

	/** A topic or comment as the Theme bean reads it, seen by the viewer. */
	static Map<String, Object> themeJson(Map<String, Object> t, Store.User viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(t);
		Store.User author = Store.user(String.valueOf(t.get("mid")));
		if (author != null) {
			m.put("member", Store.memberJson(author));
			m.put("isteacher", author.isTeacher);
		}
		m.put("isSelf", viewer != null && String.valueOf(viewer.id).equals(String.valueOf(t.get("mid"))));
		m.put("isZan", viewer != null && TOPIC_LIKES.contains(viewer.id + ":" + t.get("id")));
		Map<String, Object> replied = t.get("commentid") == null ? null : topic(String.valueOf(t.get("commentid")));
		if (replied != null) {
			Store.User to = Store.user(String.valueOf(replied.get("mid")));
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", replied.get("id"));
			c.put("content", replied.get("content"));
			c.put("studentid", String.valueOf(replied.get("mid")));
			c.put("username", to == null ? "" : to.username);
			m.put("comment", c);
			if (to != null) {
				m.put("cmember", Store.memberJson(to));
			}
		}
		return m;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
