/*
 * Maps the integer type codes carried in push messages to named constants, numbered 1 to 14. Each
 * constant's inline comment gives the notification it stands for, so code receiving a push can
 * branch on the type value.
 */
package com.garleria.student.support.utils;

public class JPushTypeConstants {

    public static final int TYPE_NEW_FANS = 1;									//您有新的粉丝
    public static final int TYPE_ZAN_TEACHER_TO_STUDENT = 2;			//老师赞了您
    public static final int TYPE_ZAN_STUDENT_TO_TEACHER = 3;			//同学赞了您
    public static final int TYPE_NEW_REPLEY = 4;										//老师或同学回复了您的提问
    public static final int TYPE_ASK_STUDENT_TO_TEACHER = 5;			//同学向您提问
    public static final int TYPE_NEW_ASK = 6;												//您收藏的同学圈回复
    public static final int TYPE_REPLEY_STUDENT_TO_STUDENT = 7;		//您收藏的同学回复
    public static final int TYPE_NEW_MESSAGE = 8;										//您有新消息
    public static final int TYPE_LOGIN_SINGLE = 9;										//您的账号已在别处登录
    public static final int TYPE_ASK_TOP_INFO = 10;									//置顶
    public static final int TYPE_UPDATE = 11;												//更新
    public static final int TYPE_APPLY = 12;    //申请加入
    public static final int TYPE_INVITAION = 13;    //申请接受或被邀请
    public static final int TYPE_TEACHER_HAVE_NEW_STUDENT = 14; //老师有了新学生
}
