/*
 * Models a voice lesson page parsed by Gson: the main lesson from "basicinfo", the teacher's other
 * courses, comments, watch and purchase state, the parent course and purchase info. The two nested
 * classes exist only to shape the "basicinfo" and "isbuycourses" objects.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Voice Lesson Bean (语音课)
 */
public class TelephoneLessonBean implements Serializable{

	private static final long serialVersionUID = -5849049011278643689L;
	@SerializedName("basicinfo")
	public SubLesson lesson; //主Lesson

	@SerializedName("courseList")
	public List<Course> courseList; //老师的其他课程
	
	@SerializedName("commentList")
	public List<LessonCommentBeanV2> commentList; //课程评论
	
	@SerializedName("isComment")
	public boolean isComment;//是否评论;
	
	@SerializedName("isLook")
	public boolean isLook;//是否观看;
	
	/**
	 * An int holding watch time despite its boolean-style name.
	 */
	@SerializedName("isLookCount")
	public int isLookCount;//观看的时间;
	
	@SerializedName("ordid")
	public String ordid;//订单id;
	
	@SerializedName("looktimes")
	public int looktimes;//观看的总时长;
	
	/**
	 * The remaining minutes are sent as a String, so they need parsing before any comparison.
	 */
	@SerializedName("ramount")
	public String ramount;//购买后剩余的时长(分钟)
	
	/**
	 * An int flag, not a boolean: 0 means not bought and 1 means bought.
	 */
	@SerializedName("isBuy")
	public int isBuy;//(是否购买； 0 未购买  1 已购买)
	//老师所有课程
	@SerializedName("parentCourse")
	public Course parentCourse;
	@SerializedName("isbuycourses")
	public BuyInfo isbuycourses;//购买信息

	public static class BuyInfo implements Serializable {
		private static final long serialVersionUID = 690579487250709429L;

		/**
		 * Gson builds this class through its implicit no-arg constructor, so these initial values
		 * remain when the JSON omits the keys; a caller then reads "0" and "0.0" instead of null.
		 */
		@SerializedName("count")
		public String count ="0" ;//购买次数(在同一个老师下其他课程购买的次数)

		@SerializedName("ordfee")
		public String ordfee="0.0";//订单金额

	}
	
	/**
	 * Extends Lesson with the image, preview URL and duration found only in the "basicinfo"
	 * object.
	 */
	public static class SubLesson extends Lesson{
		private static final long serialVersionUID = -3804891878062002023L;
		@SerializedName("litpic")
		public String litpic;//图片;
		
		@SerializedName("url")
		public String url;//预览链接地址;
		
		@SerializedName("playtimes")
		public String playtimes;//课程时长;
		
		
	}
}
