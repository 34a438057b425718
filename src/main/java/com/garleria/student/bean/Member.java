/*
 * Holds one user's profile as parsed from JSON by Gson and stored locally through the xUtils
 * database layer. Each public field is bound to the JSON key named in its annotation, so renaming
 * a field is harmless but changing a key string breaks parsing. The record can also be built by
 * hand from just an id and a teacher flag. It is Serializable, so it can be passed whole between
 * components.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class Member implements Serializable {
		private static final long serialVersionUID = -1221628035824015236L;
		/**
		 * Local primary key for the xUtils database. It has no key annotation, so Gson binds it
		 * only if the JSON happens to carry a "saveId" key.
		 */
		@Id
		int saveId;//本地存储专用
		/**
		 * Filled from the JSON "id" key for every user, whether or not isTeacher is set.
		 */
		@SerializedName("id") public String teacherid;
		@SerializedName("username") public String userName;
		@SerializedName("category") public int category;
		@SerializedName("ename") public String ename;
		@SerializedName("direction") public String direction;
		@SerializedName("dname") public String dname;
		@SerializedName("isTeacher") public boolean isTeacher;
		@SerializedName("isself") public boolean isSelf;
		@SerializedName("grade") public int grade;
		@SerializedName("sex") public int sex;
		@SerializedName("province") public String province;
		@SerializedName("provincename") public String provincename;
		@SerializedName("city") public String city;
		@SerializedName("cityname") public String cityname;
		@SerializedName("face") public String avatar;
		@SerializedName("fans") public String fans;
		@SerializedName("follow") public String follow;
		@SerializedName("backgroundimgage") public String backgroundimgage;
		@SerializedName("content") public String content;
		@SerializedName("orgname") public String orgname;
		@SerializedName("orgid") public String orgid;
		/**
		 * "isAuth" and "auth" are separate keys, and each fills its own boolean independently.
		 */
		@SerializedName("isAuth") public boolean isAuth;
		@SerializedName("school") public String school;
		@SerializedName("schoolname") public String schoolname;
		@SerializedName("pro") public String pro;
		@SerializedName("studentid") public String studentId;
		@SerializedName("recommentdurl") public String recommentdurl;
		@SerializedName("auth") public boolean auth;
		/**
		 * Gson and the xUtils database layer can create instances through this no-argument
		 * constructor.
		 */
		public Member(){};
		/**
		 * Leaves every other field at its Java default: null for strings, 0 for numbers, false for
		 * booleans.
		 */
		public Member(String teacherId,boolean isT){teacherid=teacherId;isTeacher=isT;}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		/**
		 * Writes the same field that the JSON "id" key fills.
		 */
		public void setTeacherId(String teacherId){teacherid=teacherId;}
		
}
