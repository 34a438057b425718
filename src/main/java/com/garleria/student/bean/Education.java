/*
 * One education history entry decoded by Gson: an id, start and end times kept as strings, and the
 * school name.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Education implements Serializable {

	private static final long serialVersionUID = 2965409623069888659L;

	@SerializedName("id")
	public String id;
	
	@SerializedName("stime")
	public String stime;
	
	@SerializedName("etime")
	public String etime;
	
	@SerializedName("school")
	public String school;

}
