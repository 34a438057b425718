/*
 * Carries a teacher's detail page as Gson parses it: counters, contact and organisation data, and
 * nested lists of courses, education entries, works and comments. The ad field uses a type nested
 * inside a UI view class, so this bean depends on that view's package.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;
import com.garleria.student.ui.view.AdShowView;

import java.io.Serializable;
import java.util.List;

public class TeacherDetailV2Bean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable after compatible field
	 * changes; editing this value makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -1012136974638554033L;
	@SerializedName("province")
	public String province;// 省份；
	@SerializedName("username")
	public String username;// 老师或机构的名字；
	/**
	 * The JSON key is "schoolname", not "school".
	 */
	@SerializedName("schoolname")
	public String school;// 学校名字；
	@SerializedName("pro")
	public String pro;// 老师的专业；
	@SerializedName("reply")
	public int reply;// 问题数；
	@SerializedName("workscount")
	public int workNum;// 作品数；
	@SerializedName("fans")
	public int fans;// 粉丝数；
	@SerializedName("circle")
	public int circle;// 圈子数；
	@SerializedName("groups")
	public int groups;// 群数；
	@SerializedName("follow")
	public int follow;// 关注数；
	/**
	 * Unlike the int counters above, the comment count is a String, so it must be parsed before
	 * any arithmetic.
	 */
	@SerializedName("commentcount")
	public String commentcount;
	@SerializedName("phone")
	public String phone;// 电话；
	@SerializedName("orgid")
	public String orgid;// 机构的id；
	@SerializedName("orgname")
	public String orgname;// 机构名称；
	@SerializedName("experience")
	public String experience;// 经验；
	/**
	 * The rating is also kept as a String.
	 */
	@SerializedName("star")
	public String star;// 评分；
	@SerializedName("isFocus")
	public int isFocus;// 是否关注；
	@SerializedName("id")
	public String id;// 老师的id；
	@SerializedName("recommentdurl")
	public String recommentdurl;// 推荐链接；
	@SerializedName("recommendpic")
	public String recommendpic;// 推荐图片；
	@SerializedName("backgroundimgage")
	public String backgroundimgage;// 背景图；
	/**
	 * Key "face" fills litpic, so the avatar URL is read from litpic.
	 */
	@SerializedName("face")
	public String litpic;// 老师头像；
	@SerializedName("courses")
	public List<MyLesson> courses;//推荐课程；
	@SerializedName("edu")
	public List<Education> edu;// 教育经历；
	@SerializedName("works")
	public List<ProPic> works;// 作品列表；
	@SerializedName("content")
	public String content;// 老师简介；
	@SerializedName("comment")
	public List<LessonCommentBean> comment;// 评论；
	/**
	 * The ad banner type is declared inside AdShowView, not in this bean package.
	 */
	@SerializedName("ad")
	public AdShowView.Banner ad;// 广告；
}
