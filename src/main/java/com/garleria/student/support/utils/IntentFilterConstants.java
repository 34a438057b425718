/*
 * Holds the broadcast action strings used to signal app events between components: showing a push
 * dialog, refreshing the home screen, sliding menu and status, collecting or uncollecting a post,
 * fetching user or group info, refreshing the home feed and a newly studied lesson.
 */
package com.garleria.student.support.utils;

public class IntentFilterConstants {


    public final static String SHOW_JPUSH_DIALOG = "com.garleria.student.action.showJpushDialog";

    public static final String REFRESH_HOME="com.garleria.student.action.refreshHome";

    public static final String REFRESH_SLIDINGMENU="com.garleria.student.action.refreshSlidingMenu";

    /**
     * The action string spells "Stastus", so senders and receivers must use this constant rather
     * than retyping the name.
     */
    public static final String REFRESH_STATUS="com.garleria.student.action.refreshStastus";
    //收藏或取消收藏同学圈
    public static final String COLLECTION="com.garleria.student.action.collection";
    public static final String UNCOLLECTION="com.garleria.student.action.unCollection";

    public static final String GET_USER_INFO="com.garleria.student.action.getUserInfo";
    /**
     * 获取班级信息 的广播
     */
    public static final String GET_GROUP_INFO="com.garleria.student.action.getGroupInfo";

    /**
     * 刷新首页的同学圈
     */
    public static final String REFRESH_CENTER_ASK="com.garleria.student.action.refreshCenterAsk";

    /**
     * 这里学了新课
     */
    public static final String NEW_LESSON_ACTION="com.garleria.student.action.newLesson";


}
