/*
 * Holds the short profile of the user attached to a reminder, parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class MessageRemindMember{
	/**
	 * The id is a String here, while the enclosing reminder's id is an int.
	 */
	@SerializedName("id") public String id;// 用户id
	@SerializedName("username") public String userName;//用户昵称
	@SerializedName("category") public int category; //考试类型编号
	@SerializedName("sex") public int sex;// 性别,0保密,1男,2女
	@SerializedName("face") public String avatar;//用户头像的地址 
	@SerializedName("studentid") public String studentid; //学生id
	@SerializedName("isTeacher") public boolean isTeacher;// 用户是否是老师
}
