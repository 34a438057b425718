/*
 * Holds one follow-up picture: the original image, its thumbnail and its size, as Gson parses
 * them.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 自己追问图片
 */
public class TeacherMessageNewZhuiWenPic implements Serializable {
	// 原图
	@SerializedName("pic")
	public String pic;
	// 缩略图
	@SerializedName("thumbpic")
	public String thumbpic;

	/**
	 * Width and height are strings and must be parsed before they are used for layout.
	 */
	@SerializedName("width")
	public String width;

	@SerializedName("height")
	public String height;
}
