/*
 * Comment author details decoded by Gson: id, username, numeric sex, face image address, teacher
 * flag and student id.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentMember implements Serializable {

	@SerializedName("id")
	public String id;

	@SerializedName("username")
	public String username;

	@SerializedName("sex")
	public int sex;

	@SerializedName("face")
	public String face;

	@SerializedName("isTeacher")
	public boolean isTeacher;

	@SerializedName("studentid")
	public String studentid;

}
