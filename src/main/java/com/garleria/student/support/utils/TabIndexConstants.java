/*
 * Fixes the position of each of the five main tabs in the radio group, counting from 0 for
 * questions and answers to 4 for the user center.
 */
package com.garleria.student.support.utils;

public class TabIndexConstants {
	/** 问答主页标签在radio中的位置 */
	public final static int WENDA_TAB = 0;
	
	/** 课表主页标签在radio中的位置 */
	public final static int COURSE_TAB = 1;
	
	/** 考试主页标签在radio中的位置 */
	public final static int KAO_TAB = 2;
	
	/** 通知主页标签在radio中的位置 */
	public final static int MESSAGE_TAB = 3;
	
	/** 用户中心标签在radio中的位置 */
	public final static int USERCENTER_TAB = 4;
}
