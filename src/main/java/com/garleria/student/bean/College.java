/*
 * Gson bean for one college entry; each field is filled from the JSON key named in its
 * SerializedName, and Serializable allows Java serialization.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 院校列表项（KaoMajor 的 "data" 列表）。
 */
public class College implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public String id;

	@SerializedName("title")
	public String title;

	@SerializedName("litpic")
	public String litpic;

	/** 所在省份名 */
	@SerializedName("province")
	public String province;

	/** 招生批次/类别 */
	@SerializedName("flag")
	public String flag;

}
