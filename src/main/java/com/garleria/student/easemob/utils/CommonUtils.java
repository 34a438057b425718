/*
 * Static helpers for chat: the class name of the front task's top activity, and a short text
 * preview of a message.
 */
package com.garleria.student.easemob.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

/**
 * 环信聊天相关的通用方法
 */
public class CommonUtils {

	/**
	 * 获取当前栈顶Activity的类名，取不到时返回""
	 */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested, so index 0 is the front task.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity != null) {
			return runningTaskInfos.get(0).topActivity.getClassName();
		}
		return "";
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Text messages give their own body, while images and voice give fixed labels. Every other
		// type falls to default and yields the empty string.
		switch (message.getType()) {
		case TXT:
			digest = ((TextMessageBody) message.getBody()).getMessage();
			break;
		case IMAGE:
			digest = "[图片]";
			break;
		case VOICE:
			digest = "[语音]";
			break;
		default:
			break;
		}
		return digest;
	}
}
