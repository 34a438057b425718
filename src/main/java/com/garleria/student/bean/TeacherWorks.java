/*
 * Maps one work item, an int id and a picture URL, from JSON through Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherWorks implements Serializable{
	@SerializedName("id")
	public int id;
	
	@SerializedName("pic")
	public String pic;
}
