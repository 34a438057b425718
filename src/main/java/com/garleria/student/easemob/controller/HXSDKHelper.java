/*
 * Runs the chat SDK's shared lifecycle through one helper instance. onInit starts the SDK once,
 * only in the app's main process, and reloads local groups and conversations when a previous login
 * is still active. Group fetching runs on a background thread and records whether the sync
 * finished. notifyForRecevingEvents tells the SDK the app is ready, at most once until reset.
 * logout calls reset before the SDK logout, clearing the syncing, synced and notified flags so
 * that a later login goes through the same sequence again.
 */
package com.garleria.student.easemob.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.garleria.lib.utils.LogUtils;
import com.garleria.student.support.utils.Util;

/**
 * 环信SDK的初始化、群组同步、登出等公共流程。
 * 由子类（MyHXSDKHelper）创建唯一实例，创建后即可通过 getInstance() 取得。
 */
public abstract class HXSDKHelper {

	private static final String TAG = "HXSDKHelper";

	/**
	 * Holds the most recently constructed subclass instance; getInstance returns null until a
	 * subclass has been created.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;

	private boolean sdkInited = false;

	private boolean isSyncingGroupsWithServer = false;

	private boolean isGroupsSyncedWithServer = false;

	private boolean alreadyNotified = false;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 初始化环信SDK，只在应用的主进程中初始化
	 *
	 * @return 是否初始化成功
	 */
	public synchronized boolean onInit(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context;
		String processName = Util.getProcessName(android.os.Process.myPid());
		// 其他进程（如推送服务）启动Application时不初始化
		if (processName != null && !processName.equals(appContext.getPackageName())) {
			LogUtils.showErrorLog(TAG, "enter the service process!");
			return false;
		}
		EMChat.getInstance().init(context);
		if (isLogined()) {
			// 上次登录过，加载本地群组和会话
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		}
		sdkInited = true;
		return true;
	}

	public boolean isLogined() {
		return EMChat.getInstance().isLoggedIn();
	}

	/**
	 * 退出环信登录，清除同步状态
	 */
	public void logout(final EMCallBack callback) {
		reset();
		EMChatManager.getInstance().logout(callback);
	}

	/**
	 * 从服务器获取群组列表（异步）
	 */
	public synchronized void asyncFetchGroupsFromServer(final EMCallBack callback) {
		// A second call made while a fetch is running returns at once, and its callback is never
		// invoked.
		if (isSyncingGroupsWithServer) {
			return;
		}
		isSyncingGroupsWithServer = true;
		new Thread() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().getGroupsFromServer();
					// 获取过程中已退出登录
					if (!isLogined()) {
						isSyncingGroupsWithServer = false;
						if (callback != null) {
							callback.onError(-1, "not login");
						}
						return;
					}
					isGroupsSyncedWithServer = true;
					isSyncingGroupsWithServer = false;
					if (callback != null) {
						callback.onSuccess();
					}
				} catch (EaseMobException e) {
					isGroupsSyncedWithServer = false;
					isSyncingGroupsWithServer = false;
					if (callback != null) {
						callback.onError(-1, e.toString());
					}
				}
			}
		}.start();
	}

	/**
	 * 记录群组同步的结果
	 */
	public void noitifyGroupSyncListeners(boolean success) {
		// Only logs and stores the result; no listener is called here.
		LogUtils.showInfoLog(TAG, "group sync with server: " + success);
		isGroupsSyncedWithServer = success;
	}

	public boolean isGroupsSyncedWithServer() {
		return isGroupsSyncedWithServer;
	}

	/**
	 * 好友信息由本应用的服务器按需获取（UserDao），环信不同步联系人，登录后即视为已同步
	 */
	public boolean isContactsSyncedWithServer() {
		return isLogined();
	}

	/**
	 * 群组和联系人同步完成后，通知SDK可以接收消息事件了（只通知一次）
	 */
	public synchronized void notifyForRecevingEvents() {
		// The flag is cleared only by reset, which logout calls, so each login session sends
		// setAppInited a single time.
		if (alreadyNotified) {
			return;
		}
		EMChat.getInstance().setAppInited();
		alreadyNotified = true;
	}

	synchronized void reset() {
		isSyncingGroupsWithServer = false;
		isGroupsSyncedWithServer = false;
		alreadyNotified = false;
	}
}
