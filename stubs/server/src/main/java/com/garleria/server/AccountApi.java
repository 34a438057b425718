/*
 * Part of the stand-in for the app's API server (see ApiServer): the account actions
 * (verification codes, registration, log-in, third-party log-in, password reset, log-out, phone
 * binding, the registration upload token and the institution search). The SMS gateway is outside:
 * GET_CODE writes the code it makes to this server's console instead of texting it.
 */
package com.garleria.server;

import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("get_code", AccountApi::getCode);
		t.put("check_code", r -> codeMatches(r.p("phone"), r.p("ecode"))
				? ApiServer.ok("") : ApiServer.fail("验证码错误"));
		t.put("register", AccountApi::register);
		t.put("register_teacher", AccountApi::register);
		t.put("login", AccountApi::login);
		t.put("third_login", AccountApi::thirdLogin);
		t.put("find_pwd", AccountApi::findPwd);
		t.put("logout", AccountApi::logout);
		t.put("bind_number", AccountApi::bindNumber);
		t.put("get_token_to_reg", r -> !r.p("phone").isEmpty() && Store.md5(r.p("phone")).equals(r.p("ecode"))
				? ApiServer.ok(Uploads.newToken(null)) : ApiServer.fail("参数错误"));
		t.put("serach_org", AccountApi::searchOrg);
	}

	/** type=1: a code to register or bind a new number; type=2: a code to reset a member's password. */
	static Map<String, Object> getCode(ApiServer.Req r) {
		String phone = r.p("phone");
		if (!phone.matches("\\d{11}")) {
			return ApiServer.fail("手机号格式不正确");
		}
		boolean known = Store.byPhone(phone) != null;
		if ("2".equals(r.p("type")) && !known) {
			return ApiServer.fail("该手机号尚未注册");
		}
		if (!"2".equals(r.p("type")) && known) {
			return ApiServer.fail("该手机号已注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Store.CODES.put(phone, code);
		System.out.println("[GET_CODE] verification code for " + phone + ": " + code);
		return ApiServer.ok("");
	}

	static boolean codeMatches(String phone, String code) {
		return !code.isEmpty() && code.equals(Store.CODES.get(phone));
	}

	/** REGISTER and REGISTER_TEACHER: a new member from a checked code, logged in at once. */
	static Map<String, Object> register(ApiServer.Req r) {
		String phone = r.p("phone");
		if (!codeMatches(phone, r.p("ecode"))) {
			return ApiServer.fail("验证码错误");
		}
		if (Store.byPhone(phone) != null) {
			return ApiServer.fail("该手机号已注册");
		}
		if (r.p("pwd").isEmpty() || r.p("username").isEmpty()) {
			return ApiServer.fail("请完善注册信息");
		}
		Store.CODES.remove(phone);
		Store.User u = Store.addUser();
		u.phone = phone;
		u.pwd = r.p("pwd").toLowerCase();
		u.isTeacher = "1".equals(r.p("isteacher"));
		// students need no review; teachers wait for the site to check their certificate
		u.verified = !u.isTeacher;
		profile(u, r);
		u.fileid = r.p("fileid");
		u.orgid = r.p("orgid");
		u.orgname = r.p("orgname");
		u.content = r.p("content");
		u.credit = r.p("credit");
		u.truename = r.p("truename");
		u.schoolname = r.p("schoolname");
		return ApiServer.ok(Store.loginJson(u, Store.openSession(u)));
	}

	/** Copies the profile fields the request carries. */
	private static void profile(Store.User u, ApiServer.Req r) {
		u.username = or(r.p("username"), u.username);
		u.face = or(r.p("face"), u.face);
		if (r.i("eid", 0) != 0) {
			u.eid = r.i("eid", 0);
		}
		if (r.i("direction", 0) != 0) {
			u.direction = r.i("direction", 0);
		}
		u.sex = or(r.p("sex"), u.sex);
		u.grade = or(r.p("grade"), u.grade);
		u.province = or(r.p("province"), u.province);
		u.city = or(r.p("city"), u.city);
		u.age = or(r.p("age"), u.age);
	}

	private static String or(String value, String old) {
		return value.isEmpty() ? old : value;
	}

	/** phone and the plain password (ecode) against the stored md5; opens a new session. */
	static Map<String, Object> login(ApiServer.Req r) {
		Store.User u = Store.byPhone(r.p("phone"));
		if (u == null || r.p("ecode").isEmpty() || !u.pwd.equals(Store.md5(r.p("ecode")))) {
			return ApiServer.fail("手机号或密码错误");
		}
		return ApiServer.ok(Store.loginJson(u, Store.openSession(u)));
	}

	/** The member of a QQ / WeChat / Weibo id, made on first use; later calls update the profile sent. */
	static Map<String, Object> thirdLogin(ApiServer.Req r) {
		String uid = r.p("uid");
		if (uid.isEmpty()) {
			return ApiServer.fail("参数错误");
		}
		Store.User u = null;
		for (Store.User x : Store.USERS.values()) {
			if (uid.equals(x.thirdUid)) {
				u = x;
			}
		}
		if (u == null) {
			u = Store.addUser();
			u.thirdUid = uid;
			u.verified = true;
			u.eid = r.i("category", 0);
		}
		profile(u, r);
		return ApiServer.ok(Store.loginJson(u, Store.openSession(u)));
	}

	/** A new password (md5) for the member of phone, with the code sent to it. */
	static Map<String, Object> findPwd(ApiServer.Req r) {
		Store.User u = Store.byPhone(r.p("phone"));
		if (u == null || !codeMatches(r.p("phone"), r.p("ecode"))) {
			return ApiServer.fail("验证码错误");
		}
		if (r.p("pwd").isEmpty()) {
			return ApiServer.fail("请输入密码");
		}
		Store.CODES.remove(r.p("phone"));
		u.pwd = r.p("pwd").toLowerCase();
		return ApiServer.ok("");
	}

	/** Ends the session of secretkey (or token). */
	static Map<String, Object> logout(ApiServer.Req r) {
		String key = Store.session(r.p("secretkey")) != null ? r.p("secretkey") : r.p("token");
		Store.User u = Store.session(key);
		if (u == null || !String.valueOf(u.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		Store.SESSIONS.remove(key);
		return ApiServer.ok("");
	}

	/** Binds the number mobile, with the code sent to it, to the logged-in member. */
	static Map<String, Object> bindNumber(ApiServer.Req r) {
		Store.User me = r.me();
		if (me == null || !String.valueOf(me.id).equals(r.p("mid"))) {
			return ApiServer.failSession();
		}
		String mobile = r.p("mobile");
		if (!codeMatches(mobile, r.p("vcode"))) {
			return ApiServer.fail("验证码错误");
		}
		Store.User other = Store.byPhone(mobile);
		if (other != null && other != me) {
			return ApiServer.fail("该手机号已绑定其他账号");
		}
		Store.CODES.remove(mobile);
		me.phone = mobile;
		return ApiServer.ok("");
	}

	/** The institutions whose name holds the keyword, paged. */
	static Map<String, Object> searchOrg(ApiServer.Req r) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonElement e : HomeApi.rows(Store.list("institutions"), r)) {
			if (e.getAsJsonObject().get("title").getAsString().contains(r.p("keyword"))) {
				// the picker shows the province's name
				e.getAsJsonObject().addProperty("province", Store.areaName(e.getAsJsonObject().get("province").getAsString()));
				out.add(e);
			}
		}
		return ApiServer.page(out, r);
	}
}
