/*
 * Holds global third-party login state, platform codes, an app id and notification ids.
 */
package com.garleria.student.support.utils;

public class Constants {
    public static boolean IsThird_Login = false;
    //用来记录第三方登录的账号是在哪个平台上登录的
    public static int THIRD_LOGIN = 0;
	/**
	 * Codes stored in THIRD_LOGIN; its starting value 0 matches none of them.
	 */
	public static final int QQ_LOGIN = 1;
	public static final int SINA_LOGIN = 2;
	public static final int WEIXIN_LOGIN = 3;
	
	public static final String PGY_APP_ID = "YOUR_PGY_APP_ID";
	
	public static final int NOTIFI_NEW_GROUP_MSG = 11;
	public static final int NOTIFI_NEW_EASEMOB_MSG = 12;
	public static final int NOTIFI_CONFLICT = 13;
}
