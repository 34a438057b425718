/*
 * String keys for push message extras: new message, new reply, message type and action URL.
 */
package com.garleria.student.support.utils;

public class ExtraConstants {

	public static final String JPUSH_NEW_MESSAGE="new_message";
	public static final String JPUSH_NEW_REPLY="new_reply";
	public static final String JPUSH_MESSAGE_TYPE="type";	//消息类型
	public static final String JPUSH_ACTION_URL="action_url";	//跳转URL

}
