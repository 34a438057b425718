/*
 * Part of the stand-in for the app's API server (see ApiServer): the lessons, their orders, comments, refunds, the wallet and the teacher's resume.
 * A teacher publishes phone lessons (vtype 1); video (SPOC, vtype 2) sets and their lessons come from data.json
 * (spoc_courses), as no job publishes one. A student's LESSON_BUY makes an unpaid order, and no pay stand-in
 * ever pays it: only a test's own call to pay(ordid) does. Only paid orders reach the lists of lessons in study,
 * the teacher's students and the wallet. The resume keeps its fields on Store.User where they are there
 * (name, sex, age, introduction, school, institution, verified) and the rest here; certificates, works, avatar
 * and identity photos are the files uploaded to the Qiniu stand-in with x:mediatype 9, 10, 8 and with the
 * verification token. GET_WX_QR_CODE draws WeChat's code_url as a QR code (zxing); the explanations and the
 * recruiting page are small HTML pages. Actions other parts of the stand-in may also answer are registered only
 * where none is yet (putIfAbsent).
 */
package com.garleria.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LessonApi {

	/** A lesson a teacher published. */
	static class Lesson {
		int id;
		int uid;
		String title, describe, content, price, eachtime, eid;
		String vtype = "1";
		/** SPOC (vtype 2) video lessons: the set they belong to (0 for a set or a phone lesson), the video and its picture. */
		int parentid;
		String url = "", litpic = "", playtimes = "0";
	}

	/** An order of a lesson; paid only through pay(). */
	static class Order {
		int id;
		Lesson lesson;
		int mid;
		String price;
		boolean paid, called, finished, commented;
		String refund, time;
		float star;
	}

	static class Comment {
		int mid;
		String body, star, pubdate;
	}

	static final Map<Integer, Lesson> LESSONS = new LinkedHashMap<Integer, Lesson>();
	static final Map<Integer, Order> ORDERS = new LinkedHashMap<Integer, Order>();
	/** lesson id -> its comments, newest last. */
	static final Map<Integer, List<Comment>> COMMENTS = new HashMap<Integer, List<Comment>>();
	/** teacher id -> sums withdrawn. */
	static final Map<Integer, List<Double>> WITHDRAWN = new HashMap<Integer, List<Double>>();
	/** user id -> resume fields not on Store.User (experience, pro, orgstatus). */
	static final Map<Integer, Map<String, String>> RESUME = new HashMap<Integer, Map<String, String>>();
	/** user id -> educations (id, stime, etime, school). */
	static final Map<Integer, List<Map<String, Object>>> EDUCATIONS = new HashMap<Integer, List<Map<String, Object>>>();
	/** Institutions teachers asked to add, awaiting review. */
	public static final List<Map<String, Object>> NEW_ORGS = new ArrayList<Map<String, Object>>();
	private static int nextId = 300;

	static void register(Map<String, ApiServer.Handler> t) {
		seedSpocCourses();
		t.put("course_list_teacher", r -> ApiServer.page(lessonsOf(Store.parseInt(r.p("mid"))), r));
		t.put("add_course", r -> saveCourse(r, false));
		t.put("edit_course", r -> saveCourse(r, true));
		t.put("get_course", r -> lesson(r) == null ? ApiServer.fail("课程不存在") : ApiServer.ok(lessonJson(lesson(r))));
		t.put("delete_course", LessonApi::deleteCourse);
		t.put("telephone_lesson_detail", LessonApi::detail);
		t.put("ord_detail", r -> lesson(r) == null ? ApiServer.fail("课程不存在") : ApiServer.ok(lessonJson(lesson(r))));
		t.put("spoc_lesson_list", r -> ApiServer.page(parts(Store.parseInt(r.p("id")), r), r));
		t.put("lesson_comment_list", r -> ApiServer.page(comments(Store.parseInt(r.p("id"))), r));
		t.put("lesson_buy", LessonApi::buy);
		t.put("lesson_in_study", r -> ApiServer.page(studentOrders(r, false), r));
		t.put("lesson_end_study", r -> ApiServer.page(studentOrders(r, true), r));
		t.put("lesson_finish", LessonApi::finish);
		t.put("add_comment", LessonApi::addComment);
		t.put("refund_apply", LessonApi::refund);
		t.put("is_teaching", r -> ApiServer.page(teacherOrders(r, false), r));
		t.put("finish_teach", r -> ApiServer.page(teacherOrders(r, true), r));
		t.put("make_call", LessonApi::makeCall);
		t.put("lesson_mywallet", LessonApi::wallet);
		t.put("lesson_withdraw", LessonApi::withdraw);
		t.put("my_resume", LessonApi::resume);
		t.put("per_info", r -> edit(r, "content"));
		t.put("my_experience_edit", r -> edit(r, "experience"));
		t.put("change_majir", r -> edit(r, "pro"));
		t.putIfAbsent("edid_user_info", r -> edit(r, "sex", "age", "schoolname", "province", "city"));
		t.putIfAbsent("edit_user_info_v9", r -> edit(r, "username", "category"));
		t.put("edit_org", r -> edit(r, "orgid", "orgname"));
		t.put("edu_list", r -> ApiServer.page(educations(Store.parseInt(r.p("mid"))), r));
		t.put("edu_add", LessonApi::addEducation);
		t.put("edu_delete", LessonApi::deleteEducation);
		t.putIfAbsent("get_other_token", LessonApi::token);
		t.put("get_verification_token", LessonApi::token);
		t.put("get_org_token", LessonApi::token);
		t.putIfAbsent("cancel_pic", LessonApi::cancelPic);
		t.put("add_new_org", LessonApi::addOrg);
		ApiServer.Handler profile = t.get("my_info");
		t.put("my_info", r -> myInfo(profile.handle(r), r));
		t.put("get_wx_qr_code", LessonApi::qrCode);
		t.put("telephone_detail_add", r -> page("电话课是啥", "电话课是老师通过电话为你一对一辅导的课程：下单付款后，老师在约定的时间给你打电话，每节课的时长以课程上写的为准。上完课请在“我的课程”里确认完成并评价；没有上的课可以申请退款。"));
		t.put("spoc_detail_add", r -> page("私播课是啥", "私播课是老师录制的视频课程：可以整套购买，也可以单节购买，购买后在“我的课程”里观看，看完后可以给老师反馈。"));
		t.put("recommer_student", LessonApi::recommend);
		t.putIfAbsent("comment_list", r -> ApiServer.page(asks(r.p("id"), true), r));
		t.putIfAbsent("recommer_answer", r -> ApiServer.page(asks(r.p("mid"), false), r));
	}

	/** A test's own call: the order is paid, as the pay service's notice would tell the real server. */
	public static synchronized void pay(String ordid) {
		synchronized (Store.class) {
			ORDERS.get(Store.parseInt(ordid)).paid = true;
		}
	}

	/** The ids of the paid or unpaid orders of a lesson (for tests, which pay them). */
	public static List<String> ordersOf(String title, boolean paid) {
		List<String> out = new ArrayList<String>();
		synchronized (Store.class) {
			for (Order o : ORDERS.values()) {
				if (o.lesson.title.equals(title) && o.paid == paid) {
					out.add(String.valueOf(o.id));
				}
			}
		}
		return out;
	}

	/** The caller when its session is the member mid, else null. */
	static Store.User me(ApiServer.Req r) {
		Store.User me = r.me();
		return me != null && String.valueOf(me.id).equals(r.p("mid")) ? me : null;
	}

	static Lesson lesson(ApiServer.Req r) {
		return LESSONS.get(Store.parseInt(r.p("id")));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static List<Object> lessonsOf(int uid) {
		List<Object> out = new ArrayList<Object>();
		for (Lesson l : LESSONS.values()) {
			if (l.uid == uid && l.parentid == 0) {
				out.add(0, lessonJson(l));
			}
		}
		return out;
	}

	/** The average star of a lesson's comments, "0" without any. */
	static String star(Lesson l) {
		List<Comment> cs = COMMENTS.get(l.id);
		if (cs == null || cs.isEmpty()) {
			return "0";
		}
		float sum = 0;
		for (Comment c : cs) {
			sum += Float.parseFloat(c.star);
		}
		return String.valueOf(sum / cs.size());
	}

	static int buyers(Lesson l) {
		int n = 0;
		for (Order o : ORDERS.values()) {
			if (o.lesson == l && o.paid) {
				n++;
			}
		}
		return n;
	}

	/** The lesson as MyLesson reads it. */
	static Map<String, Object> lessonJson(Lesson l) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(l.id));
		m.put("parentid", String.valueOf(l.parentid));
		m.put("vtype", l.vtype);
		m.put("title", l.title);
		m.put("describe", l.describe);
		m.put("content", l.content);
		m.put("price", l.price);
		m.put("eachtime", l.eachtime);
		m.put("numbers", "2".equals(l.vtype) && l.parentid == 0 ? partsOf(l.id).size() : 1);
		m.put("reg", String.valueOf(buyers(l)));
		m.put("star", star(l));
		m.put("member", Store.memberJson(Store.USERS.get(l.uid)));
		return m;
	}

	/** ADD_COURSE / EDIT_COURSE: the form of AddLessonActivity, with the session key as token. */
	static Map<String, Object> saveCourse(ApiServer.Req r, boolean edit) {
		Store.User me = me(r);
		if (me == null || !me.isTeacher) {
			return ApiServer.failSession();
		}
		String[][] required = {{"title", "请输入课程名称"}, {"describe", "请输入课程描述"}, {"content", "请输入课程介绍"},
				{"price", "请选择课程价格"}, {"eachtime", "请选择上课时长"}};
		for (String[] f : required) {
			if (r.p(f[0]).isEmpty()) {
				return ApiServer.fail(f[1]);
			}
		}
		Lesson l;
		if (edit) {
			l = lesson(r);
			if (l == null || l.uid != me.id) {
				return ApiServer.fail("课程不存在");
			}
		} else {
			l = new Lesson();
			l.id = ++nextId;
			l.uid = me.id;
			LESSONS.put(l.id, l);
		}
		l.title = r.p("title");
		l.describe = r.p("describe");
		l.content = r.p("content");
		l.price = r.p("price");
		l.eachtime = r.p("eachtime");
		l.eid = r.p("eid");
		return ApiServer.ok(String.valueOf(l.id));
	}

	static Map<String, Object> deleteCourse(ApiServer.Req r) {
		Store.User me = me(r);
		Lesson l = lesson(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		if (l == null || l.uid != me.id) {
			return ApiServer.fail("课程不存在");
		}
		LESSONS.remove(l.id);
		return ApiServer.ok("");
	}

	/** The newest order of mid for the lesson that is paid and neither finished nor refunded. */
	static Order current(Lesson l, int mid) {
		Order found = null;
		for (Order o : ORDERS.values()) {
			if (o.lesson == l && o.mid == mid && o.paid && !o.finished && o.refund == null) {
				found = o;
			}
		}
		return found;
	}

	/** TELEPHONE_LESSON_DETAIL: the lesson (basicinfo), the teacher's other lessons, its comments and mid's purchase. */
	static Map<String, Object> detail(ApiServer.Req r) {
		Lesson l = lesson(r);
		if (l == null) {
			return ApiServer.fail("课程不存在");
		}
		Map<String, Object> basic = lessonJson(l);
		basic.put("litpic", r.url(l.litpic.isEmpty() ? "/files/topic.png" : l.litpic));
		basic.put("url", l.url.isEmpty() ? "" : r.url(l.url));
		basic.put("playtimes", l.playtimes);
		List<Object> others = new ArrayList<Object>();
		if ("2".equals(l.vtype)) {
			others = parts(l.id, r);
		} else {
			for (Lesson o : LESSONS.values()) {
				if (o.uid == l.uid && o != l && o.parentid == 0) {
					others.add(lessonJson(o));
				}
			}
		}
		Order o = current(l, Store.parseInt(r.p("mid")));
		if (o == null && l.parentid != 0) {
			o = current(LESSONS.get(l.parentid), Store.parseInt(r.p("mid")));
		}
		Map<String, Object> buy = new LinkedHashMap<String, Object>();
		buy.put("count", o == null ? "0" : "1");
		buy.put("ordfee", o == null ? "0.0" : o.price);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("basicinfo", basic);
		m.put("courseList", others);
		List<Object> cs = comments(l.id);
		m.put("commentList", cs.subList(0, Math.min(3, cs.size())));
		m.put("isComment", o != null && o.commented);
		m.put("isLook", o != null);
		m.put("parentCourse", l.parentid == 0 ? null : courseJson(LESSONS.get(l.parentid), r));
		m.put("isLookCount", 0);
		m.put("ordid", o == null ? "" : String.valueOf(o.id));
		m.put("looktimes", 0);
		m.put("ramount", "");
		m.put("isBuy", o == null ? 0 : 1);
		m.put("isbuycourses", buy);
		return ApiServer.ok(m);
	}

	/** The video lessons of a SPOC set, in order. */
	static List<Lesson> partsOf(int parentid) {
		List<Lesson> out = new ArrayList<Lesson>();
		for (Lesson l : LESSONS.values()) {
			if (parentid != 0 && l.parentid == parentid) {
				out.add(l);
			}
		}
		return out;
	}

	/** SPOC_LESSON_LIST: the video lessons of a set as Course rows. */
	static List<Object> parts(int parentid, ApiServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Lesson l : partsOf(parentid)) {
			out.add(courseJson(l, r));
		}
		return out;
	}

	/** A SPOC lesson or set as the Course bean reads it. */
	static Map<String, Object> courseJson(Lesson l, ApiServer.Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(l.id));
		m.put("parentid", String.valueOf(l.parentid));
		m.put("title", l.title);
		m.put("describe", l.describe);
		m.put("litpic", r.url(l.litpic));
		m.put("price", l.price);
		m.put("sort", String.valueOf(partsOf(l.parentid).indexOf(l) + 1));
		int mid = Store.parseInt(r.p("mid"));
		boolean bought = current(l, mid) != null || l.parentid != 0 && current(LESSONS.get(l.parentid), mid) != null;
		m.put("isBuy", bought ? 1 : 0);
		return m;
	}

	/** The teachers' video lessons of data.json (spoc_courses): no job of the app publishes one. */
	static void seedSpocCourses() {
		if (!Store.DATA.has("spoc_courses")) {
			return;
		}
		for (com.google.gson.JsonElement e : Store.list("spoc_courses")) {
			com.google.gson.JsonObject c = e.getAsJsonObject();
			Store.User teacher = Store.user(c.get("teacher").getAsString());
			Lesson set = spoc(c, teacher.id, 0);
			for (com.google.gson.JsonElement p : c.getAsJsonArray("lessons")) {
				spoc(p.getAsJsonObject(), teacher.id, set.id);
			}
		}
	}

	static Lesson spoc(com.google.gson.JsonObject o, int uid, int parentid) {
		Lesson l = new Lesson();
		l.id = ++nextId;
		l.uid = uid;
		l.vtype = "2";
		l.parentid = parentid;
		l.title = o.get("title").getAsString();
		l.describe = o.get("describe").getAsString();
		l.content = l.describe;
		l.price = o.get("price").getAsString();
		l.eachtime = o.has("eachtime") ? o.get("eachtime").getAsString() : "0";
		l.playtimes = o.has("playtimes") ? o.get("playtimes").getAsString() : "0";
		l.litpic = o.get("litpic").getAsString();
		l.url = o.has("url") ? o.get("url").getAsString() : "";
		l.eid = "";
		LESSONS.put(l.id, l);
		return l;
	}

	/** The comments of a lesson, newest first, as LessonCommentBeanV2. */
	static List<Object> comments(int lessonId) {
		List<Object> out = new ArrayList<Object>();
		List<Comment> cs = COMMENTS.get(lessonId);
		for (Comment c : cs == null ? new ArrayList<Comment>() : cs) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("title", LESSONS.containsKey(lessonId) ? LESSONS.get(lessonId).title : "");
			m.put("pubdate", c.pubdate);
			m.put("member", Store.memberJson(Store.USERS.get(c.mid)));
			m.put("star", c.star);
			m.put("body", c.body);
			out.add(0, m);
		}
		return out;
	}

	/** LESSON_BUY: an unpaid order of the lesson at the price asked; answers the order id and WeChat's code_url. */
	static Map<String, Object> buy(ApiServer.Req r) {
		Store.User me = me(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		Lesson l = lesson(r);
		if (l == null) {
			return ApiServer.fail("课程不存在");
		}
		if (l.uid == me.id) {
			return ApiServer.fail("不能购买自己的课程");
		}
		Order o = new Order();
		o.id = ++nextId;
		o.lesson = l;
		o.mid = me.id;
		o.price = r.p("ordprice").isEmpty() ? l.price : r.p("ordprice");
		o.time = now();
		ORDERS.put(o.id, o);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ordid", String.valueOf(o.id));
		m.put("code_url", "weixin://wxpay/bizpayurl?pr=" + o.id);
		m.put("payby", r.p("payby"));
		return ApiServer.ok(m);
	}

	/** The session member's paid orders, in study or finished, as BuyCourse, newest first. */
	static List<Object> studentOrders(ApiServer.Req r, boolean finished) {
		List<Object> out = new ArrayList<Object>();
		Store.User me = me(r);
		for (Order o : ORDERS.values()) {
			if (me != null && o.mid == me.id && o.paid && o.finished == finished) {
				Map<String, Object> m = orderJson(o);
				m.put("member", Store.memberJson(Store.USERS.get(o.lesson.uid)));
				m.put("ordfee", o.price);
				m.put("isall", "0");
				m.put("courseid", String.valueOf(o.lesson.id));
				m.put("vtype", o.lesson.vtype);
				m.put("isComment", o.commented);
				m.put("refundstatus", o.refund != null);
				if ("2".equals(o.lesson.vtype)) {
					m.put("isall", o.lesson.parentid == 0 ? "1" : "0");
					m.put("message", spocInfo(o, r));
				}
				out.add(0, m);
			}
		}
		return out;
	}

	/** A SPOC order's lesson to watch (the set's first, or the one bought) as BuyCourse.SpocInfo. */
	static Map<String, Object> spocInfo(Order o, ApiServer.Req r) {
		List<Lesson> parts = partsOf(o.lesson.id);
		Lesson l = parts.isEmpty() ? o.lesson : parts.get(0);
		Map<String, Object> m = courseJson(l, r);
		m.put("eachtime", l.eachtime);
		m.put("url", r.url(l.url));
		m.put("playtimes", l.playtimes);
		m.put("looktimes", "0");
		m.put("message", "0");
		m.put("isLook", true);
		return m;
	}

	static Map<String, Object> orderJson(Order o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ordid", String.valueOf(o.id));
		m.put("ordtime", o.time);
		m.put("title", o.lesson.title);
		m.put("eachtime", o.lesson.eachtime);
		// the teacher's call uses the lesson's time
		m.put("surplustime", o.called || o.finished ? "0" : o.lesson.eachtime);
		m.put("star", o.star);
		return m;
	}

	/** The paid orders of the session teacher's lessons, being taught or finished (refunded ones too), as MyStudent, newest first. */
	static List<Object> teacherOrders(ApiServer.Req r, boolean finished) {
		List<Object> out = new ArrayList<Object>();
		Store.User me = me(r);
		for (Order o : ORDERS.values()) {
			if (me != null && o.lesson.uid == me.id && o.paid && (o.finished || o.refund != null) == finished) {
				Map<String, Object> m = orderJson(o);
				m.put("member", Store.memberJson(Store.USERS.get(o.mid)));
				m.put("ordstatus", o.refund != null ? 3 : finished ? 1 : 0);
				m.put("appealstatus", KaoApi.APPEALS.containsKey(String.valueOf(o.id)));
				m.put("isNew", false);
				out.add(0, m);
			}
		}
		return out;
	}

	/** The paid order id of the session member (as student, or as teacher of its lesson), else null. */
	static Order order(ApiServer.Req r, String key, boolean teacher) {
		Store.User me = me(r);
		Order o = ORDERS.get(Store.parseInt(r.p(key)));
		if (me == null || o == null || !o.paid || (teacher ? o.lesson.uid : o.mid) != me.id) {
			return null;
		}
		return o;
	}

	/** LESSON_FINISH: the student confirms the lesson was given. */
	static Map<String, Object> finish(ApiServer.Req r) {
		Order o = order(r, "id", false);
		if (o == null || o.finished) {
			return ApiServer.fail("订单不存在");
		}
		o.finished = true;
		return ApiServer.ok("");
	}

	/** ADD_COMMENT: the student of a paid order comments its lesson, once. */
	static Map<String, Object> addComment(ApiServer.Req r) {
		Order o = order(r, "ordid", false);
		if (o == null) {
			return ApiServer.fail("订单不存在");
		}
		if (o.commented) {
			return ApiServer.fail("已经评价过了");
		}
		if (r.p("body").isEmpty()) {
			return ApiServer.fail("请输入评价内容");
		}
		Comment c = new Comment();
		c.mid = o.mid;
		c.body = r.p("body");
		float star;
		try {
			star = Math.max(1, Math.min(5, Float.parseFloat(r.p("star"))));
		} catch (NumberFormatException e) {
			return ApiServer.fail("请评分");
		}
		c.star = String.valueOf(star);
		c.pubdate = now();
		List<Comment> cs = COMMENTS.get(o.lesson.id);
		if (cs == null) {
			cs = new ArrayList<Comment>();
			COMMENTS.put(o.lesson.id, cs);
		}
		cs.add(c);
		o.commented = true;
		o.star = Float.parseFloat(c.star);
		return ApiServer.ok("");
	}

	/** REFUND_APPLY: the student of a paid order asks its refund, once; the reason is also kept in KaoApi.REFUNDS. */
	static Map<String, Object> refund(ApiServer.Req r) {
		Order o = order(r, "ordid", false);
		if (o == null) {
			return ApiServer.fail("订单不存在");
		}
		if (o.refund != null) {
			return ApiServer.fail("该订单已经申请过退款");
		}
		o.refund = r.p("reason");
		KaoApi.REFUNDS.put(String.valueOf(o.id), o.refund);
		return ApiServer.ok("");
	}

	/** MAKE_CALL: the teacher calls the student of a paid order in teaching; the server would place the call-back. */
	static Map<String, Object> makeCall(ApiServer.Req r) {
		Order o = order(r, "ordid", true);
		if (o == null || o.finished || o.refund != null) {
			return ApiServer.fail("订单不存在");
		}
		if (Store.USERS.get(o.mid).phone.isEmpty()) {
			return ApiServer.fail("学生未绑定手机号");
		}
		o.called = true;
		return ApiServer.ok("");
	}

	static double balance(int uid) {
		double sum = 0;
		for (Order o : ORDERS.values()) {
			if (o.lesson.uid == uid && o.paid && o.refund == null) {
				sum += Double.parseDouble(o.price);
			}
		}
		List<Double> out = WITHDRAWN.get(uid);
		for (Double d : out == null ? new ArrayList<Double>() : out) {
			sum -= d;
		}
		return Math.round(sum * 100) / 100.0;
	}

	/** LESSON_MYWALLET: the paid orders of the teacher's lessons (Wallet), with the balance as count. */
	static Map<String, Object> wallet(ApiServer.Req r) {
		Store.User me = me(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		List<Object> rows = new ArrayList<Object>();
		for (Order o : ORDERS.values()) {
			if (o.lesson.uid == me.id && o.paid) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("status", o.refund == null ? 1 : 2);
				m.put("money", o.price);
				m.put("title", o.lesson.title);
				m.put("member", Store.memberJson(Store.USERS.get(o.mid)));
				m.put("pubdate1", o.time);
				rows.add(0, m);
			}
		}
		Map<String, Object> m = ApiServer.page(rows, r);
		m.put("count", new java.math.BigDecimal(balance(me.id)).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
		return m;
	}

	/** LESSON_WITHDRAW: a sum up to the balance to the teacher's Alipay account; more is refused with ecode -1. */
	static Map<String, Object> withdraw(ApiServer.Req r) {
		Store.User me = me(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		double money;
		try {
			money = Double.parseDouble(r.p("money"));
		} catch (NumberFormatException e) {
			return ApiServer.fail("请输入提现金额");
		}
		if (r.p("account").isEmpty()) {
			return ApiServer.fail("请输入支付宝账号");
		}
		if (money <= 0 || money > balance(me.id)) {
			Map<String, Object> m = ApiServer.fail("余额不足");
			m.put("ecode", -1);
			return m;
		}
		if (!WITHDRAWN.containsKey(me.id)) {
			WITHDRAWN.put(me.id, new ArrayList<Double>());
		}
		WITHDRAWN.get(me.id).add(money);
		return ApiServer.ok("");
	}

	/** The resume field of a member that is not on Store.User, "" when unset. */
	static String field(Store.User u, String key) {
		Map<String, String> m = RESUME.get(u.id);
		String v = m == null ? null : m.get(key);
		return v == null ? "" : v;
	}

	/** The session member's files uploaded with x:mediatype type (or, type null, with a verification token), oldest first. */
	static List<Uploads.StoredFile> files(int uid, String type) {
		List<Uploads.StoredFile> out = new ArrayList<Uploads.StoredFile>();
		for (Uploads.StoredFile f : Uploads.FILES.values()) {
			boolean verify = f.token != null && VERIFY_TOKENS.contains(f.token);
			if (Integer.valueOf(uid).equals(Uploads.TOKENS.get(f.token))
					&& (type == null ? verify : !verify && type.equals(f.vars.get("x:mediatype")))) {
				out.add(f);
			}
		}
		out.sort((a, b) -> a.id - b.id);
		return out;
	}

	/** The files of x:mediatype type as ProPic / TeacherWorks rows (id, pic). */
	static List<Object> pictures(int uid, String type) {
		List<Object> out = new ArrayList<Object>();
		for (Uploads.StoredFile f : files(uid, type)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", f.id);
			m.put("pic", f.url);
			m.put("width", 300);
			m.put("height", 300);
			out.add(m);
		}
		return out;
	}

	/** MY_RESUME: the member's resume as Myresume reads it; isAuth 0 unverified, 1 photo sent, 2 verified. */
	static Map<String, Object> resume(ApiServer.Req r) {
		Store.User u = Store.user(r.p("mid"));
		if (u == null) {
			return ApiServer.fail("用户不存在");
		}
		List<Uploads.StoredFile> avatars = files(u.id, "8");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(u.id));
		m.put("isteacher", u.isTeacher ? "1" : "0");
		m.put("username", u.username);
		m.put("phone", u.phone);
		m.put("sex", Store.parseInt(u.sex));
		m.put("age", u.age);
		m.put("school", u.schoolname);
		m.put("experience", field(u, "experience"));
		m.put("representWorks", pictures(u.id, "10"));
		m.put("category", u.eid);
		m.put("ename", Store.directionName(u.eid));
		m.put("dname", Store.directionName(u.direction));
		m.put("province", u.province);
		m.put("provincename", Store.areaName(u.province));
		m.put("cityname", Store.areaName(u.city));
		m.put("pro", field(u, "pro"));
		m.put("content", u.content);
		m.put("orgname", u.orgname);
		m.put("orgid", u.orgid);
		m.put("face", avatars.isEmpty() ? u.face : avatars.get(avatars.size() - 1).url);
		m.put("teacherWorks", pictures(u.id, "9"));
		m.put("isAuth", u.verified ? 2 : files(u.id, null).isEmpty() ? 0 : 1);
		return ApiServer.ok(m);
	}

	/** PER_INFO, MY_EXPERIENCE_EDIT, CHANGE_MAJIR, EDID_USER_INFO, EDIT_USER_INFO_V9, EDIT_ORG: the session member's fields that came. */
	static Map<String, Object> edit(ApiServer.Req r, String... keys) {
		Store.User u = me(r);
		if (u == null) {
			return ApiServer.failSession();
		}
		boolean any = false;
		for (String k : keys) {
			if (!r.params.containsKey(k)) {
				continue;
			}
			any = true;
			String v = r.p(k);
			switch (k) {
			case "username": u.username = v; break;
			case "content": u.content = v; break;
			case "sex": u.sex = String.valueOf(Store.parseInt(v) - 1); break; // sent 1 女, 2 男, 3 保密; read from 0
			case "age": u.age = v; break;
			case "schoolname": u.schoolname = v; break;
			case "province": u.province = v; break;
			case "city": u.city = v; break;
			case "category": u.eid = Store.parseInt(v); break;
			case "orgid": u.orgid = v; break;
			case "orgname": u.orgname = v; break;
			default:
				if (!RESUME.containsKey(u.id)) {
					RESUME.put(u.id, new HashMap<String, String>());
				}
				RESUME.get(u.id).put(k, v);
			}
		}
		return any ? ApiServer.ok("") : ApiServer.fail("参数错误");
	}

	static List<Object> educations(int uid) {
		List<Map<String, Object>> list = EDUCATIONS.get(uid);
		return list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
	}

	static Map<String, Object> addEducation(ApiServer.Req r) {
		Store.User u = me(r);
		if (u == null) {
			return ApiServer.failSession();
		}
		if (r.p("school").isEmpty() || r.p("stime").isEmpty() || r.p("etime").isEmpty()) {
			return ApiServer.fail("请填写完整");
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(++nextId));
		m.put("stime", r.p("stime"));
		m.put("etime", r.p("etime"));
		m.put("school", r.p("school"));
		if (!EDUCATIONS.containsKey(u.id)) {
			EDUCATIONS.put(u.id, new ArrayList<Map<String, Object>>());
		}
		EDUCATIONS.get(u.id).add(m);
		return ApiServer.ok("");
	}

	static Map<String, Object> deleteEducation(ApiServer.Req r) {
		Store.User u = me(r);
		if (u == null) {
			return ApiServer.failSession();
		}
		List<Map<String, Object>> list = EDUCATIONS.get(u.id);
		return list != null && list.removeIf(m -> m.get("id").equals(r.p("id"))) ? ApiServer.ok("") : ApiServer.fail("记录不存在");
	}

	/** Upload tokens issued by GET_VERIFICATION_TOKEN: a photo sent with one asks for the identity check. */
	static final java.util.Set<String> VERIFY_TOKENS = new java.util.HashSet<String>();

	/** GET_OTHER_TOKEN / GET_VERIFICATION_TOKEN / GET_ORG_TOKEN: a Qiniu upload token for the session member. */
	static Map<String, Object> token(ApiServer.Req r) {
		Store.User u = me(r);
		if (u == null) {
			return ApiServer.failSession();
		}
		String token = Uploads.newToken(u);
		if ("get_verification_token".equals(r.p("a").toLowerCase())) {
			VERIFY_TOKENS.add(token);
		}
		return ApiServer.ok(token);
	}

	/** CANCEL_PIC: the session member deletes one of its pictures. */
	static Map<String, Object> cancelPic(ApiServer.Req r) {
		Store.User u = me(r);
		if (u == null) {
			return ApiServer.failSession();
		}
		for (Uploads.StoredFile f : Uploads.FILES.values()) {
			if (String.valueOf(f.id).equals(r.p("id")) && Integer.valueOf(u.id).equals(Uploads.TOKENS.get(f.token))) {
				Uploads.FILES.remove(f.key);
				return ApiServer.ok("");
			}
		}
		return ApiServer.fail("图片不存在");
	}

	/** MY_INFO: the profile as answered before this part registered, with orgstatus 2 (under review) once the member asked to add an institution. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> myInfo(Map<String, Object> m, ApiServer.Req r) {
		for (Map<String, Object> o : NEW_ORGS) {
			if (m.get("data") instanceof Map && String.valueOf(o.get("mid")).equals(r.p("mid"))) {
				((Map<String, Object>) m.get("data")).put("orgstatus", 2);
			}
		}
		return m;
	}

	/**
	 * COMMENT_LIST / RECOMMER_ANSWER: the asks teacher id answered (replied on, as MessageApi records it), newest
	 * answer first; or the asks of others the teacher has not answered, newest first; with their authors as member.
	 */
	static List<Object> asks(String id, boolean answered) {
		java.util.Set<String> replied = new java.util.LinkedHashSet<String>();
		for (int i = MessageApi.EVENTS.size() - 1; i >= 0; i--) {
			Map<String, Object> e = MessageApi.EVENTS.get(i);
			if ("reply".equals(e.get("kind")) && id.equals(String.valueOf(e.get("from")))) {
				replied.add(String.valueOf(e.get("askid")));
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (answered) {
			for (String askid : replied) {
				rows.add(MessageApi.ask(askid));
			}
		} else {
			for (Map<String, Object> a : Store.ASKS) {
				if (!replied.contains(String.valueOf(a.get("id"))) && !id.equals(String.valueOf(a.get("mid")))) {
					rows.add(0, a);
				}
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : rows) {
			Store.User author = a == null ? null : Store.user(String.valueOf(a.get("mid")));
			if (author != null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(a);
				row.put("member", Store.memberJson(author));
				row.put("isteacher", author.isTeacher);
				out.add(row);
			}
		}
		return out;
	}

	/** A web page of the site, as the app's WebviewActivity shows it. */
	static Map<String, Object> page(String title, String body) {
		return ApiServer.html(title, "<p>" + body + "</p>");
	}

	/** RECOMMER_STUDENT: the session teacher's page for bringing in students, with its lessons. */
	static Map<String, Object> recommend(ApiServer.Req r) {
		Store.User u = me(r);
		if (u == null) {
			return page("招生推广", "请先登录");
		}
		StringBuilder sb = new StringBuilder(u.username + "老师的课程：");
		for (Object o : lessonsOf(u.id)) {
			sb.append("<br>").append(((Map<?, ?>) o).get("title")).append(" ").append(((Map<?, ?>) o).get("price")).append("元");
		}
		return page("招生推广", sb.toString());
	}

	/** GET_WX_QR_CODE: the QR code of WeChat's code_url (url=), as a PNG image. */
	static Map<String, Object> qrCode(ApiServer.Req r) throws Exception {
		com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter().encode(r.p("url"),
				com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				image.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("type", "image/png");
		m.put("bytes", out.toByteArray());
		return m;
	}

	/** ADD_NEW_ORG: the session teacher asks to add an institution, awaiting review (orgstatus 2 on MY_INFO). */
	static Map<String, Object> addOrg(ApiServer.Req r) {
		Store.User u = me(r);
		if (u == null) {
			return ApiServer.failSession();
		}
		String[] keys = {"etype", "orgname", "address", "phone", "mobile", "weburl", "idcard", "license", "license1"};
		if (r.p("orgname").isEmpty() || r.p("etype").isEmpty() || r.p("idcard").isEmpty()) {
			return ApiServer.fail("请填写完整");
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("mid", u.id);
		for (String k : keys) {
			m.put(k, r.p(k));
		}
		NEW_ORGS.add(m);
		return ApiServer.ok("");
	}
}
