/*
 * Holds a video's full details as parsed by Gson. They include the author as a MovieMember and
 * related videos as MovieListBean items, which share this class's list keys.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MovieDetailsBean {
	@SerializedName("id") public int id;//视频的ID
	@SerializedName("title")public String title;//名称
	@SerializedName("litpic")public String litpic;//名称图片
	@SerializedName("click")public int click;//点击量
	@SerializedName("url")public String url;//MP3地址
	/**
	 * Three states, not a yes/no flag: 0, 1 and 2 as listed.
	 */
	@SerializedName("isFocus")public int isFocus;//我是否关注该视频,0未关注，1已关注，2取消关注
	@SerializedName("second")public String second;
	@SerializedName("first")public String first;
	@SerializedName("description")public String description;//描述
	@SerializedName("auth")public boolean auth;//是否被授权
	@SerializedName("duration")public String duration;//时长
	@SerializedName("member")public MovieMember member;//作者信息
	/**
	 * Each related item uses the smaller MovieListBean shape, read from the "voice" key.
	 */
	@SerializedName("voice")public List<MovieListBean> voice;// 相关视频列表
	
}
