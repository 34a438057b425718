/*
 * Part of the stand-in for the app's API server (see ApiServer): the groups, their members, invitations, applications, notices and reports.
 * A group is registered under the id the IM service gave it (CREATE_GROUP) and is listed at once; the
 * chat side of a group (its messages, the applications a member sends) stays with the IM service.
 */
package com.garleria.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupApi {

	/** A group of the site. */
	static class Group {
		String id;
		String name;
		String content;
		String eid;
		int owner;
		int maxusers;
		Uploads.StoredFile pic;
		String pubdate;
		/** Member ids, the owner first. */
		final List<Integer> members = new ArrayList<Integer>();
	}

	static final Map<String, Group> GROUPS = new LinkedHashMap<String, Group>();
	/** Group notices the server sends (invitations), oldest first: the GroupNotification keys plus "to". */
	static final List<Map<String, Object>> NOTICES = new ArrayList<Map<String, Object>>();
	/** Reports on groups: mid, groupid, reason. */
	static final List<Map<String, Object>> REPORTS = new ArrayList<Map<String, Object>>();
	private static int nextNoticeId;

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("create_group", GroupApi::create);
		t.put("edit_group_infor", GroupApi::edit);
		t.put("group_detail", r -> detail(r, true));
		t.put("group_info", r -> detail(r, false));
		t.put("group_find_home", r -> list(r, null, ""));
		t.put("group_list", r -> list(r, null, r.p("keyword")));
		t.put("my_group", r -> list(r, "mid", ""));
		t.put("other_groups", r -> list(r, "uid", ""));
		t.put("group_member", GroupApi::members);
		t.put("group_count", r -> {
			Group g = GROUPS.get(r.p("groupid"));
			return g == null ? ApiServer.fail("群组不存在") : count(ApiServer.ok(""), g.members.size());
		});
		t.put("get_token_to_group", r -> r.me() == null ? ApiServer.failSession() : ApiServer.ok(Uploads.newToken(r.me())));
		t.put("group_friend_list", GroupApi::friends);
		t.put("group_invitation", GroupApi::invite);
		t.put("group_notification", r -> ApiServer.page(noticesTo(r.p("mid")), r));
		t.put("group_notification_remove", r -> {
			NOTICES.removeIf(n -> String.valueOf(n.get("id")).equals(r.p("id")) && n.get("to").equals(r.p("mid")));
			return ApiServer.ok("");
		});
		t.put("join_group", GroupApi::accept);
		t.put("join_group_agree", GroupApi::agree);
		t.put("quit_group", GroupApi::quit);
		t.put("dismiss_group", GroupApi::dismiss);
		t.put("group_report", r -> {
			Map<String, Object> report = new LinkedHashMap<String, Object>();
			report.put("mid", r.p("mid"));
			report.put("groupid", r.p("groupid"));
			report.put("reason", r.p("reason"));
			REPORTS.add(report);
			return ApiServer.ok("");
		});
	}

	private static Map<String, Object> count(Map<String, Object> m, int count) {
		m.put("count", count);
		return m;
	}

	/** The session's member, when he is the mid the request names. */
	private static Store.User me(ApiServer.Req r) {
		Store.User me = r.me();
		return me != null && String.valueOf(me.id).equals(r.p("mid")) ? me : null;
	}

	/** CREATE_GROUP: registers the IM service's group groupid, owned by mid. */
	static Map<String, Object> create(ApiServer.Req r) {
		Store.User me = me(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		if (r.p("groupid").isEmpty() || r.p("groupname").isEmpty() || GROUPS.containsKey(r.p("groupid"))) {
			return ApiServer.fail("群组信息不完整");
		}
		if (file(r.p("picid")) == null) {
			return ApiServer.fail("请上传群头像!");
		}
		Group g = new Group();
		g.id = r.p("groupid");
		g.owner = me.id;
		g.eid = r.p("eid");
		g.maxusers = r.i("maxusers", 200);
		g.pubdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		g.members.add(me.id);
		GROUPS.put(g.id, g);
		return edit(r);
	}

	/** EDIT_GROUP_INFOR: the owner changes the name, introduction and (picid) picture. */
	static Map<String, Object> edit(ApiServer.Req r) {
		Group g = GROUPS.get(r.p("groupid"));
		Store.User me = me(r);
		if (me == null || g == null || g.owner != me.id) {
			return ApiServer.fail("只有群主可以修改群资料");
		}
		g.name = r.p("groupname");
		g.content = r.p("content");
		if (file(r.p("picid")) != null) {
			g.pic = file(r.p("picid"));
		}
		return ApiServer.ok("");
	}

	/** The uploaded file of that id, or null. */
	private static Uploads.StoredFile file(String id) {
		for (Uploads.StoredFile f : Uploads.FILES.values()) {
			if (String.valueOf(f.id).equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** The group as GroupBean reads it (GroupDetail's keys too when full), seen by viewer mid. */
	static Map<String, Object> json(Group g, String mid, boolean full) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		Store.User owner = Store.user(String.valueOf(g.owner));
		Map<String, Object> pic = null;
		if (g.pic != null) {
			pic = new LinkedHashMap<String, Object>();
			pic.put("id", g.pic.id);
			pic.put("pic", g.pic.url);
			pic.put("thumbpic", g.pic.url);
		}
		m.put("groupid", g.id);
		m.put("groupname", g.name);
		m.put("content", g.content);
		m.put("litpic", pic);
		m.put("pic", pic);
		m.put("pubdate", g.pubdate);
		m.put("affiliationscount", String.valueOf(g.members.size()));
		m.put("isJoin", g.members.contains(Store.parseInt(mid)));
		m.put("member", owner == null ? null : Store.memberJson(owner));
		m.put("status", true);
		m.put("maxusers", String.valueOf(g.maxusers));
		m.put("isOwner", String.valueOf(g.owner).equals(mid));
		if (full) {
			List<Object> members = new ArrayList<Object>();
			for (int id : g.members) {
				members.add(Store.memberJson(Store.user(String.valueOf(id))));
			}
			m.put("groupmember", members);
			m.put("picid", g.pic == null ? "" : String.valueOf(g.pic.id));
			m.put("groupscount", g.members.size());
		}
		return m;
	}

	/** GROUP_DETAIL / GROUP_INFO: one group. */
	static Map<String, Object> detail(ApiServer.Req r, boolean full) {
		Group g = GROUPS.get(r.p("groupid"));
		return g == null ? ApiServer.fail("群组不存在") : ApiServer.ok(json(g, r.p("mid"), full));
	}

	/**
	 * GROUP_FIND_HOME, GROUP_LIST (keyword in the name), MY_GROUP and OTHER_GROUPS (the groups of
	 * the member whose id is the parameter of that name): newest first, paged, the total in count.
	 */
	static Map<String, Object> list(ApiServer.Req r, String memberParam, String keyword) {
		Store.User member = memberParam == null ? null : Store.user(r.p(memberParam));
		if (memberParam != null && member == null) {
			return ApiServer.fail("用户不存在");
		}
		return ApiServer.page(groups(member, keyword, r.p("mid")), r);
	}

	/** The groups of member (any when null) whose name holds keyword, newest first, as viewer mid sees them. */
	static List<Object> groups(Store.User member, String keyword, String mid) {
		List<Object> out = new ArrayList<Object>();
		List<Group> all = new ArrayList<Group>(GROUPS.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			Group g = all.get(i);
			if ((member == null || g.members.contains(member.id)) && g.name.contains(keyword)) {
				out.add(json(g, mid, false));
			}
		}
		return out;
	}

	/** GROUP_MEMBER: the members of a group, the owner first, as GroupMember reads them. */
	static Map<String, Object> members(ApiServer.Req r) {
		Group g = GROUPS.get(r.p("groupid"));
		if (g == null) {
			return ApiServer.fail("群组不存在");
		}
		List<Object> out = new ArrayList<Object>();
		for (int id : g.members) {
			Store.User u = Store.user(String.valueOf(id));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(u.id));
			m.put("username", u.username);
			m.put("isJoin", true);
			m.put("isTeacher", u.isTeacher);
			m.put("face", u.face);
			out.add(m);
		}
		return ApiServer.page(out, r);
	}

	/** GROUP_FRIEND_LIST: whom mid follows or is followed by (keyword in the name), isJoin when already in groupid. */
	static Map<String, Object> friends(ApiServer.Req r) {
		Store.User me = me(r);
		if (me == null) {
			return ApiServer.failSession();
		}
		Group g = GROUPS.get(r.p("groupid"));
		List<Object> out = new ArrayList<Object>();
		for (Store.User u : Store.USERS.values()) {
			if (u.id != me.id && (me.follows.contains(u.id) || u.follows.contains(me.id)) && u.username.contains(r.p("keyword"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", String.valueOf(u.id));
				m.put("username", u.username);
				m.put("sex", u.sex);
				m.put("face", u.face);
				m.put("content", u.sign);
				m.put("studentid", String.valueOf(u.id));
				m.put("isJoin", g != null && g.members.contains(u.id));
				m.put("isTeacher", u.isTeacher);
				out.add(m);
			}
		}
		return ApiServer.page(out, r);
	}

	/** A group notice from user from to user to. */
	private static void notice(Store.User from, int to, Group g, String message, boolean invitation) {
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("id", ++nextNoticeId);
		n.put("to", String.valueOf(to));
		n.put("member", Store.memberJson(from));
		n.put("mid", String.valueOf(from.id));
		n.put("groupid", g.id);
		n.put("groupname", g.name);
		n.put("message", message);
		n.put("isNeedDeal", invitation);
		n.put("isInvitation", invitation);
		n.put("isAgree", false);
		n.put("pubdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		NOTICES.add(n);
	}

	/** The notices to user mid, newest first. */
	private static List<Map<String, Object>> noticesTo(String mid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = NOTICES.size() - 1; i >= 0; i--) {
			if (NOTICES.get(i).get("to").equals(mid)) {
				out.add(NOTICES.get(i));
			}
		}
		return out;
	}

	/** GROUP_INVITATION: a member invites the comma-separated ids of invitee who are not in the group. */
	static Map<String, Object> invite(ApiServer.Req r) {
		Store.User me = me(r);
		Group g = GROUPS.get(r.p("groupid"));
		if (me == null || g == null || !g.members.contains(me.id)) {
			return ApiServer.fail("你不在该群中");
		}
		for (String id : r.p("invitee").split(",")) {
			Store.User u = Store.user(id);
			if (u != null && !g.members.contains(u.id)) {
				notice(me, u.id, g, "邀请你加入 " + g.name + " 群", true);
			}
		}
		return ApiServer.ok("");
	}

	/** Adds user id to the group, while there is room. */
	private static Map<String, Object> join(Group g, int id) {
		if (!g.members.contains(id)) {
			if (g.members.size() >= g.maxusers) {
				return ApiServer.fail("该群人数已满");
			}
			g.members.add(id);
		}
		return ApiServer.ok("");
	}

	/** JOIN_GROUP: the owner (mid) takes the applicant uid into the group. */
	static Map<String, Object> accept(ApiServer.Req r) {
		Store.User me = me(r);
		Group g = GROUPS.get(r.p("groupid"));
		Store.User applicant = Store.user(r.p("uid"));
		if (me == null || g == null || g.owner != me.id || applicant == null) {
			return ApiServer.fail("只有群主可以同意加群申请");
		}
		return join(g, applicant.id);
	}

	/** JOIN_GROUP_AGREE: mid accepts the invitation to the group that a notice brought him. */
	static Map<String, Object> agree(ApiServer.Req r) {
		Store.User me = me(r);
		Group g = GROUPS.get(r.p("groupid"));
		Map<String, Object> invitation = null;
		for (Map<String, Object> n : noticesTo(r.p("mid"))) {
			if (Boolean.TRUE.equals(n.get("isInvitation")) && n.get("groupid").equals(r.p("groupid"))) {
				invitation = n;
			}
		}
		if (me == null || g == null || invitation == null) {
			return ApiServer.fail("没有该群的邀请");
		}
		Map<String, Object> m = join(g, me.id);
		if (Boolean.TRUE.equals(m.get("success"))) {
			invitation.put("isAgree", true);
		}
		return m;
	}

	/** QUIT_GROUP: mid leaves the group, or, with uid, the owner mid removes member uid. */
	static Map<String, Object> quit(ApiServer.Req r) {
		Store.User me = me(r);
		Group g = GROUPS.get(r.p("groupid"));
		if (me == null || g == null) {
			return ApiServer.fail("群组不存在");
		}
		int leaving = r.p("uid").isEmpty() ? me.id : Store.parseInt(r.p("uid"));
		if (leaving != me.id && g.owner != me.id) {
			return ApiServer.fail("只有群主可以移除成员");
		}
		if (leaving == g.owner || !g.members.remove((Integer) leaving)) {
			return ApiServer.fail("群主不能退出自己的群");
		}
		return ApiServer.ok("");
	}

	/** DISMISS_GROUP: the owner dismisses the group. */
	static Map<String, Object> dismiss(ApiServer.Req r) {
		Store.User me = me(r);
		Group g = GROUPS.get(r.p("groupid"));
		if (me == null || g == null || g.owner != me.id) {
			return ApiServer.fail("只有群主可以解散群组");
		}
		GROUPS.remove(g.id);
		return ApiServer.ok("");
	}
}
