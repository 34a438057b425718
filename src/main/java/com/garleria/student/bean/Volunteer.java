/*
 * Maps a major group with its name, its id from key "three" and its list of majors.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Volunteer {
	@SerializedName("ename")
	public String majorName;
	
	@SerializedName("three")
	public String majorId;

	@SerializedName("content")
	public List<Major> majorList;
}
