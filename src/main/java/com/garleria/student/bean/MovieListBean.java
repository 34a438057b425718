/*
 * Holds the summary fields of one video in a list. The key names match MovieDetailsBean, so the
 * same JSON item parses into either class.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class MovieListBean {
	@SerializedName("id") public int id;//视频的ID
	@SerializedName("title")public String title;//名称
	@SerializedName("litpic")public String litpic;//名称图片
	@SerializedName("first")public String first;
	@SerializedName("second")public String second;
	@SerializedName("click")public int click;//点击量
	
}
