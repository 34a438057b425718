/*
 * Static helpers around the EaseMob chat SDK that send group invitation commands, log in, resolve
 * user and group details, and build the chat list. User and group lookups first read the maps from
 * UserDao.getUserList() and GroupDao.getGroupList(). On a miss they queue an ObjectRequest on the
 * application's request queue, and its listener saves the response for later reads. The blocking
 * getters poll the map for up to ten seconds and fall back to a placeholder, while the async
 * variants return at once and broadcast an intent when data arrives. The chat list merges SDK
 * conversations with a synthetic group-notification conversation, keyed by the serialVersionUID
 * string, and sorts them by last message time.
 */
package com.garleria.student.easemob.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Friend;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.bean.GroupNotification;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.db.GroupDao;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EaseMobUtils {

	public static final String TAG = "EaseMobUtils";
	//群通知会话使用的用户名
	private static final String serialVersionUID = "-2379495007606632020";

	/**
	 * 给群组中添加人发送邀请
	 * 
	 * @param group
	 *            群组
	 * @param members
	 *            被邀请的人
	 * */
	public static void addUsersToGroup(EMGroup group,
			List<Friend> members) {
		// Sends one command message per member, so an empty list sends nothing. Each send's
		// callbacks are empty, so a failed send is not reported to the caller.
		for (int i = 0; i < members.size(); i++) {
			// 创建一个cmd消息体
			EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
			String action = "group_invitation"; // action可以自己定义，做为消息的区分标志
			CmdMessageBody cmdBody = new CmdMessageBody(action);
			// Friend.id is used directly as the EaseMob receiver name.
			final String toUsername = members.get(i).id; // 发送给某个人
			cmdMsg.setReceipt(toUsername); // 设置接收人
			// 自定义消息体里面的属性
			cmdMsg.setAttribute("groupName", group.getGroupName());
			cmdMsg.setAttribute("groupId", group.getGroupId());
			// The sender's own id, avatar, nickname and teacher flag are read from
			// YiKaoApplication at send time and travel with each invitation.
			cmdMsg.setAttribute("mid", YiKaoApplication.getUserId_2());
			cmdMsg.setAttribute("avatar_url", YiKaoApplication.getAvatarUrl());
			cmdMsg.setAttribute("nickname", YiKaoApplication.getUserName());
			cmdMsg.setAttribute("is_teacher", YiKaoApplication.isTeacher());
			cmdMsg.addBody(cmdBody); // 加入到消息体中
			// 发送消息
			// 增加消息的回调
			EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
				@Override
				public void onSuccess() {

				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onProgress(int progress, String status) {

				}
			});
		}
	}

	/**
	 * Replies to an invitation with an agree_group_invitation command sent to toID. groupName is
	 * left empty, and mid carries toID, the same value as the receiver.
	 */
	public static void sendAgreeToJoinGroup(String groupId,
			String toID) {
		// 创建一个cmd消息体
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action = "agree_group_invitation"; // action可以自己定义，做为消息的区分标志
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		final String toUsername = toID;// 发送给某个人
		cmdMsg.setReceipt(toUsername);// 设置接收人
		// 自定义消息体里面的属性
		cmdMsg.setAttribute("groupName", "");
		cmdMsg.setAttribute("groupId", groupId);
		cmdMsg.setAttribute("mid", toID);
		cmdMsg.addBody(cmdBody);// 加入到消息体中
		// 发送消息
		// 增加消息的回调
		EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});

	}

	/**
	 * Can block for up to ten seconds on a cache miss, because it calls getUserByEMUserName. The
	 * empty-string default applies only if that call returns null.
	 */
	public static String getUserAvatarByEMUserName(String emUsername) {
		String avatar_url = "";
		User user = getUserByEMUserName(emUsername);
		if (user != null) {
			avatar_url = user.avatarUrl;
		}
		return avatar_url;
	}

	/**
	 * On a cache miss that finds nothing, this yields the fallback name set by
	 * getUserByEMUserName.
	 */
	public static String getNickNameByEMUsername(String emUsername) {
		String userName = "";
		User user = getUserByEMUserName(emUsername);
		if (user != null) {
			userName = user.userName;
		}
		return userName;
	}

	/**
	 * 通过环信用户名获取user，本地没有时从服务器拉取并最多等待10秒
	 */
	public static User getUserByEMUserName(final String emUsername) {
		// Local user map keyed by EaseMob username.
		Map<String, User> usersMap = UserDao.getUserList();
		User user = usersMap.get(emUsername);
		if (user == null) {
			// Wait budget: with 100 ms sleeps, the loop below reads the map about 100 times before
			// giving up.
			final long timeout = 10000L;
			long start = System.currentTimeMillis();
			// 从服务器拉取用户信息
			ObjectRequest<User> objectRequest = new ObjectRequest<User>(
					UrlConstants.GET_GROUP_USER_INFO + "&mid="
							+ emUsername + "&id="
							+ YiKaoApplication.getUserId_2(),
					new Response.Listener<User>() {

						@Override
						public void onResponse(User response) {
							if (response != null
									&& !TextUtils.isEmpty(response.id)) {
								// Only a response with a non-empty id is saved. An empty reply
								// leaves the cache untouched, so the wait loop runs until its
								// timeout.
								UserDao.saveUser(response);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtils.showDebugLog("error user emusername=" + emUsername);
						}
					}, new TypeToken<User>() {
					}.getType());
			YiKaoApplication.getQueueInstance().add(objectRequest);
			// The request is queued and the queue started. The result arrives asynchronously
			// through the listener above while this thread polls below.
			YiKaoApplication.getQueueInstance().start();
			// Polls every 100 ms until the user appears or 10 s have passed since start. An
			// interrupt is only printed, and polling goes on.
			do {
				user = usersMap.get(emUsername);
				if (user != null)
					break;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (System.currentTimeMillis() - start < timeout);
			// One more read after the loop catches a save that landed during the final sleep.
			user = usersMap.get(emUsername);
			if (user == null) {
				// The placeholder has an empty id and a fixed display name, and it is returned
				// without being saved. A later call for the same name therefore requests the
				// server again.
				user = new User();
				user.id="";
				user.isTeacher = false;
				user.userName = "艺考就过官方消息";
			}
		}
		return user;
	}

	/** 异步获取user */
	public static void asyncGetUserByEMUserName(final String emUsername) {
		// Returns at once. On a cache miss it requests the user, saves a response with a non-empty
		// id, then broadcasts com.garleria.student.action.getUserInfo. Nothing is requested when
		// the user is already cached.
		Map<String, User> usersMap = UserDao.getUserList();
		User user = usersMap.get(emUsername);
		if (user == null) {
			long start = System.currentTimeMillis();
			// 从服务器拉取用户信息
			ObjectRequest<User> objectRequest = new ObjectRequest<User>(
					UrlConstants.GET_GROUP_USER_INFO + "&mid="
							+ emUsername + "&id="
							+ YiKaoApplication.getUserId_2(),
					new Response.Listener<User>() {

						@Override
						public void onResponse(User response) {
							if (response != null
									&& !TextUtils.isEmpty(response.id)) {
								UserDao.saveUser(response);
								YiKaoApplication.getInstance()
										.getApplicationContext()
										.sendBroadcast(new Intent("com.garleria.student.action.getUserInfo"));// 发广播通知群通知页面更新View
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d(TAG, "error user emusername=" + emUsername);
						}
					}, new TypeToken<User>() {
					}.getType());
			YiKaoApplication.getQueueInstance().add(objectRequest);
			YiKaoApplication.getQueueInstance().start();
		}
	}

	/** 获取默认的user */
	public static User getDefaultUser() {
		// Each call builds a new placeholder with an empty id, so callers can change it without
		// affecting one another.
		User user = new User();
		user.id="";
		user.userName = "神秘人";
		return user;
	}

	/** 异步获取group */
	public static void asyncGetGroupByGroupId(String groupId) {
		LogUtils.showInfoLog("URL", "url = "+ UrlConstants.GROUP_INFO
				+ "&groupid=" + groupId);
		// The map is keyed by group id.
		Map<String, GroupBean> usersMap = GroupDao.getGroupList();
		GroupBean groupBean = usersMap.get(groupId);
		// Only a success listener is passed. A response with a non-empty groupId is saved and then
		// announced with the getGroupInfo broadcast.
		if (groupBean == null) {
			// 从服务器拉取群信息
			ObjectRequest<GroupBean> objectRequest = new ObjectRequest<GroupBean>(
					UrlConstants.GROUP_INFO + "&groupid="
							+ groupId, new Response.Listener<GroupBean>() {

						@Override
						public void onResponse(GroupBean response) {
							if (response != null
									&& !TextUtils.isEmpty(response.groupId)) {
								GroupDao.saveGroup(response);
								YiKaoApplication
										.getInstance()
										.getApplicationContext()
										.sendBroadcast(
												new Intent(
														"com.garleria.student.action.getGroupInfo"));// 发广播通知群通知页面更新View
							}
						}

					}, new TypeToken<GroupBean>() {
					}.getType());
			YiKaoApplication.getQueueInstance().add(objectRequest);
			YiKaoApplication.getQueueInstance().start();
		}
	}

	/**
	 * 通过环信群Id获取group，本地没有时从服务器拉取并最多等待10秒
	 * 
	 * @param groupId
	 *            环信群Id
	 * 
	 * @return group
	 */
	public static GroupBean getGroupByGroupId(final String groupId) {
		// Uses the same wait scheme as getUserByEMUserName: at most 10 s, in 100 ms steps,
		// followed by one last read.
		LogUtils.showInfoLog("URL", "url = "+ UrlConstants.GROUP_INFO
				+ "&groupid=" + groupId);
		Map<String, GroupBean> usersMap = GroupDao.getGroupList();
		GroupBean groupBean = usersMap.get(groupId);
		if (groupBean == null) {
			final long timeout = 10000L;
			long start = System.currentTimeMillis();
			// 从服务器拉取群信息
			ObjectRequest<GroupBean> objectRequest = new ObjectRequest<GroupBean>(
					UrlConstants.GROUP_INFO + "&groupid="
							+ groupId, new Response.Listener<GroupBean>() {

						@Override
						public void onResponse(GroupBean response) {
							if (response != null
									&& !TextUtils.isEmpty(response.groupId)) {
								GroupDao.saveGroup(response);
							}
						}

					}, new TypeToken<GroupBean>() {
					}.getType());
			YiKaoApplication.getQueueInstance().add(objectRequest);
			YiKaoApplication.getQueueInstance().start();

			do {
				groupBean = usersMap.get(groupId);
				if (groupBean != null)
					break;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (System.currentTimeMillis() - start < timeout);
			groupBean = usersMap.get(groupId);
			if (groupBean == null) {
				// The fallback keeps the requested groupId and uses a fixed group name. It is not
				// saved to GroupDao.
				groupBean = new GroupBean();
				groupBean.groupId = groupId;
				groupBean.groupName = "艺考就过官方群";
			}
		}
		return groupBean;
	}

	/**
	 * 登陆环信
	 * 
	 * @param username
	 *            环信用户名
	 * @param password
	 *            环信密码
	 * @param nickname
	 *            环信用户昵称
	 */
	public static void loginEaseMob(final Activity activity,
			final String username, final String password,
			final String nickname) {
		Log.d(TAG, "username=" + username + ",nick=" + nickname);
		// Username, password and nickname must all be non-empty, or the method returns without
		// trying to log in.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(nickname))
			return;
		EMChatManager.getInstance().login(username, password, new EMCallBack() {// 异步操作

					@Override
					public void onSuccess() {
						LogUtils.showDebugLog("环信登录成功");
						// A failed nick update is only logged, and the rest of the success path
						// still runs.
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(nickname);
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						Log.i("easemob", "login success!");
						// Loading is posted to the UI thread of the passed activity, and groups
						// are loaded before conversations.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								EMGroupManager.getInstance().getAllGroups();
								EMGroupManager.getInstance().loadAllGroups();// 加载所有群组
								EMChatManager.getInstance().loadAllConversations();// 加载所有的会话
							}
						});
					}

					@Override
					public void onError(final int code, final String message) {
						// A login failure is only logged, and the caller gets no signal.
						Log.i("easemob", "login error:" + message);
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
	}

	/**
	 * 获取最新聊天对象
	 * 
	 * @return 最新聊天的一条会话
	 */
	public static EMConversation getLatestChat() {
		// Returns null only when the merged list is empty. The first element can be the synthetic
		// group-notification conversation if it holds the newest time.
		EMConversation latestConversation = null;
		List<EMConversation> conversations = loadConversationsWithRecentChat();
		if (conversations.size() > 0) {
			latestConversation = conversations.get(0);
		}
		return latestConversation;
	}

	/**
	 * 
	 * 获取所有EMConversation，并加入群通知会话后按最后消息时间排序
	 * 
	 */

	public static List<EMConversation> loadConversationsWithRecentChat() {

		// 获取所有会话，包括陌生人

		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();

		// 过滤掉messages size为0的conversation

		List<EMConversation> list = new ArrayList<EMConversation>();

		// Keeps only conversations with at least one message. For one-to-one chats, the peer's
		// profile is also requested in the background.
		for (EMConversation conversation : conversations.values()) {

			if (conversation.getAllMessages().size() != 0) {
				if(!conversation.isGroup()){
					asyncGetUserByEMUserName( conversation.getUserName());
				}
				list.add(conversation);
			}

		}
	
		EMConversation emConversation = null;
		// The notification entry comes from the in-memory recent message when one is set.
		// Otherwise it comes from the newest GroupNotification row: orderBy time with the
		// descending flag, limited to one row.
		if (!TextUtils.isEmpty(YiKaoApplication.getInstance().getRecentlyMsg())) {//系统推送入组消息
			emConversation = buildEMConversation(YiKaoApplication.getInstance()
					.getRecentlyMsg(),
					YiKaoApplication.getInstance().getRecentlyMsgTimeStamp());
		} else {//从数据拉取
			try {
				GroupNotification groupNotification = YiKaoApplication
						.getInstance()
						.getDbUtils()
						.findFirst(
								Selector.from(GroupNotification.class)
										.orderBy("time",true).limit(1));
				if (groupNotification != null) {
					// The text is userName and message joined by a space. The stored time string
					// is parsed with Long.parseLong to serve as the message time.
					emConversation = buildEMConversation(
							groupNotification.userName + " " + (groupNotification.message),
							Long.parseLong(groupNotification.time));
				}
			} catch (DbException e) {
				// On a database error emConversation stays null, so the placeholder branch below
				// adds the default entry.
				e.printStackTrace();
			}
		}
		
		// A real notification entry joins the list, and everything is sorted together by last
		// message time.
		if (emConversation != null) {
			list.add(emConversation);//添加到聊天列表中
			sortConversationByLastChatTime(list);
		} else {
			// Without one, the chats are sorted first so the last element is the oldest. The
			// placeholder takes that oldest time, or the current time if the list is empty, and is
			// appended after sorting. Example: chats at 300, 100 and 200 sort to 300, 200, 100,
			// and the placeholder gets 100 and sits last.
			if (list != null && list.size() > 1) {
				sortConversationByLastChatTime(list);
			}
			long timeStamp = System.currentTimeMillis();
			if (list.size() > 0){
				timeStamp = list.get(list.size() - 1).getLastMessage().getMsgTime();
			}
			emConversation = buildEMConversation("暂未有群通知消息", timeStamp);
			if (emConversation != null) {
				list.add(emConversation);
			}
		}
		LogUtils.showDebugLog("conversationListSIze=" + list.size());
		return list;

	}

	// 根据最后一条消息的时间排序

	private static void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts newest first: returning 1 when con2 is newer places con1 after it. Equal times
		// return 0, so Collections.sort keeps their order. Every element needs a last message,
		// which holds because empty conversations were filtered out and built ones hold one
		// message.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if(con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()){
					return 0;
				}
				else if(con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime())
				{
					return 1;
				}
				else{
					return -1;
				}
			}

		});

	}

	/**
	 * Builds a conversation under the serialVersionUID username holding one received text message.
	 * Its text lives in the "content" attribute rather than in a message body. Empty text becomes
	 * the default no-notification text, and any exception yields null.
	 */
	public static EMConversation buildEMConversation(String messgaeContent, long time) {
		EMConversation conversation = null;
		if (TextUtils.isEmpty(messgaeContent)) {
			messgaeContent = "暂未有群通知消息";
		}
		LogUtils.showDebugLog("messageContent:"+messgaeContent);
		try {
			conversation = new EMConversation(serialVersionUID);
			EMMessage emMessage = EMMessage
					.createReceiveMessage(EMMessage.Type.TXT);
			emMessage.setMsgTime(time);
			emMessage.setAttribute("content", messgaeContent);
			conversation.addMessage(emMessage);
		} catch (Exception e) {
			conversation = null;
		}
		return conversation;
	}
	
	public static boolean isGroupNotification(EMConversation conversation){
		// A null conversation counts as a group notification. Otherwise the username is compared
		// with serialVersionUID, ignoring case.
		if(conversation == null) return true;
		LogUtils.showDebugLog("conversation.getExtField="+conversation.getUserName());
		return serialVersionUID.equalsIgnoreCase(conversation.getUserName());
	}
	
	/**
	 * 关于群的通知:加群邀请，新群邀请等
	 */
	public static void newMessageNotification(Intent intent, String title, String text, String tickerText,Bundle bundle) {

		// The pending intent is built from the application context, and starting an activity from
		// a non-activity context needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(bundle != null)
		intent.putExtras(bundle);
		// If the foreground activity's class name is outside com.garleria.student, the intent is
		// marked with from_back set to true.
		if (!Util.getCurrentShowActivity(
				YiKaoApplication.getInstance()
						.getApplicationContext()).getClassName()
				.startsWith("com.garleria.student")) {
			intent.putExtra("from_back", true);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes a later notification with a matching
		// intent replace the extras of the earlier pending intent.
		PendingIntent pIntent = PendingIntent.getActivity(YiKaoApplication
				.getInstance().getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				YiKaoApplication
				.getInstance().getApplicationContext()).setSmallIcon(
				YiKaoApplication
						.getInstance()
						.getApplicationContext()
						.getApplicationInfo().icon).setWhen(
				System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle(title).setContentText(text)
				.setContentIntent(pIntent).setTicker(tickerText);
		Notification notification = mBuilder.build();
		// DEFAULT_ALL adds the default sound, vibration and lights on top of the built
		// notification.
		notification.defaults |= Notification.DEFAULT_ALL;
		NotificationManager mNotificationManager = (NotificationManager) YiKaoApplication
				.getInstance().getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		// 固定的通知id，新通知会覆盖之前的通知
		int notifyId = 11;
		mNotificationManager.notify(notifyId, notification);
	}

}
