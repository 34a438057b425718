/*
 * Holds one activity entry parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Playground implements Serializable{
	private static final long serialVersionUID = -3626076773879133861L;
	@SerializedName("title") public String title;
	@SerializedName("litpic") public String litpic;
	@SerializedName("subtitle") public String subtitle;
	@SerializedName("id") public int id;
		
	/**
	 * These fields have no key annotation, so Gson binds each one by its own field name. The times
	 * are plain ints, and the click count is a String.
	 */
	public String click;//点击数
	public int stime;//开始时间
	public int starttime;//开始时间戳
	public int etime;//结束时间戳
	public boolean islimit;//是否受限
}
