/*
 * Purchase record that Gson fills from JSON, with a nested SpocInfo holding the lesson behind the
 * order. The static converter reshapes a purchase into a TelephoneLessonBean, linking its lesson,
 * parent course, order and viewing state.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyCourse implements Serializable {

	private static final long serialVersionUID = -7341594650233668992L;

	@SerializedName("ordid")
	public String ordid;
	@SerializedName("ordtime")
	public String ordtime;
	@SerializedName("title")
	public String title;
	@SerializedName("ordfee")
	public String ordfee;
	@SerializedName("isall")
	public String isall;
	@SerializedName("eachtime")
	public String eachtime;
	@SerializedName("surplustime")
	public String surplustime;
	@SerializedName("courseid")
	public String courseid;
	@SerializedName("vtype")
	public String vtype;
	@SerializedName("isComment")
	public boolean isComment;
	/**
	 * star is a float, so fractional values such as 4.5 survive deserialization.
	 */
	@SerializedName("star")
	public float star;
	@SerializedName("refundstatus")
	public boolean refundstatus;
	@SerializedName("member")
	public Member member;
	@SerializedName("message")
	public SpocInfo message;
	
	/**
	 * Holds lesson details nested under the message key; every value except isLook is a String,
	 * including price, times and counts.
	 */
	public static class SpocInfo implements Serializable{
		private static final long serialVersionUID = -4591030076546980039L;
		@SerializedName("id")
		public String id;
		@SerializedName("eachtime")
		public String eachtime;
		@SerializedName("litpic")
		public String litpic;
		@SerializedName("sort")
		public String sort;
		@SerializedName("message")
		public String message;
		@SerializedName("price")
		public String price;
		@SerializedName("title")
		public String title;
		@SerializedName("parentid")
		public String parentid;
		@SerializedName("playtimes")
		public String playtimes;
		@SerializedName("url")
		public String url;
		@SerializedName("looktimes")
		public String looktimes;
		@SerializedName("isLook")
		public boolean isLook;
	}
	/**
	 * 将电话课购买记录中的spoc数据转换成能够传入电话课介绍界面的数据 
	 * @return 电话课介绍界面需要的数据
	 */
	public static TelephoneLessonBean convert2TelephoneLessonBean(BuyCourse bc){
		// Creates the sub-lesson and parent course first so the field copies below have targets;
		// bc and bc.message must be non-null.
		TelephoneLessonBean telephoneLessonBean = new TelephoneLessonBean();
		telephoneLessonBean.lesson = new TelephoneLessonBean.SubLesson();
		telephoneLessonBean.parentCourse = new Course();
		
		telephoneLessonBean.lesson.member = bc.member;
		// The parent course receives only its id, taken from the lesson's parentid.
		telephoneLessonBean.parentCourse.id = bc.message.parentid;
		telephoneLessonBean.ordid = bc.ordid;
		telephoneLessonBean.isComment = bc.isComment;
		telephoneLessonBean.isLook = bc.message.isLook;
		telephoneLessonBean.lesson.url = bc.message.url;
		telephoneLessonBean.lesson.title = bc.message.title;
		telephoneLessonBean.lesson.id = bc.message.id;
		telephoneLessonBean.lesson.playtimes = bc.message.playtimes;
		telephoneLessonBean.lesson.eachtime = bc.message.eachtime;
		telephoneLessonBean.lesson.price = bc.message.price;
		// looktimes is parsed with Integer.parseInt, so "3" gives 3, while null or non-numeric
		// text throws NumberFormatException.
		telephoneLessonBean.looktimes = Integer.parseInt(bc.message.looktimes);
		telephoneLessonBean.lesson.parentid = bc.message.parentid;
		return telephoneLessonBean;
	}
}
