/*
 * Ad record that Gson fills from JSON keys; the fixed serialVersionUID keeps serialized instances
 * compatible.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdBean implements Serializable{

	private static final long serialVersionUID = 4431497649666784910L;
	@SerializedName("pic")
	public String pic;
	@SerializedName("position")
	public int position;
	@SerializedName("url")
	public String url;
}
