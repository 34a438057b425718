/*
 * Application record that Gson fills from JSON; every field except the nested Member is a plain
 * String, dates included, so any date logic must parse pubdate.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplyBean implements Serializable{
	private static final long serialVersionUID = 5407746182968852392L;
	@SerializedName("pubdate")//心愿时间
	public String pubdate;
	@SerializedName("username")//真实姓名
	public String username;
	@SerializedName("classes")//所属班级
	public String classes;
	@SerializedName("phone")//手机号码
	public String phone;
	@SerializedName("member")//实名验证-实名
	public Member member;
}
