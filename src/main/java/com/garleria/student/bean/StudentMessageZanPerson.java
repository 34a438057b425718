/*
 * Holds the answering user's avatar, uid, student id and name, with the same keys as
 * StudentMessageZanMember.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentMessageZanPerson implements Serializable {
	@SerializedName("face") public String face;//头像
	@SerializedName("id") public String id;//uid
	@SerializedName("studentid") public String studentid;
	@SerializedName("username") public String username;//用户名
}
