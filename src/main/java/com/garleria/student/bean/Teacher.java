/*
 * Holds one teacher's profile as Gson fills it, each field taken from the JSON key named in its
 * annotation. Two separate id fields exist: teacherId comes from key "id" and the private
 * teacherid from key "teacherid". Each has its own getter and setter, and neither is copied into
 * the other, so a caller has to read the one that the response actually sets.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Teacher implements Serializable{
	@SerializedName("id")
	public String teacherId;
	
	@SerializedName("username")
	public String userName;
	
	@SerializedName("school")
	public String school;
	
	@SerializedName("pro")
	public String major;
	
	@SerializedName("content")
	public String introduction;
	
	@SerializedName("reply")
	public int replyCount;
	
	/**
	 * Arrives as an int rather than a boolean, unlike auth, isVoice and isTeacher below.
	 */
	@SerializedName("isFocus")
	public int isFocus;
	
	@SerializedName("teachername")
	public String teacherName;
	
	@SerializedName("face")
	public String avatar;
	
	/**
	 * Key "representWorks" fills works, while "teacherWorks" fills diplomas; the field names do
	 * not follow the keys.
	 */
	@SerializedName("representWorks")
	public ArrayList<Image> works;
	
	@SerializedName("teacherWorks")
	public ArrayList<Image> diplomas;
	
	@SerializedName("category")
	public String category;
	
	@SerializedName("auth")
	public boolean auth;
	
	@SerializedName("isVoice")
	public boolean isVoice;
	
	@SerializedName("askcount")
	public int askCount;
	
	@SerializedName("isTeacher")
	public boolean isTeacher;
	
	@SerializedName("teacherid")
	private String teacherid;//老师id

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}
}
