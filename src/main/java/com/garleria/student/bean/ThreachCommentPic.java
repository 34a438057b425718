/*
 * Maps a comment picture's original and thumbnail URLs from JSON through Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThreachCommentPic implements Serializable {
	// 原图
	@SerializedName("pic")
	public String pic;

	// 缩略图
	@SerializedName("thumbpic")
	public String thumbpic;
}
