/*
 * Holds a third-party user profile from a login: openid and unionid identifiers plus name, avatar
 * URL, sex as a string, language and location.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeiXin_Login implements Serializable {
	private static final long serialVersionUID = 6316406832017746692L;
	@SerializedName("openid")
	public String openid;

	@SerializedName("username")
	public String username;

	@SerializedName("headimageurl")
	public String headimageurl;

	@SerializedName("sex")
	public String sex;
	
	@SerializedName("language")
	public String language;

	@SerializedName("country")
	public String country;

	@SerializedName("province")
	public String province;
	
	@SerializedName("city")
	public String city;

	/**
	 * A separate identifier from openid; the two are stored side by side and neither is derived
	 * from the other.
	 */
	@SerializedName("unionid")
	public String unionid;

}
