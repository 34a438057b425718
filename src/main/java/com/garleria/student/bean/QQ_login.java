/*
 * Holds the fields returned by a third-party login: uid, token, openid and basic profile. Every
 * field is a String, including gender and verified.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QQ_login implements Serializable{
	private static final long serialVersionUID = 5661416167168207910L;
	@SerializedName("uid") public String uid;
	@SerializedName("access_token") public String access_token;
	@SerializedName("openid") public String openid;
	@SerializedName("screen_name") public String screen_name;
	@SerializedName("gender") public String gender;
	@SerializedName("profile_image_url") public String profile_image_url;
	@SerializedName("verified") public String verified;
	
	
	
}
