/*
 * Extends Ask with a city, a single comment, a self-authorship flag and the original poster's
 * member info from key "cmember", all filled by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Theme  extends Ask  implements Serializable{
	@SerializedName("city")
	public String city;
	
	@SerializedName("comment")
	public Comment comment;
	
	@SerializedName("isSelf")
	public boolean isSelf;

	@SerializedName("cmember")
	public Member originUserInfo ;

	private static final long serialVersionUID = 1671129600849615080L;
}
