/*
 * Holds one question's media, a voice address and pictures, plus its month and day, as parsed by
 * Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Production implements Serializable {
	private static final long serialVersionUID = 8867741182179137883L;
	/**
	 * The "id" key fills askId.
	 */
	@SerializedName("id") public String askId;//问题ID
	@SerializedName("voice") public String voice;//问题声音
	/**
	 * The combined id string arrives alongside the parsed picture list, and nothing here keeps the
	 * two in step.
	 */
	@SerializedName("picid") public String picid;//图片ID组合
	@SerializedName("picture") public List<AskImage> picture;//问题配图
	@SerializedName("month") public String month;//月份
	@SerializedName("day") public String day;//日时
}
