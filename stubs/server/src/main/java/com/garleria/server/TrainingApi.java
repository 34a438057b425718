/*
 * Part of the stand-in for the app's API server (see ApiServer): the institutions, their classes, albums, reviews, sign-ups, collections and consults.
 * The institutions are the "trainings" rows of data.json with their details in "org_info"; their classes, albums and the
 * knowledge courses are fixed data too ("train_classes", "org_albums", "knowledge"). Reviews, consults and sign-ups are
 * kept here as the app sends them; collections are KaoApi's. The institution's page, the pages that shares point at and
 * the knowledge and guide pages are plain HTML made from the stored rows.
 */
package com.garleria.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrainingApi {

	/** Reviews, newest first: oid, cid (class id or ""), mid, body, star, pic (file URL or ""), time (ms). */
	public static final List<Map<String, Object>> REVIEWS = new ArrayList<Map<String, Object>>();
	/** Consult clicks, newest first: oid, mid, types (2 phone, 3 online), time. */
	public static final List<Map<String, Object>> CONSULTS = new ArrayList<Map<String, Object>>();
	/** Sign-ups for classes, newest first: cid, oid, mid, username, phone, time. */
	public static final List<Map<String, Object>> SIGNUPS = new ArrayList<Map<String, Object>>();
	/** phone -> the sign-up code last sent to it. */
	public static final Map<String, String> CODES = new HashMap<String, String>();
	/** institution id -> home page visits counted by OFFICIAL_WEBVIEW. */
	static final Map<String, Integer> VISITS = new HashMap<String, Integer>();

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("training_list", TrainingApi::trainingList);
		t.put("collect_org", TrainingApi::collected);
		t.put("training_detail", r -> page(r, org(r.p("id"))));
		t.put("shareorgurl", r -> page(r, org(r.p("id"))));
		t.put("get_org_share_info", TrainingApi::shareInfo);
		t.put("official_webview", TrainingApi::officialWebview);
		t.put("org_details", r -> org(r.p("id")) == null ? ApiServer.fail("机构不存在") : ApiServer.ok(details(org(r.p("id")), r)));
		t.put("train_class_kao_list", r -> ApiServer.page(members(r, SIGNUPS, r.p("id")), r));
		t.put("consult_list", r -> ApiServer.page(members(r, CONSULTS, r.p("id")), r));
		t.put("consult", TrainingApi::consult);
		t.put("train_album_list", TrainingApi::albums);
		t.put("train_album_detail_list", TrainingApi::albumPictures);
		t.put("train_video_list", TrainingApi::videos);
		t.put("org_details_evaluate", r -> ApiServer.page(reviews(r.p("id"), r.p("cid"), r), r));
		t.put("org_details_pic_token", r -> r.me() == null ? ApiServer.failSession() : ApiServer.ok(Uploads.newToken(r.me())));
		t.put("add_evaluate", TrainingApi::addEvaluate);
		t.put("training_class_detail", TrainingApi::classDetail);
		t.put("train_class_course_share", r -> classPage(r));
		t.put("get_code_training_class", TrainingApi::code);
		t.put("org_class_apply", TrainingApi::apply);
		t.put("train_class_list", r -> ApiServer.page(orgList(r, null), r));
		t.put("my_train_class_list", r -> ApiServer.page(orgList(r, signedUpOrgs(r.p("mid"))), r));
		t.put("train_class_course_list", r -> ApiServer.page(courseList(r), r));
		t.put("my_bao_train_course", TrainingApi::mySignups);
		t.put("del_bao_train_class", TrainingApi::cancelSignup);
		t.put("recently_apply", TrainingApi::recentSignups);
		t.put("art_knowledge_category_third", TrainingApi::knowledgePoints);
		t.put("knowledge_list", TrainingApi::knowledgeItems);
		t.put("knowledge_detail", TrainingApi::knowledgePage);
		t.put("knowledge_share", TrainingApi::knowledgePage);
		t.put("searcher_movie", TrainingApi::searchMovies);
		t.put("movie_share", TrainingApi::moviePage);
		t.put("enroll_guide_webviewurl", TrainingApi::guidePage);
		t.put("kao_site_detail", TrainingApi::guidePage);
	}

	// ---- fixed rows ----

	static JsonObject find(String list, String key, String id) {
		for (JsonElement e : Store.list(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** An institution: its "trainings" row with its "org_info" details, or null. */
	static JsonObject org(String id) {
		JsonObject row = find("trainings", "id", id);
		if (row == null) {
			return null;
		}
		JsonObject o = row.deepCopy();
		JsonElement info = Store.DATA.getAsJsonObject("org_info").get(id);
		if (info != null) {
			for (Map.Entry<String, JsonElement> e : info.getAsJsonObject().entrySet()) {
				o.add(e.getKey(), e.getValue());
			}
		}
		return o;
	}

	static List<JsonObject> classesOf(String oid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : Store.list("train_classes")) {
			if (oid == null || e.getAsJsonObject().get("oid").getAsString().equals(oid)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String date(Object millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((Long) millis));
	}

	private static int count(List<Map<String, Object>> rows, String key, String value) {
		int n = 0;
		for (Map<String, Object> m : rows) {
			if (value.equals(String.valueOf(m.get(key)))) {
				n++;
			}
		}
		return n;
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// ---- institutions ----

	/** The institution as a list row: the keys of TrainingBeanInfo, TrainClass and Org (province by name, as the rows show it). */
	static JsonObject orgRow(JsonObject o, ApiServer.Req r) {
		JsonObject m = HomeApi.withUrls(o, r).getAsJsonObject();
		String id = s(o, "id");
		int reviews = reviews(id, "", r).size();
		m.addProperty("commentcount", reviews);
		m.addProperty("comment", reviews);
		m.addProperty("register", o.get("register").getAsInt() + count(SIGNUPS, "oid", id));
		m.addProperty("province", s(o, "provincename"));
		m.remove("member");
		return m;
	}

	/** TRAINING_LIST: HomeApi's institutions with their reviews and sign-ups counted. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> trainingList(ApiServer.Req r) {
		Map<String, Object> m = HomeApi.trainingList(r);
		List<Object> rows = new ArrayList<Object>();
		for (Object o : (List<Object>) m.get("data")) {
			rows.add(orgRow(org(((JsonObject) o).get("id").getAsString()), r));
		}
		m.put("data", rows);
		return m;
	}

	/** COLLECT_ORG: the institutions member mid collected (KaoApi.ORGS), newest collected first. */
	static Map<String, Object> collected(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		Set<String> ids = KaoApi.ORGS.get(Store.parseInt(r.p("mid")));
		for (String id : ids == null ? new LinkedHashSet<String>() : ids) {
			if (org(id) != null) {
				out.add(0, orgRow(org(id), r));
			}
		}
		return ApiServer.page(out, r);
	}

	/** ORG_DETAILS: the institution page (StudioDetailsBean) as member mid sees it. */
	static Map<String, Object> details(JsonObject o, ApiServer.Req r) {
		String id = s(o, "id");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", o.get("id").getAsInt());
		m.put("title", s(o, "title"));
		m.put("litpic", r.url(s(o, "litpic")));
		m.put("thumbpic", r.url(s(o, "litpic")));
		m.put("address", s(o, "address"));
		m.put("tel", s(o, "tel"));
		m.put("url", r.url("/m3.5.php?m=Api&a=training_detail&id=" + id));
		m.put("focus", members(r, SIGNUPS, id).size());
		m.put("consultcount", members(r, CONSULTS, id).size());
		Set<String> collected = KaoApi.ORGS.get(Store.parseInt(r.p("mid")));
		m.put("isFocus", collected != null && collected.contains(id));
		m.put("classId", "");
		m.put("click", o.get("click").getAsInt() + (VISITS.containsKey(id) ? VISITS.get(id) : 0));
		List<Object> courses = new ArrayList<Object>();
		for (JsonObject c : classesOf(id)) {
			courses.add(course(c, r));
		}
		m.put("classesList", courses);
		m.put("classtype", s(o, "classtype"));
		List<Map<String, Object>> reviews = reviews(id, "", r);
		m.put("commentcount", reviews.size());
		m.put("commentList", reviews.subList(0, Math.min(3, reviews.size())));
		m.put("isReg", true);
		m.put("star", o.get("star").getAsFloat());
		m.put("province", o.get("province").getAsInt());
		m.put("member", HomeApi.withUrls(o.get("member"), r));
		int pictures = 0;
		for (JsonElement e : Store.list("org_albums")) {
			if (s(e.getAsJsonObject(), "oid").equals(id)) {
				pictures += e.getAsJsonObject().getAsJsonArray("pics").size();
			}
		}
		m.put("imgcount", String.valueOf(pictures));
		List<Object> others = new ArrayList<Object>();
		for (JsonElement e : Store.list("trainings")) {
			if (!s(e.getAsJsonObject(), "id").equals(id) && others.size() < 3) {
				others.add(orgRow(org(s(e.getAsJsonObject(), "id")), r));
			}
		}
		m.put("orgList", others);
		m.put("auth", o.get("auth").getAsBoolean());
		return m;
	}

	/** The institutions of the filters (auth=1 only certified, type, province, direction or category eid) in the given ids, sorted by sort. */
	static List<JsonObject> orgList(ApiServer.Req r, Set<String> only) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : Store.list("trainings")) {
			JsonObject o = org(s(e.getAsJsonObject(), "id"));
			if ((only == null || only.contains(s(o, "id"))) && (!"1".equals(r.p("auth")) || o.get("auth").getAsBoolean())
					&& HomeApi.matches(r.p("type"), o, "type") && HomeApi.matches(r.p("province"), o, "province")
					&& (HomeApi.matches(r.p("eid"), o, "eid") || HomeApi.matches(r.p("eid"), o, "category"))) {
				out.add(orgRow(o, r));
			}
		}
		String sort = r.p("sort");
		if ("click".equals(sort) || "focus".equals(sort) || "star".equals(sort)) {
			out.sort(Comparator.comparingDouble((JsonObject o) -> -o.get(sort).getAsDouble()));
		}
		return out;
	}

	static Set<String> signedUpOrgs(String mid) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Map<String, Object> m : SIGNUPS) {
			if (mid.equals(String.valueOf(m.get("mid")))) {
				ids.add(String.valueOf(m.get("oid")));
			}
		}
		return ids;
	}

	static Map<String, Object> shareInfo(ApiServer.Req r) {
		JsonObject o = org(r.p("id"));
		if (o == null) {
			return ApiServer.fail("机构不存在");
		}
		return ApiServer.ok(row("title", s(o, "title"), "content", s(o, "address"), "litpic", r.url(s(o, "litpic")),
				"urls", r.url("/m3.5.php?m=Api&a=shareorgurl&id=" + s(o, "id"))));
	}

	static Map<String, Object> officialWebview(ApiServer.Req r) {
		if (org(r.p("id")) == null) {
			return ApiServer.fail("机构不存在");
		}
		VISITS.put(r.p("id"), VISITS.containsKey(r.p("id")) ? VISITS.get(r.p("id")) + 1 : 1);
		return ApiServer.ok("");
	}

	/** Members who signed up for a class of institution id (SIGNUPS) or consulted it (CONSULTS), newest first, once each. */
	static List<Object> members(ApiServer.Req r, List<Map<String, Object>> table, String oid) {
		Store.User viewer = Store.user(r.p("mid"));
		Set<String> seen = new LinkedHashSet<String>();
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : table) {
			Store.User u = Store.user(String.valueOf(m.get("mid")));
			if (u == null || !oid.equals(String.valueOf(m.get("oid"))) || !seen.add(String.valueOf(u.id))) {
				continue;
			}
			// 1 = the viewer follows the member, 2 = does not, 3 = the viewer himself
			int focus = viewer == null ? 2 : viewer.id == u.id ? 3 : viewer.follows.contains(u.id) ? 1 : 2;
			out.add(row("id", String.valueOf(u.id), "face", u.face, "username", u.username, "isFocus", focus,
					"pubdate", date(m.get("time")), "isTeacher", u.isTeacher, "types", m.containsKey("types") ? m.get("types") : 1));
		}
		return out;
	}

	static Map<String, Object> consult(ApiServer.Req r) {
		if (org(r.p("id")) == null || Store.user(r.p("mid")) == null) {
			return ApiServer.fail("咨询失败");
		}
		CONSULTS.add(0, row("oid", r.p("id"), "mid", r.p("mid"), "types", r.i("types", 2), "time", System.currentTimeMillis()));
		return ApiServer.ok("");
	}

	// ---- albums and videos ----

	static Map<String, Object> albums(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : Store.list("org_albums")) {
			JsonObject a = e.getAsJsonObject();
			if (s(a, "oid").equals(r.p("id"))) {
				out.add(row("id", s(a, "id"), "title", s(a, "title"), "litpic", r.url(s(a, "litpic")),
						"number", String.valueOf(a.getAsJsonArray("pics").size())));
			}
		}
		return ApiServer.page(out, r);
	}

	static Map<String, Object> albumPictures(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		JsonObject a = find("org_albums", "id", r.p("albumid"));
		if (a != null) {
			int n = 0;
			for (JsonElement p : a.getAsJsonArray("pics")) {
				String url = r.url(p.getAsString());
				out.add(row("id", a.get("id").getAsInt() * 100 + ++n, "pic", url, "thumbpic", url, "width", 320, "height", 240));
			}
		}
		return ApiServer.page(out, r);
	}

	/** A video as MovieListBean reads it. */
	static Map<String, Object> movieRow(JsonObject v, ApiServer.Req r) {
		Integer plays = MovieApi.PLAYS.get(v.get("id").getAsInt());
		return row("id", v.get("id").getAsInt(), "title", s(v, "title"), "litpic", r.url(s(v, "litpic")), "first", s(v, "first"),
				"second", s(v, "second"), "click", v.get("click").getAsInt() + (plays == null ? 0 : plays));
	}

	static Map<String, Object> videos(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : Store.list("movies")) {
			if (s(e.getAsJsonObject(), "oid").equals(r.p("oid"))) {
				out.add(movieRow(e.getAsJsonObject(), r));
			}
		}
		return ApiServer.page(out, r);
	}

	/** SEARCHER_MOVIE: the videos whose title or description holds the keyword. */
	static Map<String, Object> searchMovies(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : Store.list("movies")) {
			JsonObject v = e.getAsJsonObject();
			if (!r.p("keyword").isEmpty() && (s(v, "title") + " " + s(v, "description")).contains(r.p("keyword"))) {
				out.add(movieRow(v, r));
			}
		}
		return ApiServer.page(out, r);
	}

	// ---- reviews ----

	/** The reviews of institution oid (of class cid when given), newest first, as CommentList rows: those written here, then data.json's. */
	static List<Map<String, Object>> reviews(String oid, String cid, ApiServer.Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		boolean anyClass = cid.isEmpty() || "null".equals(cid);
		for (Map<String, Object> v : REVIEWS) {
			Store.User u = Store.user(String.valueOf(v.get("mid")));
			if (u == null || !oid.equals(v.get("oid")) || !(anyClass || cid.equals(v.get("cid")))) {
				continue;
			}
			Map<String, Object> pic = "".equals(v.get("pic")) ? null : row("pic", v.get("pic"), "thumbpic", v.get("pic"), "width", 320, "height", 240);
			out.add(row("pubdate", date(v.get("time")), "url", "", "body", v.get("body"), "litpic", "", "star", v.get("star"), "pic", pic,
					"member", row("id", String.valueOf(u.id), "username", u.username, "sex", Store.parseInt(u.sex), "face", u.face,
							"isTeacher", u.isTeacher, "studentid", String.valueOf(u.id))));
		}
		for (JsonElement e : Store.list("org_reviews")) {
			JsonObject v = e.getAsJsonObject();
			if (oid.equals(s(v, "oid")) && (anyClass || cid.equals(s(v, "cid")))) {
				JsonObject row = HomeApi.withUrls(v, r).getAsJsonObject();
				row.addProperty("url", "");
				row.addProperty("litpic", "");
				out.add(ApiServer.GSON.fromJson(row, Map.class));
			}
		}
		return out;
	}

	/** ADD_EVALUATE: a student's review of institution id (and class classid) with 1-5 stars and an uploaded picture picid. */
	static Map<String, Object> addEvaluate(ApiServer.Req r) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		if (me.isTeacher) {
			return ApiServer.fail("亲爱的老师!暂不支持你发表评论奥...");
		}
		if (org(r.p("id")) == null || r.p("content").isEmpty()) {
			return ApiServer.fail("评价失败");
		}
		String pic = "";
		for (Uploads.StoredFile f : Uploads.FILES.values()) {
			if (!r.p("picid").isEmpty() && String.valueOf(f.id).equals(r.p("picid"))) {
				pic = f.url;
			}
		}
		int star = (int) Math.round(Double.parseDouble(r.p("star").isEmpty() ? "0" : r.p("star")));
		REVIEWS.add(0, row("oid", r.p("id"), "cid", r.p("classid"), "mid", me.id, "body", r.p("content"),
				"star", Math.max(1, Math.min(5, star)), "pic", pic, "time", System.currentTimeMillis()));
		return ApiServer.ok("");
	}

	// ---- classes and sign-ups ----

	/** A class as the Course bean reads it. */
	static Map<String, Object> course(JsonObject c, ApiServer.Req r) {
		JsonObject o = org(s(c, "oid"));
		return row("id", s(c, "id"), "classid", s(c, "id"), "title", s(c, "title"), "litpic", r.url(s(c, "litpic")),
				"registered", String.valueOf(c.get("registered").getAsInt() + count(SIGNUPS, "cid", s(c, "id"))),
				"first", s(c, "first"), "second", s(c, "second"), "describe", s(c, "description"),
				"orgtitle", o == null ? "" : s(o, "title"), "price", s(c, "price"), "discount", s(c, "discount"), "isBuy", 0, "sort", "");
	}

	static Map<String, Object> classDetail(ApiServer.Req r) {
		JsonObject c = find("train_classes", "id", r.p("id"));
		if (c == null) {
			return ApiServer.fail("班型不存在");
		}
		JsonObject o = org(s(c, "oid"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] {"title", "flag", "discount", "price", "prompt", "numbers", "star", "description", "teachers", "opentime", "content"}) {
			m.put(k, s(c, k));
		}
		m.put("id", c.get("id").getAsInt());
		m.put("oid", c.get("oid").getAsInt());
		m.put("litpic", r.url(s(c, "litpic")));
		m.put("registered", String.valueOf(c.get("registered").getAsInt() + count(SIGNUPS, "cid", s(c, "id"))));
		m.put("comment", String.valueOf(reviews(s(o, "id"), s(c, "id"), r).size()));
		Map<String, Object> info = details(o, r);
		m.put("member", info.get("member"));
		m.put("orgList", info.get("orgList"));
		m.put("orgInfo", info);
		return ApiServer.ok(m);
	}

	/** TRAIN_CLASS_COURSE_LIST: the classes of the filters (type, province, eid) whose title holds keyword, sorted by sort. */
	static List<Object> courseList(ApiServer.Req r) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : classesOf(null)) {
			if (HomeApi.matches(r.p("type"), c, "type") && HomeApi.matches(r.p("province"), c, "province")
					&& (HomeApi.matches(r.p("eid"), c, "eid") || r.p("eid").equals(c.get("eid").getAsString()))
					&& s(c, "title").contains(r.p("keyword"))) {
				found.add(c);
			}
		}
		String sort = r.p("sort");
		if ("click".equals(sort) || "focus".equals(sort)) {
			found.sort(Comparator.comparingInt((JsonObject c) -> -c.get("registered").getAsInt()));
		} else if ("star".equals(sort)) {
			found.sort(Comparator.comparingDouble((JsonObject c) -> -c.get("star").getAsDouble()));
		} else if ("priceasc".equals(sort) || "pricedesc".equals(sort)) {
			found.sort(Comparator.comparingDouble((JsonObject c) -> ("priceasc".equals(sort) ? 1 : -1) * c.get("discount").getAsDouble()));
		}
		List<Object> out = new ArrayList<Object>();
		for (JsonObject c : found) {
			out.add(course(c, r));
		}
		return out;
	}

	/** GET_CODE_TRAINING_CLASS: a sign-up code for the phone, printed on the console as an SMS gateway would send it. */
	static Map<String, Object> code(ApiServer.Req r) {
		String phone = r.p("phone");
		if (!phone.matches("\\d{11}")) {
			return ApiServer.fail("手机号格式不正确");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(phone, code);
		System.out.println("[GET_CODE_TRAINING_CLASS] sign-up code for " + phone + ": " + code);
		return ApiServer.ok("");
	}

	/** ORG_CLASS_APPLY: member mid signs up for class id with the code sent to phone. */
	static Map<String, Object> apply(ApiServer.Req r) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		JsonObject c = find("train_classes", "id", r.p("id"));
		if (c == null) {
			return ApiServer.fail("班型不存在");
		}
		if (r.p("vcode").isEmpty() || !r.p("vcode").equals(CODES.get(r.p("phone")))) {
			return ApiServer.fail("验证码错误");
		}
		for (Map<String, Object> m : SIGNUPS) {
			if (r.p("id").equals(m.get("cid")) && r.p("mid").equals(m.get("mid"))) {
				return ApiServer.fail("你已报名该班型");
			}
		}
		CODES.remove(r.p("phone"));
		SIGNUPS.add(0, row("cid", r.p("id"), "oid", s(c, "oid"), "mid", r.p("mid"), "username", r.p("username"),
				"phone", r.p("phone"), "time", System.currentTimeMillis()));
		return ApiServer.ok("");
	}

	static Map<String, Object> mySignups(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : SIGNUPS) {
			if (r.p("mid").equals(m.get("mid"))) {
				out.add(course(find("train_classes", "id", (String) m.get("cid")), r));
			}
		}
		return ApiServer.page(out, r);
	}

	static Map<String, Object> cancelSignup(ApiServer.Req r) {
		for (Map<String, Object> m : SIGNUPS) {
			if (r.p("id").equals(m.get("cid")) && r.p("mid").equals(m.get("mid"))) {
				SIGNUPS.remove(m);
				return ApiServer.ok("");
			}
		}
		return ApiServer.fail("没有该报名");
	}

	/** RECENTLY_APPLY: the sign-ups for the classes of institution id, newest first, as ApplyBean reads them. */
	static Map<String, Object> recentSignups(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : SIGNUPS) {
			Store.User u = Store.user(String.valueOf(m.get("mid")));
			if (u != null && r.p("id").equals(String.valueOf(m.get("oid")))) {
				out.add(row("username", m.get("username"), "phone", m.get("phone"), "pubdate", date(m.get("time")),
						"classes", s(find("train_classes", "id", (String) m.get("cid")), "title"), "member", Store.memberJson(u)));
			}
		}
		return ApiServer.page(out, r);
	}

	// ---- knowledge courses ----

	/** ART_KNOWLEDGE_CATEGORY_THIRD: the knowledge points of a direction (first level), of a category or of a third-level category. */
	static Map<String, Object> knowledgePoints(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : Store.list("knowledge")) {
			JsonObject k = e.getAsJsonObject();
			if (HomeApi.matches(r.p("eid"), k, "eid") || r.p("eid").equals(s(k, "first")) || r.p("eid").equals(s(k, "third"))) {
				out.add(row("id", k.get("id").getAsInt(), "title", s(k, "title"), "click", k.get("click").getAsInt(), "litpic", r.url(s(k, "litpic"))));
			}
		}
		return ApiServer.page(out, r);
	}

	/** KNOWLEDGE_LIST: the lessons of knowledge point id. */
	static Map<String, Object> knowledgeItems(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		JsonObject k = find("knowledge", "id", r.p("id"));
		if (k != null) {
			for (JsonElement e : k.getAsJsonArray("items")) {
				JsonObject i = e.getAsJsonObject();
				out.add(row("id", i.get("id").getAsInt(), "title", s(i, "title"), "shorttitle", s(i, "shorttitle"),
						"click", i.get("click").getAsInt(), "litpic", r.url(s(i, "litpic"))));
			}
		}
		return ApiServer.page(out, r);
	}

	// ---- web pages ----

	/** TRAINING_DETAIL / SHAREORGURL: the institution's page, with its classes and a link that opens it in the app. */
	static Map<String, Object> page(ApiServer.Req r, JsonObject o) {
		if (o == null) {
			return ApiServer.html("机构不存在", "");
		}
		StringBuilder b = new StringBuilder();
		b.append("<img src=\"").append(r.url(s(o, "litpic"))).append("\">");
		b.append("<p>地址：").append(ApiServer.esc(s(o, "address"))).append("</p>");
		b.append("<p><a href=\"javascript:android.cellPhone('").append(s(o, "tel")).append("')\">电话：")
				.append(s(o, "tel")).append("</a></p><ul>");
		for (JsonObject c : classesOf(s(o, "id"))) {
			b.append("<li>").append(ApiServer.esc(s(c, "title"))).append(" ").append(s(c, "discount")).append("元</li>");
		}
		b.append("</ul><p><a href=\"yikaojiuguo://org?orgname=").append(s(o, "id")).append("\">在艺考中打开</a></p>");
		return ApiServer.html(s(o, "title"), b.toString());
	}

	static Map<String, Object> classPage(ApiServer.Req r) {
		JsonObject c = find("train_classes", "id", r.p("id"));
		if (c == null) {
			return ApiServer.html("班型不存在", "");
		}
		return ApiServer.html(s(c, "title"), "<p>" + ApiServer.esc(s(c, "description")) + "</p><p>" + s(c, "discount") + "元</p><p>"
				+ ApiServer.esc(s(org(s(c, "oid")), "title")) + "</p>");
	}

	static Map<String, Object> knowledgePage(ApiServer.Req r) {
		for (JsonElement e : Store.list("knowledge")) {
			for (JsonElement i : e.getAsJsonObject().getAsJsonArray("items")) {
				JsonObject k = i.getAsJsonObject();
				if (s(k, "id").equals(r.p("id"))) {
					return ApiServer.html(s(k, "title"), "<p>" + ApiServer.esc(s(k, "shorttitle")) + "</p><p>" + ApiServer.esc(s(k, "body")) + "</p>");
				}
			}
		}
		return ApiServer.html("内容不存在", "");
	}

	static Map<String, Object> moviePage(ApiServer.Req r) {
		JsonObject v = find("movies", "id", r.p("id"));
		return v == null ? ApiServer.html("视频不存在", "") : ApiServer.html(s(v, "title"), "<video controls src=\"" + r.url(s(v, "url")) + "\"></video><p>"
				+ ApiServer.esc(s(v, "description")) + "</p>");
	}

	/** ENROLL_GUIDE_WEBVIEWURL / KAO_SITE_DETAIL: the enrolment guide or the exam sites of college id (kao.json). */
	static Map<String, Object> guidePage(ApiServer.Req r) {
		JsonObject c = KaoApi.college(r.p("id"));
		if (c == null) {
			return ApiServer.html("招生简章", "<p>暂无内容</p>");
		}
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonElement e : c.getAsJsonArray("majors")) {
			JsonObject p = e.getAsJsonObject();
			b.append("<li>").append(ApiServer.esc(s(p, "title"))).append("：").append(ApiServer.esc(s(p, "address"))).append(" ")
					.append(ApiServer.esc(s(p, "examtime"))).append("</li>");
		}
		return ApiServer.html(s(c, "title") + ("kao_site_detail".equals(r.p("a")) ? "考点" : "招生简章"), b.append("</ul>").toString());
	}
}
