/*
 * Names the parts of the app's deep links: the scheme, the group host, the query parameter names
 * for group, student, teacher and organization ids and names, and the strings that identify the
 * student, teacher and studio detail screens.
 */
package com.garleria.student.support.utils;

/**
 *
 * 描述：记录Scheme之间的信息
 */
public class Schemes {
    public static final String SCHEME_GLOBAL = "yikaojiuguo";

    public static final String SCHEME_HOST_GROUP = "group";

    public static final String SCHEME_PARAM_GROUPID = "groupid";
    public static final String SCHEME_PARAM_STUDENT_NAME = "username";
    public static final String SCHEME_PARAM_STUDENT_ID = "id";
    public static final String SCHEME_PARAM_TEACHER_NAME = "teachername";
    public static final String SCHEME_PARAM_TEACHER_ID = "teacherId";
    public static final String SCHEME_PARAM_ORG_NAME = "orgname";
    public static final String SCHEME_PARAM_ORG_ID = "orgId";

    public static final String SCHEME_STUDENT_DETAIL_ACTIVITY = "com.garleria.student.studentdetailactivity";
    public static final String SCHEME_TEACHER_DETAIL_ACTIVITY = "com.garleria.student.teacherdetailactivity";
    public static final String SCHEME_ORG_DETAIL_ACTIVITY = "com.garleria.student.ui.studio.studiodetailsactivity";
}
