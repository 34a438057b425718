/*
 * Holds one school application entry parsed by Gson. The picture, title, counts and text fields
 * come from JSON, and localpic is set on the device.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//院校报考bean
public class SchoolExamBean implements Serializable{
	private static final long serialVersionUID = -1564435349855650L;
		
	/**
	 * The "topicpic" key fills litpic.
	 */
	@SerializedName("topicpic") public String litpic;//图片地址
	/**
	 * No key annotation, so Gson binds it only to a "localpic" key. When that key is absent it
	 * stays 0.
	 */
	public int localpic;//本地图片
	@SerializedName("title") public String title;//名称
	@SerializedName("shorttitle") public String shorttitle;//简短名称
	@SerializedName("arctype") public int arctype;
	@SerializedName("arcvalue") public int arcvalue;//报考人数
	@SerializedName("arcfunction") public String arcfunction;//报考须知
	@SerializedName("arcaction") public String arcaction;//活动介绍
	@SerializedName("id") public int id;
	
}
