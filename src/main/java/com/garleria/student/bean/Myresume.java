/*
 * Holds a user's resume as parsed by Gson, including lists of representative works and teacher
 * works. It declares no serialVersionUID, so Java computes one from the class shape, and changing
 * the fields makes previously serialized copies unreadable.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Myresume implements Serializable {
	/**
	 * Private and without an accessor here, so only Gson's reflection and toString touch it.
	 */
	@SerializedName("id")
	private String id;
	/**
	 * Kept as a String, not a boolean, so the raw JSON value is stored as text.
	 */
	@SerializedName("isteacher")
	public String isteacher;
	@SerializedName("username")
	public String username;
	@SerializedName("phone")
	public String phone;
	@SerializedName("sex")
	public int sex;
	@SerializedName("age")
	public String age;
	@SerializedName("school")
	public String school;
	@SerializedName("experience")
	public String experience;
	@SerializedName("representWorks")
	public ArrayList<RepresentWorks> representWorks;
	@SerializedName("category")
	public int category;
	@SerializedName("ename")
	public String ename;
	@SerializedName("province")
	public String province;
	@SerializedName("provincename")
	public String provincename;
	@SerializedName("cityname")
	public String cityname;
	@SerializedName("pro")
	public String pro;
	@SerializedName("content")
	public String content;
	@SerializedName("orgname")
	public String orgname;
	@SerializedName("orgid")
	public String orgid;
	@SerializedName("face")
	public String face;
	@SerializedName("teacherWorks")
	public ArrayList<TeacherWorks> teacherWorks;
	@SerializedName("dname")
	public String dname;
	/**
	 * An int here, so Gson expects a JSON number for "isAuth". A true/false value would fail to
	 * parse.
	 */
	@SerializedName("isAuth")
	public int isAuth;

	/**
	 * Prints only a subset of the fields. Category, location, organisation and isteacher are left
	 * out.
	 */
	@Override
	public String toString() {
		return "Myresume [id=" + id + ", username=" + username + ", phone="
				+ phone + ", sex=" + sex + ", school=" + school + ", content="
				+ content + ", pro=" + pro + ", face=" + face
				+ ", teacherWorks=" + teacherWorks + ", representWorks="
				+ representWorks + "]";
	}

}
