/*
 * Holds one like notification: the answering user, the question's poster, content and date, as
 * parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentMessageZan implements Serializable {
	@SerializedName("id") public int id;
	@SerializedName("askid") public int askid;//问题的ID
	/**
	 * person and memeber use two classes with identical fields.
	 */
	@SerializedName("person") public StudentMessageZanPerson person;//回答问题的用户信息
	/**
	 * The "member" key fills the field named memeber.
	 */
	@SerializedName("member") public StudentMessageZanMember memeber;//发布问题的用户信息
	@SerializedName("img") public String img;//用户发布问题的头像
	@SerializedName("isteacher") public boolean isteacher;//是否是老师
	@SerializedName("content") public String content;//问题的内容
	@SerializedName("pubdate") public String pubdate;//回复问题的日期
}
