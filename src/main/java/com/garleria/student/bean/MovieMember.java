/*
 * Holds a video author's id, name, title and avatar, as parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class MovieMember {
	@SerializedName("id")public String id;
	@SerializedName("username")public String username;//作者
	@SerializedName("pro")public String pro;//头衔
	@SerializedName("face")public String face;//头像
}
