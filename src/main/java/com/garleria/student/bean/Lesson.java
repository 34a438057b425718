/*
 * Serializable lesson record decoded by Gson: title, vtype, teaching member, ids, description,
 * registration text, price, session count and length, rating and purchase information.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Lesson implements Serializable {
	private static final long serialVersionUID = 1742653163810077517L;

	@SerializedName("title")
	public String title;

	@SerializedName("vtype")
	public String vtype;

	@SerializedName("member")
	public Member member;

	@SerializedName("id")
	public String id;

	@SerializedName("parentid")
	public String parentid;

	@SerializedName("describe")
	public String describe;

	@SerializedName("reg")
	public String reg;

	@SerializedName("price")
	public String price;

	@SerializedName("numbers")
	public int numbers;

	@SerializedName("eachtime")
	public String eachtime;

	@SerializedName("star")
	public String star;

	/**
	 * isbuycourses uses the BuyInfo type nested in TelephoneLessonBean.
	 */
	@SerializedName("isbuycourses")
	public TelephoneLessonBean.BuyInfo isbuycourses;

}
