/*
 * One exam line inside an Examination: pro, second and body strings mapped by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Exam implements Serializable {
	
	@SerializedName("pro")
	public String pro;
	
	@SerializedName("second")
	public String second;
	
	@SerializedName("body")
	public String body;

}
