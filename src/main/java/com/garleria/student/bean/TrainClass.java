/*
 * Maps one training class list entry from JSON through Gson: title, picture, type, rating, comment
 * count, location, auth flag and click count.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class TrainClass {
	@SerializedName("id")
	public int id;

	@SerializedName("title")
	public String name;

	@SerializedName("litpic")
	public String avatarUrl;

	@SerializedName("classtype")
	public String category;

	/**
	 * Key "star" fills the float field named start.
	 */
	@SerializedName("star")
	public float start;

	@SerializedName("comment")
	public int evaluateCount;

	/**
	 * Key "focus" fills the field kao as a String.
	 */
	@SerializedName("focus")
	public String kao;

	@SerializedName("province")
	public String province;

	@SerializedName("city")
	public String city;

	@SerializedName("auth")
	public boolean auth;
	
	@SerializedName("click")
	public int visitCount;

}
