/*
 * Part of the stand-in for the app's API server (see ApiServer): colleges (list, detail, collect),
 * the exam schedule and application wishes computed from the collected colleges, collected training
 * classes, the province -> city -> district -> school chooser, refunds asked and teachers' appeals,
 * a student's page (profile, asks, works) for the old student page's tabs, and the works gallery
 * (the pictures of the asks) with its search. Fixed college and region data come from kao.json.
 * Actions other parts of the stand-in may also answer are registered only
 * where none is yet (putIfAbsent).
 */
package com.garleria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KaoApi {

	static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
			KaoApi.class.getResourceAsStream("kao.json"), StandardCharsets.UTF_8)).getAsJsonObject();

	/** user id -> ids of the colleges / training classes the user collected, oldest first. */
	static final Map<Integer, Set<String>> COLLEGES = new HashMap<Integer, Set<String>>();
	static final Map<Integer, Set<String>> ORGS = new HashMap<Integer, Set<String>>();
	/** order id -> the teacher's appeal reason. */
	public static final Map<String, String> APPEALS = new HashMap<String, String>();
	/** order id -> the student's reason for asking a refund. */
	public static final Map<String, String> REFUNDS = new HashMap<String, String>();

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("college_list", KaoApi::collegeList);
		t.put("college_detail", KaoApi::collegeDetail);
		t.put("college_collect", r -> collect(r, COLLEGES, true));
		t.put("college_cancel_collect", r -> collect(r, COLLEGES, false));
		t.put("collect_college", KaoApi::collectedColleges);
		t.putIfAbsent("cellect_org", r -> collect(r, ORGS, true));
		t.putIfAbsent("cancel_cellect_org", r -> collect(r, ORGS, false));
		t.put("collect_org", KaoApi::collectedOrgs);
		t.put("examination_schedule", KaoApi::schedule);
		t.put("my_volunteer", KaoApi::volunteers);
		t.putIfAbsent("get_city", r -> {
			JsonElement e = DATA.getAsJsonObject("regions").get(r.p("id"));
			return ApiServer.ok(e == null ? new JsonArray() : e);
		});
		t.put("teacher_complain", r -> once(r, APPEALS, "该订单已经申诉过"));
		t.putIfAbsent("refund_apply", r -> once(r, REFUNDS, "该订单已经申请过退款"));
		t.putIfAbsent("student_index", KaoApi::studentIndex);
		t.putIfAbsent("my_ask", r -> ApiServer.page(asksOf(r.p("id")), r));
		t.putIfAbsent("my_work", KaoApi::works);
		t.put("works_library", r -> ApiServer.page(pictures(r.p("eid"), ""), r));
		t.put("searcher_library_photo", r -> ApiServer.page(pictures("", r.p("keyword")), r));
	}

	/** WORKS_LIBRARY / SEARCHER_LIBRARY_PHOTO: the pictures of the asks of direction eid whose text holds keyword, newest first. */
	static List<Object> pictures(String eid, String keyword) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : Store.ASKS) {
			boolean inDirection = eid.isEmpty() || eid.equals(String.valueOf(a.get("eid"))) || eid.equals(String.valueOf(a.get("first")));
			if (a.get("picture") instanceof List && inDirection && String.valueOf(a.get("content")).contains(keyword)) {
				out.addAll(0, (List<?>) a.get("picture"));
			}
		}
		return out;
	}

	static JsonObject college(String id) {
		for (JsonElement e : DATA.getAsJsonArray("colleges")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A college as the College bean (list rows) reads it. */
	static Map<String, Object> row(JsonObject c, ApiServer.Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.get("id").getAsString());
		m.put("title", c.get("title").getAsString());
		m.put("litpic", r.url(c.get("litpic").getAsString()));
		m.put("province", c.get("province").getAsString());
		m.put("flag", c.get("flag").getAsString());
		return m;
	}

	/** COLLEGE_LIST: colleges of a province (0 = all) whose name holds the keyword; the body is KaoMajor. */
	static Map<String, Object> collegeList(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : DATA.getAsJsonArray("colleges")) {
			JsonObject c = e.getAsJsonObject();
			if (HomeApi.matches(r.p("province"), c, "provinceid") && c.get("title").getAsString().contains(r.p("keyword"))) {
				out.add(row(c, r));
			}
		}
		return ApiServer.page(out, r);
	}

	/** COLLEGE_DETAIL: the CollegeDetails of id, with whether mid collected it and its majors. */
	static Map<String, Object> collegeDetail(ApiServer.Req r) {
		JsonObject c = college(r.p("id"));
		if (c == null) {
			return ApiServer.fail("院校不存在");
		}
		Map<String, Object> m = row(c, r);
		Set<String> mine = COLLEGES.get(Store.parseInt(r.p("mid")));
		m.put("isCollect", mine != null && mine.contains(r.p("id")));
		m.put("people", c.get("people").getAsInt());
		m.put("year", c.get("year").getAsString());
		m.put("reg", c.get("reg").getAsString());
		m.put("regurl", c.get("regurl").getAsString());
		m.put("proList", majors(c, r));
		return ApiServer.ok(m);
	}

	/** The majors of a college as the Major bean reads them. */
	static List<Map<String, Object>> majors(JsonObject c, ApiServer.Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (JsonElement e : c.getAsJsonArray("majors")) {
			JsonObject p = e.getAsJsonObject();
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", p.get("id").getAsString());
			m.put("aid", c.get("id").getAsString());
			m.put("title", p.get("title").getAsString());
			m.put("collegeName", c.get("title").getAsString());
			m.put("flag", c.get("flag").getAsString());
			m.put("litpic", r.url(c.get("litpic").getAsString()));
			m.put("people", p.get("people").getAsInt());
			m.put("reg", c.get("reg").getAsString());
			out.add(m);
		}
		return out;
	}

	/** Collect or uncollect id for the session's member mid. */
	static Map<String, Object> collect(ApiServer.Req r, Map<Integer, Set<String>> table, boolean add) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		Set<String> ids = table.get(me.id);
		if (ids == null) {
			ids = new LinkedHashSet<String>();
			table.put(me.id, ids);
		}
		if (add) {
			ids.add(r.p("id"));
		} else {
			ids.remove(r.p("id"));
		}
		return ApiServer.ok("");
	}

	/** The collected college objects of mid, newest collected first. */
	static List<JsonObject> collected(ApiServer.Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		Set<String> ids = COLLEGES.get(Store.parseInt(r.p("mid")));
		if (ids != null) {
			for (String id : ids) {
				JsonObject c = college(id);
				if (c != null) {
					out.add(0, c);
				}
			}
		}
		return out;
	}

	static Map<String, Object> collectedColleges(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (JsonObject c : collected(r)) {
			out.add(row(c, r));
		}
		return ApiServer.page(out, r);
	}

	/** COLLECT_ORG: the training classes mid collected, as TrainClass rows, newest collected first. */
	static Map<String, Object> collectedOrgs(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		Set<String> ids = ORGS.get(Store.parseInt(r.p("mid")));
		if (ids != null) {
			for (JsonElement e : HomeApi.rows(Store.list("trainings"), r)) {
				JsonObject o = e.getAsJsonObject();
				if (ids.contains(o.get("id").getAsString())) {
					o.add("comment", o.get("commentcount"));
					out.add(0, o);
				}
			}
		}
		return ApiServer.page(out, r);
	}

	/** EXAMINATION_SCHEDULE: one ExaminationSchedule per major of each collected college. */
	static Map<String, Object> schedule(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (JsonObject c : collected(r)) {
			for (JsonElement e : c.getAsJsonArray("majors")) {
				JsonObject p = e.getAsJsonObject();
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", Store.parseInt(p.get("id").getAsString()));
				m.put("ptitle", p.get("title").getAsString());
				m.put("examtime", p.get("examtime").getAsString());
				m.put("confirmtime", p.get("confirmtime").getAsString());
				m.put("title", c.get("title").getAsString());
				m.put("address", p.get("address").getAsString());
				m.put("examscope", p.get("examscope").getAsString());
				m.put("registr", c.get("reg").getAsString());
				out.add(m);
			}
		}
		return ApiServer.ok(out);
	}

	/** MY_VOLUNTEER: the majors of the collected colleges grouped by major name (Volunteer rows). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> volunteers(ApiServer.Req r) {
		Map<String, Map<String, Object>> byName = new LinkedHashMap<String, Map<String, Object>>();
		for (JsonObject c : collected(r)) {
			for (Map<String, Object> major : majors(c, r)) {
				String name = (String) major.get("title");
				Map<String, Object> v = byName.get(name);
				if (v == null) {
					v = new LinkedHashMap<String, Object>();
					v.put("ename", name);
					v.put("three", major.get("id"));
					v.put("content", new ArrayList<Object>());
					byName.put(name, v);
				}
				((List<Object>) v.get("content")).add(major);
			}
		}
		return ApiServer.ok(new ArrayList<Object>(byName.values()));
	}

	/** TEACHER_COMPLAIN / REFUND_APPLY: the session's member appeals against, or asks for, the refund of order ordid, once. */
	static Map<String, Object> once(ApiServer.Req r, Map<String, String> table, String done) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		if (r.p("ordid").isEmpty() || r.p("reason").isEmpty()) {
			return ApiServer.fail("请输入理由");
		}
		if (table.containsKey(r.p("ordid"))) {
			return ApiServer.fail(done);
		}
		table.put(r.p("ordid"), r.p("reason"));
		return ApiServer.ok("");
	}

	/** The asks user id posted, newest first, with their author as "member" (ASK_LIST's rows). */
	static List<Map<String, Object>> asksOf(String id) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		Store.User author = Store.user(id);
		for (Map<String, Object> a : Store.ASKS) {
			if (author != null && id.equals(String.valueOf(a.get("mid")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(a);
				row.put("member", Store.memberJson(author));
				row.put("isteacher", author.isTeacher);
				out.add(0, row);
			}
		}
		return out;
	}

	/** MY_WORK: the user's asks that carry pictures or a voice, as Production rows. */
	static Map<String, Object> works(ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : asksOf(r.p("id"))) {
			Object pictures = a.get("picture");
			boolean hasPictures = pictures instanceof List && !((List<?>) pictures).isEmpty();
			if (!hasPictures && !(a.get("voice") instanceof String && !((String) a.get("voice")).isEmpty())) {
				continue;
			}
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTimeInMillis(HomeApi.num(a.get("time")) * 1000);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(a.get("id")));
			m.put("voice", a.get("voice"));
			m.put("picid", a.get("picid"));
			m.put("picture", hasPictures ? pictures : new ArrayList<Object>());
			m.put("month", String.valueOf(c.get(java.util.Calendar.MONTH) + 1));
			m.put("day", String.valueOf(c.get(java.util.Calendar.DAY_OF_MONTH)));
			out.add(m);
		}
		return ApiServer.page(out, r);
	}

	/** STUDENT_INDEX: student id's profile (StudentMember) seen by mid, the pictures of its asks, no topics. */
	static Map<String, Object> studentIndex(ApiServer.Req r) {
		// the old student page sends the student as mid alone
		String id = r.p("id").isEmpty() ? r.p("mid") : r.p("id");
		Store.User u = Store.user(id);
		if (u == null) {
			return ApiServer.fail("用户不存在");
		}
		Store.User viewer = Store.user(r.p("mid"));
		Map<String, Object> member = Store.memberJson(u);
		member.put("isTeacher", u.isTeacher);
		member.put("isself", viewer != null && viewer.id == u.id);
		member.put("isFoucs", viewer != null && viewer.follows.contains(u.id) ? 1 : 0);
		member.put("groups", GroupApi.groups(u, "", r.p("mid")).size());
		member.put("provincename", Store.areaName(u.province));
		member.put("cityname", Store.areaName(u.city));
		member.put("regtime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(u.regtime * 1000)));
		member.put("phone", u.phone);
		member.put("rname", u.truename);
		member.put("birthday", "");
		member.put("content", u.sign.isEmpty() ? u.content : u.sign);
		List<Object> pictures = new ArrayList<Object>();
		for (Map<String, Object> a : asksOf(id)) {
			if (a.get("picture") instanceof List) {
				pictures.addAll((List<?>) a.get("picture"));
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("member", member);
		data.put("picture", pictures);
		data.put("subject", new ArrayList<Object>());
		return ApiServer.ok(data);
	}
}
