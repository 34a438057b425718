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

	/** Topics and comments, oldest first: id, mid, content, province, city, eid, picture, pubdate, topicid (comments), commentid. */
	public static final List<Map<String, Object>> TOPICS = new ArrayList<Map<String, Object>>();
	/** "userId:topicId" of each topic like. */
	static final Set<String> TOPIC_LIKES = new HashSet<String>();
	/** upload token -> "album" / "bg" / "avatar" / "topic" / "other", what the file uploaded with it becomes. */
	static final Map<String, String> TOKEN_KINDS = new HashMap<String, String>();
	/** user id -> the user's background picture. */
	public static final Map<Integer, String> BACKGROUNDS = new HashMap<Integer, String>();
	/** ask ids whose work its author deleted. */
	static final Set<String> DELETED_WORKS = new HashSet<String>();
	/** user id -> ids of the pictures the user collected, oldest first. */
	static final Map<Integer, Set<String>> PICTURES = new HashMap<Integer, Set<String>>();
	/** "userId:otherId" -> the remark the user gave the other. */
	static final Map<String, String> MARKS = new HashMap<String, String>();
	/** ids of the avatar pictures their owners deleted. */
	static final Set<Integer> DELETED_AVATARS = new HashSet<Integer>();
	/** user id -> birthday (yyyy-MM-dd). */
	static final Map<Integer, String> BIRTHDAYS = new HashMap<Integer, String>();
	/** "userId:topicId" of each report. */
	static final Set<String> REPORTS = new HashSet<String>();
	private static int nextTopicId = 100;

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("recommer_org", ProfileApi::recommendedOrgs);
		t.put("student_center_quiz_del", ProfileApi::deleteAsk);
		t.put("del_work", r -> {
			if (!mine(r)) {
				return ApiServer.failSession();
			}
			Map<String, Object> ask = MessageApi.ask(r.p("askid"));
			if (ask == null || !r.p("mid").equals(String.valueOf(ask.get("mid")))) {
				return ApiServer.fail("作品不存在");
			}
			DELETED_WORKS.add(r.p("askid"));
			return ApiServer.ok("");
		});
		t.put("my_work", ProfileApi::works);
		t.put("get_ablum_token", r -> token(r, "album"));
		t.put("student_ablum", r -> ApiServer.page(album(r.p("id")), r));
		t.put("my_focus", r -> partners(r, true));
		t.put("my_fans", r -> partners(r, false));
		t.put("add_focus", r -> follow(r, true));
		t.put("del_focus", r -> follow(r, false));
		t.put("collect_pic", ProfileApi::collectedPictures);
		t.put("works_collect", r -> collect(r, true));
		t.put("works_cancel_collect", r -> collect(r, false));
		t.put("works_library", r -> ApiServer.page(pictureRows(KaoApi.pictures(r.p("eid"), ""), r), r));
		t.put("searcher_library_photo", r -> ApiServer.page(pictureRows(KaoApi.pictures("", r.p("keyword")), r), r));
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
		t.put("edid_user_info", ProfileApi::editInfo);
		t.put("edit_user_info_v9", ProfileApi::editInfo);
		t.put("teacher_detial_v2", ProfileApi::teacherDetail);
		t.put("get_user_info_v9", ProfileApi::userInfo);
		t.put("other_user_info_v9", ProfileApi::userInfo);
		t.put("setting_avatar", r -> avatar(r, true));
		t.put("del_avatar", r -> avatar(r, false));
		// a training class's page is the training area's to describe (registered before this class); any other page,
		// such as a banner's, shares the site, since the web page reads the answer's data whatever the id
		ApiServer.Handler classShare = t.get("get_org_share_info");
		t.put("get_org_share_info", r -> {
			Map<String, Object> m = classShare == null ? null : classShare.handle(r);
			return m != null && Boolean.TRUE.equals(m.get("success")) ? m : siteShare(r);
		});
		// a teacher's answers and works: the ask and teacher areas may answer these first
		t.putIfAbsent("comment_list", r -> ApiServer.page(answered(r.p("id")), r));
		t.putIfAbsent("honor_production_v2", r -> ApiServer.page(works(r.p("id")), r));
		t.putIfAbsent("honor_production", r -> ApiServer.ok(works(r.p("mid"))));
		t.putIfAbsent("teacher_introduce", ProfileApi::teacherIntroduce);
		t.put("social_circle_list", r -> ApiServer.page(topics(r, "", r.p("eid")), r));
		t.put("upload_theme_pic", r -> token(r, "topic"));
		t.put("add_theme", ProfileApi::addTopic);
		t.put("circle_detail_top", r -> {
			Map<String, Object> topic = topic(r.p("id"));
			return topic == null || topic.containsKey("topicid") ? ApiServer.fail("主题不存在") : ApiServer.ok(themeJson(topic, r.me()));
		});
		t.put("circle_detail_comment_list", ProfileApi::comments);
		t.put("circle_detail_add_comment", ProfileApi::addComment);
		t.put("circle_detail_del_comment", r -> delete(r, true));
		t.put("remove_myreply", r -> delete(r, true));
		t.put("delete_theme", r -> delete(r, false));
		t.put("circle_detail_report", ProfileApi::report);
		t.put("my_reply", ProfileApi::replies);
		t.put("message_remind", ProfileApi::reminders);
		t.put("report_message", r -> {
			if (!mine(r)) {
				return ApiServer.failSession();
			}
			return REPORTS.add(r.p("mid") + ":remind" + r.p("id")) ? ApiServer.ok("") : ApiServer.fail("您已经举报过了");
		});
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
	static List<Object> album(String id) {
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
		member.put("birthday", BIRTHDAYS.containsKey(u.id) ? BIRTHDAYS.get(u.id) : "");
		member.put("backgroundimgage", BACKGROUNDS.containsKey(u.id) ? BACKGROUNDS.get(u.id) : "");
		data.put("subject", topics(r, String.valueOf(u.id), ""));
		return m;
	}

	/**
	 * EDID_USER_INFO / EDIT_USER_INFO_V9: the session's member mid changes what the request carries: sex (sent from 1,
	 * kept from 0 as registration keeps it), province and city, grade, age, major (category, with the direction under
	 * it that came along, else none), school, birthday, nickname (username, not empty) and signature (content).
	 */
	static Map<String, Object> editInfo(ApiServer.Req r) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		Store.User u = r.me();
		if (r.params.containsKey("username") && r.p("username").isEmpty()) {
			return ApiServer.fail("昵称不能为空");
		}
		if (!r.p("sex").isEmpty()) {
			u.sex = String.valueOf(Store.parseInt(r.p("sex")) - 1);
		}
		if (!r.p("category").isEmpty()) {
			u.eid = Store.parseInt(r.p("category"));
			u.direction = r.i("direction", 0);
		}
		if (!r.p("birthday").isEmpty()) {
			BIRTHDAYS.put(u.id, r.p("birthday"));
		}
		u.province = or(r.p("province"), u.province);
		u.city = or(r.p("city"), u.city);
		u.grade = or(r.p("grade"), u.grade);
		u.age = or(r.p("age"), u.age);
		u.schoolname = or(r.p("schoolname"), u.schoolname);
		u.username = or(r.p("username"), u.username);
		u.sign = r.params.containsKey("content") ? r.p("content") : u.sign;
		return ApiServer.ok("");
	}

	static String or(String v, String old) {
		return v.isEmpty() ? old : v;
	}

	/** PARTNER: the fans, follows and groups of student id as viewer mid sees them. */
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
		data.put("groups", GroupApi.groups(owner, "", r.p("mid")));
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
		return ApiServer.page(pictureRows(out, r), r);
	}

	/** WORKS_COLLECT / WORKS_CANCEL_COLLECT: the session's member mid collects picture id, or no longer does. */
	static Map<String, Object> collect(ApiServer.Req r, boolean add) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		if (picture(r.p("id")) == null) {
			return ApiServer.fail("图片不存在");
		}
		Set<String> ids = PICTURES.get(r.me().id);
		if (ids == null) {
			ids = new LinkedHashSet<String>();
			PICTURES.put(r.me().id, ids);
		}
		if (add) {
			ids.add(r.p("id"));
		} else {
			ids.remove(r.p("id"));
		}
		return ApiServer.ok("");
	}

	/** WORKS_LIBRARY / SEARCHER_LIBRARY_PHOTO / COLLECT_PIC rows with their author, and whether the session's member collected or follows. */
	@SuppressWarnings("unchecked")
	static List<Object> pictureRows(List<Object> pictures, ApiServer.Req r) {
		Store.User me = r.me();
		List<Object> out = new ArrayList<Object>();
		for (Object o : pictures) {
			String id = String.valueOf(((Map<String, Object>) o).get("id"));
			Map<String, Object> m = picture(id);
			if (m == null) {
				continue;
			}
			int count = 0;
			for (Set<String> ids : PICTURES.values()) {
				count += ids.contains(id) ? 1 : 0;
			}
			Object member = m.get("member");
			Store.User author = member == null ? null : Store.user(String.valueOf(((Map<String, Object>) member).get("id")));
			m.put("isCollect", me != null && PICTURES.containsKey(me.id) && PICTURES.get(me.id).contains(id));
			m.put("collectcount", count);
			m.put("isFouce", me != null && author != null && me.follows.contains(author.id) ? 1 : 2);
			out.add(m);
		}
		return out;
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
		// a comment that answers another comment carries that comment and its author; the screens read "comment" always
		Map<String, Object> replied = t.get("commentid") == null ? null : topic(String.valueOf(t.get("commentid")));
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		if (replied != null) {
			Store.User to = Store.user(String.valueOf(replied.get("mid")));
			c.put("id", replied.get("id"));
			c.put("content", replied.get("content"));
			c.put("studentid", String.valueOf(replied.get("mid")));
			c.put("username", to == null ? "" : to.username);
			if (to != null) {
				m.put("cmember", Store.memberJson(to));
			}
		}
		m.put("comment", c);
		return m;
	}

	/** TEACHER_DETIAL_V2: teacher id's page as viewer mid sees it (TeacherDetailV2Bean); isFocus 3 on one's own. */
	static Map<String, Object> teacherDetail(ApiServer.Req r) {
		Store.User u = Store.user(r.p("id"));
		if (u == null || !u.isTeacher) {
			return ApiServer.fail("老师不存在");
		}
		Store.User viewer = Store.user(r.p("mid"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(u.id));
		m.put("username", u.username);
		m.put("face", u.face);
		m.put("province", u.province);
		m.put("schoolname", u.schoolname);
		m.put("pro", Store.directionName(u.eid));
		m.put("content", u.content);
		m.put("orgid", u.orgid);
		m.put("orgname", u.orgname);
		m.put("phone", "");
		m.put("experience", "");
		m.put("star", "5");
		m.put("reply", answered(String.valueOf(u.id)).size());
		m.put("commentcount", "0");
		m.put("workscount", works(String.valueOf(u.id)).size());
		m.put("fans", Store.fansCount(u));
		m.put("follow", u.follows.size());
		m.put("circle", topics(r, String.valueOf(u.id), "").size());
		m.put("groups", GroupApi.groups(u, "", r.p("mid")).size());
		m.put("isFocus", viewer == null ? 2 : viewer.id == u.id ? 3 : viewer.follows.contains(u.id) ? 1 : 2);
		m.put("backgroundimgage", BACKGROUNDS.containsKey(u.id) ? BACKGROUNDS.get(u.id) : "");
		m.put("recommentdurl", "");
		m.put("recommendpic", "");
		m.put("works", works(String.valueOf(u.id)));
		m.put("courses", new ArrayList<Object>());
		m.put("edu", new ArrayList<Object>());
		m.put("comment", new ArrayList<Object>());
		return ApiServer.ok(m);
	}

	/** GET_USER_INFO_V9 / OTHER_USER_INFO_V9: member mid as viewer id sees him (User), with his avatars, the one in use first. */
	static Map<String, Object> userInfo(ApiServer.Req r) {
		Store.User u = Store.user(r.p("mid"));
		if (u == null) {
			return ApiServer.fail("用户不存在");
		}
		Map<String, Object> m = Store.userJson(u, Store.user(r.p("id")));
		List<Object> images = new ArrayList<Object>();
		for (Uploads.StoredFile f : uploaded(String.valueOf(u.id), "avatar")) {
			if (!DELETED_AVATARS.contains(f.id)) {
				images.add(f.url.equals(u.face) ? 0 : images.size(), image(f.id, f.url));
			}
		}
		m.put("imageList", images);
		return ApiServer.ok(m);
	}

	/** SETTING_AVATAR / DEL_AVATAR: the session's member mid makes his avatar picture id (at pic) the one in use, or deletes it. */
	static Map<String, Object> avatar(ApiServer.Req r, boolean use) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		for (Uploads.StoredFile f : uploaded(r.p("mid"), "avatar")) {
			if (String.valueOf(f.id).equals(r.p("id"))) {
				if (use) {
					r.me().face = f.url;
				} else if (f.url.equals(r.me().face)) {
					return ApiServer.fail("不能删除头像");
				} else {
					DELETED_AVATARS.add(f.id);
				}
				return ApiServer.ok("");
			}
		}
		return ApiServer.fail("图片不存在");
	}

	/** GET_ORG_SHARE_INFO of a page that names no training class: the site's share (ShareInfo: title, content, litpic, urls). */
	static Map<String, Object> siteShare(ApiServer.Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("title", "艺考");
		m.put("content", "艺考生的学习社区");
		m.put("litpic", r.url("/files/splash.png"));
		m.put("urls", r.url("/m3.5.php?"));
		return ApiServer.ok(m);
	}

	/** TEACHER_INTRODUCE: teacher id as the Teacher bean reads it, with his works. */
	static Map<String, Object> teacherIntroduce(ApiServer.Req r) {
		Store.User u = Store.user(r.p("id"));
		if (u == null) {
			return ApiServer.fail("老师不存在");
		}
		Store.User viewer = r.me();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(u.id));
		m.put("username", u.username);
		m.put("face", u.face);
		m.put("school", u.schoolname);
		m.put("pro", Store.directionName(u.eid));
		m.put("content", u.content);
		m.put("reply", answered(String.valueOf(u.id)).size());
		m.put("isFocus", viewer == null ? 2 : viewer.id == u.id ? 3 : viewer.follows.contains(u.id) ? 1 : 2);
		m.put("representWorks", works(String.valueOf(u.id)));
		m.put("teacherWorks", new ArrayList<Object>());
		m.put("auth", u.verified);
		m.put("isTeacher", u.isTeacher);
		return ApiServer.ok(m);
	}

	/** The asks member id replied to, newest reply first, with their authors (Ask rows). */
	static List<Object> answered(String id) {
		List<Object> out = new ArrayList<Object>();
		Set<String> seen = new HashSet<String>();
		for (int i = MessageApi.EVENTS.size() - 1; i >= 0; i--) {
			Map<String, Object> e = MessageApi.EVENTS.get(i);
			Map<String, Object> a = MessageApi.ask(String.valueOf(e.get("askid")));
			if ("reply".equals(e.get("kind")) && id.equals(String.valueOf(e.get("from"))) && a != null && seen.add(String.valueOf(a.get("id")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(a);
				Store.User author = Store.user(String.valueOf(a.get("mid")));
				if (author != null) {
					row.put("member", Store.memberJson(author));
				}
				out.add(row);
			}
		}
		return out;
	}

	/** The works teacher id uploaded (x:mediatype 10; his certificates are 9), newest first, as Image / ProPic rows. */
	static List<Object> works(String id) {
		List<Object> out = new ArrayList<Object>();
		for (Uploads.StoredFile f : uploaded(id, "other")) {
			if ("10".equals(f.vars.get("x:mediatype"))) {
				out.add(image(f.id, f.url));
			}
		}
		return out;
	}

	/** ADD_THEME: the session's member mid posts a topic with the pictures uploaded under the ids in picid. */
	static Map<String, Object> addTopic(ApiServer.Req r) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		if (r.p("content").isEmpty()) {
			return ApiServer.fail("请填写文字信息!");
		}
		List<Object> pictures = new ArrayList<Object>();
		for (String id : r.p("picid").split(",")) {
			for (Uploads.StoredFile f : Uploads.FILES.values()) {
				if (String.valueOf(f.id).equals(id.trim())) {
					pictures.add(image(f.id, f.url));
				}
			}
		}
		Map<String, Object> t = row(r);
		t.put("sid", r.p("sid"));
		t.put("picture", pictures);
		t.put("pic", pictures.isEmpty() ? null : pictures.get(0));
		t.put("zan", 0);
		t.put("commentcount", 0);
		t.put("click", "0");
		TOPICS.add(t);
		return ApiServer.ok("");
	}

	/** A new topic or comment row of the session's member with the request's text and place. */
	static Map<String, Object> row(ApiServer.Req r) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("id", ++nextTopicId);
		t.put("mid", r.p("mid"));
		t.put("content", r.p("content"));
		t.put("province", r.p("province"));
		t.put("city", r.p("city"));
		t.put("eid", r.p("eid"));
		t.put("ename", Store.directionName(Store.parseInt(r.p("eid"))));
		t.put("pubdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return t;
	}

	/** CIRCLE_DETAIL_COMMENT_LIST: the comments of topic id, oldest first. */
	static Map<String, Object> comments(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : TOPICS) {
			if (r.p("id").equals(String.valueOf(c.get("topicid")))) {
				out.add(themeJson(c, r.me()));
			}
		}
		return ApiServer.page(out, r);
	}

	/**
	 * CIRCLE_DETAIL_ADD_COMMENT: the session's member mid comments on topic id, or replies to its comment commentid;
	 * the topic's author (or the comment's) gets a reminder and an interaction notice.
	 */
	static Map<String, Object> addComment(ApiServer.Req r) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		Map<String, Object> topic = topic(r.p("id"));
		if (topic == null || topic.containsKey("topicid")) {
			return ApiServer.fail("主题不存在");
		}
		if (r.p("content").isEmpty()) {
			return ApiServer.fail("请输入内容");
		}
		Map<String, Object> replied = topic(r.p("commentid"));
		Map<String, Object> c = row(r);
		c.put("topicid", topic.get("id"));
		if (replied != null && topic.get("id").equals(replied.get("topicid"))) {
			c.put("commentid", replied.get("id"));
		}
		TOPICS.add(c);
		topic.put("commentcount", HomeApi.num(topic.get("commentcount")) + 1);
		Map<String, Object> to = c.containsKey("commentid") ? replied : topic;
		MessageApi.record("comment", r.me(), Store.user(String.valueOf(to.get("mid"))), topic);
		return ApiServer.ok("");
	}

	/** CIRCLE_DETAIL_DEL_COMMENT / REMOVE_MYREPLY (a comment) and DELETE_THEME (a topic with its comments): the author mid deletes it. */
	static Map<String, Object> delete(ApiServer.Req r, boolean comment) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		Map<String, Object> t = topic(r.p("id"));
		if (t == null || t.containsKey("topicid") != comment || !r.p("mid").equals(String.valueOf(t.get("mid")))) {
			return ApiServer.fail("只能删除自己的内容");
		}
		TOPICS.removeIf(c -> c == t || t.get("id").equals(c.get("topicid")));
		Map<String, Object> topic = comment ? topic(String.valueOf(t.get("topicid"))) : null;
		if (topic != null) {
			topic.put("commentcount", Math.max(0, HomeApi.num(topic.get("commentcount")) - 1));
		}
		return ApiServer.ok("");
	}

	/** MY_REPLY: the comments member mid wrote, newest first, each with what it answered (mtype 1 a topic, 2 a comment). */
	static Map<String, Object> replies(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : TOPICS) {
			Map<String, Object> topic = topic(String.valueOf(c.get("topicid")));
			if (topic != null && r.p("mid").equals(String.valueOf(c.get("mid")))) {
				Map<String, Object> m = themeJson(c, r.me());
				Map<String, Object> answered = c.containsKey("commentid") ? topic(String.valueOf(c.get("commentid"))) : topic;
				m.put("comment", answered == null ? topic : reference(topic, answered, c.containsKey("commentid") ? 2 : 1));
				Store.User to = Store.user(String.valueOf((answered == null ? topic : answered).get("mid")));
				if (to != null) {
					m.put("cmember", Store.memberJson(to));
				}
				out.add(0, m);
			}
		}
		return ApiServer.page(out, r);
	}

	/** A Comment bean that points at topic, with the text of what was answered. */
	static Map<String, Object> reference(Map<String, Object> topic, Map<String, Object> answered, int mtype) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", topic.get("id"));
		c.put("commentid", answered.get("id"));
		c.put("mtype", mtype);
		c.put("content", answered.get("content"));
		c.put("comment", answered.get("content"));
		return c;
	}

	/**
	 * MESSAGE_REMIND: what others did to member mid's topics and comments, newest first (MessageRemind rows): a
	 * comment on his comment (mtype 2) or on his topic (mtype 3).
	 */
	static Map<String, Object> reminders(ApiServer.Req r) {
		if (!mine(r)) {
			return ApiServer.failSession();
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : TOPICS) {
			Map<String, Object> topic = topic(String.valueOf(c.get("topicid")));
			Map<String, Object> answered = c.containsKey("commentid") ? topic(String.valueOf(c.get("commentid"))) : topic;
			Store.User from = Store.user(String.valueOf(c.get("mid")));
			if (topic == null || answered == null || from == null || from.id == r.me().id
					|| !r.p("mid").equals(String.valueOf(answered.get("mid")))) {
				continue;
			}
			Map<String, Object> content = reference(topic, c, c.containsKey("commentid") ? 2 : 3);
			content.put("comment", answered.get("content"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", c.get("id"));
			m.put("content", content);
			m.put("member", Store.memberJson(from));
			m.put("pubdate", c.get("pubdate"));
			m.put("province", c.get("province"));
			m.put("city", c.get("city"));
			m.put("ename", c.get("ename"));
			out.add(0, m);
		}
		return ApiServer.page(out, r);
	}

	/** RECOMMER_ORG: the site's page of the institutions it recommends. */
	static Map<String, Object> recommendedOrgs(ApiServer.Req r) {
		StringBuilder b = new StringBuilder("<ul>");
		for (com.google.gson.JsonElement e : Store.list("trainings")) {
			if (e.getAsJsonObject().get("isrecommend").getAsBoolean()) {
				b.append("<li>").append(ApiServer.esc(e.getAsJsonObject().get("title").getAsString())).append("</li>");
			}
		}
		return ApiServer.html("推荐机构", b.append("</ul>").toString());
	}
}
