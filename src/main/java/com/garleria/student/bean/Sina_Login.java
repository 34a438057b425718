/*
 * Holds the profile returned by a third-party login, as parsed by Gson. Every field, the counts
 * included, is a String.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sina_Login implements Serializable{
	private static final long serialVersionUID = -4749785397686298656L;

	@SerializedName("uid") public String uid;
	@SerializedName("access_token") public String access_token;
	@SerializedName("username") public String username;
	@SerializedName("location") public String location;
	@SerializedName("description") public String description;
	/**
	 * The key string must match the server's spelling exactly, or this field stays null.
	 */
	@SerializedName("profile_iamge_url") public String profile_iamge_url;
	@SerializedName("gender") public String gender;
	@SerializedName("verified") public String verified;
	/**
	 * Counts arrive as strings and need converting before any arithmetic.
	 */
	@SerializedName("followers_count") public String followers_count;
	@SerializedName("friends_count") public String friends_count;
	@SerializedName("statuses_count") public String statuses_count;
	@SerializedName("favourites_count") public String favourites_count;
	
}
