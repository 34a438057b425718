/*
 * Serializable fans or follows list entry decoded by Gson: user id, name, numeric sex, text,
 * teacher flag, rname, face image and focus state.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FanAndFollow implements Serializable {

	private static final long serialVersionUID = 5048089348020047131L;
	@SerializedName("id")
	public String id;
	
	@SerializedName("username")
	public String username;
	
	@SerializedName("sex")
	public int sex;
	
	@SerializedName("content")
	public String content;
	
	@SerializedName("isteacher")
	public boolean isteacher;
	
	@SerializedName("rname")
	public String rname;
	
	@SerializedName("face")
	public String face;
	
	/**
	 * isFocus arrives as an int rather than a boolean.
	 */
	@SerializedName("isFocus")
	public int isFocus;
}
