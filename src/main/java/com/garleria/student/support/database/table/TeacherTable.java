/*
 * Table and column names for teacher records kept in the local database.
 */
package com.garleria.student.support.database.table;

public class TeacherTable {
	//教师ID
	public static final String TEACHER_ID = "teacherId";
	//教师姓名
	public static final String TEACHER_NAME = "teacherName";
	//学校
	public static final String SCHOOL_NAME = "school";
	//教师头像地址
	public static final String AVATAR_URL = "avatarUrl";
	//回复问题已达到的回复次数
	public static final String REPLY_NUM="replyNum";
	//老师权限标示
	public static final String AUTH="auth";
	public static final String TABLE_NAME = "teacher_table";
	
    /**
     * Row key column, separate from the teacherId column above.
     */
    public static final String ID = "id";
}
