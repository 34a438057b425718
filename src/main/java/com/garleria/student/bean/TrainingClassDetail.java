/*
 * Carries a training class detail page parsed by Gson: scalar class info, the owning member, a
 * list of organisations and the organisation's studio details. Most number-like values, such as
 * price, discount, star and comment, are strings, so callers parse them before any arithmetic.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TrainingClassDetail implements Serializable{
	private static final long serialVersionUID = 3989881137445343947L;
	@SerializedName("id")
	public int id;
	@SerializedName("oid")
	public int oid;
	@SerializedName("title")
	public String title;
	@SerializedName("flag")
	public String flag;
	@SerializedName("litpic")
	public String litpic;
	@SerializedName("discount")
	public String discount;
	@SerializedName("price")
	public String price;
	@SerializedName("registered")
	public String registered;
	@SerializedName("prompt")
	public String prompt;//就读信息
	@SerializedName("numbers")
	public String numbers;//课节信息
	@SerializedName("star")
	public String star;//星级
	@SerializedName("description")
	public String description;//描述
	@SerializedName("teachers")
	public String teachers;//老师
	@SerializedName("comment")
	public String comment;//评论
	@SerializedName("opentime")
	public String opentime;//开放时间
	@SerializedName("content")
	public String content;
	/**
	 * The member object nested in the response.
	 */
	@SerializedName("member")
	public Member member;
	@SerializedName("orgList")
	public List<Org> orgList;
	/**
	 * Reuses StudioDetailsBean for the organisation block, so changes to that bean also change
	 * what this field parses.
	 */
	@SerializedName("orgInfo")
	public StudioDetailsBean orgInfo;
}
