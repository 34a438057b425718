/*
 * Holds the id, avatar, name and student id of a member in a follow-up message, filled by Gson
 * from the keys shown.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherMessageNewZhuiWenMember implements Serializable {
	private static final long serialVersionUID = -1833084524431420928L;
	// 用户id
	@SerializedName("id")
	public String id;
	// 头像
	@SerializedName("face")
	public String face;
	// 名字
	@SerializedName("username")
	public String username;

	/**
	 * Comes from a separate key from id and is not derived from it.
	 */
	@SerializedName("studentid")
	public String studentid;
}
