/*
 * Holds one registered user's id, avatar, name, follow state, time, teacher flag and type, as
 * parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class StudioRegister{
	@SerializedName("id") public String id;//用户id
	@SerializedName("face") public String face;//用户的头像
	@SerializedName("username") public String username;//用户的姓名
	/**
	 * Three states: 0, 1 and 2 as listed.
	 */
	@SerializedName("isFocus")public int isFocus;//是否被关注,0为从未关注,1为关注,2为取消关注
	@SerializedName("pubdate")public String pubdate;// 发表时间
	@SerializedName("isTeacher")public boolean isTeacher;//是否是老师
	@SerializedName("types")public int types;//用户的类型
}
