/*
 * Holds one order row with its member, times, rating and status flags, as parsed by Gson. The
 * member part is a TeacherMember.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyStudent  implements Serializable{
	private static final long serialVersionUID = 3699574512682511955L;

	@SerializedName("member")
	public TeacherMember member;
	
	@SerializedName("ordid") public String ordid;
	@SerializedName("title") public String title;  
	@SerializedName("ordtime") public String ordtime;
	@SerializedName("surplustime") public String surplustime;
	@SerializedName("eachtime") public String eachtime;
	/**
	 * The rating is read as a float, so fractional values such as 4.5 are kept.
	 */
	@SerializedName("star") public float star; 
	@SerializedName("ordstatus") public int ordstatus;
	@SerializedName("appealstatus") public boolean appealstatus;
	@SerializedName("isNew") public boolean isNew;
	
	/**
	 * Leaves out eachtime and isNew. The member part prints through that class's own toString.
	 */
	@Override
	public String toString() {
		return "MyStudent [member=" + member + ", ordid=" + ordid + ", title="
				+ title + ", ordtime=" + ordtime + ", surplustime="
				+ surplustime + ", star=" + star + ", ordstatus=" + ordstatus
				+ ", appealstatus=" + appealstatus + "]";
	}
}
