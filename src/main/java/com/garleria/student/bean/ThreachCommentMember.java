/*
 * Maps a commenter's name and avatar URL from JSON through Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThreachCommentMember implements Serializable {
	@SerializedName("username")
	public String username;

	@SerializedName("face")
	public String face;
}
