/*
 * Question record that Gson fills from JSON, also carrying ad data through the isAd, position,
 * adtitle and url keys. Identity rests on id alone. Two static converters map an Ask to and from
 * AskDetailV4.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 问题
 */
public class Ask implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	public int id;
	@SerializedName("mid")
	public String mid;
	@SerializedName("member")
	public Member userInfo;
	@SerializedName("teacherlist")
	public List<Teacher> teacherList;
	@SerializedName("teachername")
	public String teacherName;
	@SerializedName("askcount")
	public int answer;
	@SerializedName("pubdate")
	public String date;

	@SerializedName("content")
	public String content;
	@SerializedName("ename")
	public String category;
	@SerializedName("pic")
	public AskImage image;
	@SerializedName("picture")
	public List<AskImage> images;
	@SerializedName("isteacher")
	public boolean isTeacher;
	@SerializedName("isZan")
	@Deprecated
	public boolean isZan;
	@SerializedName("isAd")
	public boolean isAdvert;
	@SerializedName("iscollect")
	public boolean isCollect;
	@SerializedName("zan")
	@Deprecated
	public int zan;
	@SerializedName("commentcount")
	public int commentcount;
	/**
	 * These are the ad fields: position becomes typeAdvert, adtitle becomes titleAdvert and url
	 * becomes urlAdvert.
	 */
	@SerializedName("position")
	public int typeAdvert;
	@SerializedName("adtitle")
	public String titleAdvert;
	@SerializedName("url")
	public String urlAdvert;
	@SerializedName("isnoice")
	public boolean isnoice;
	@SerializedName("location")
	public int location;
	/**
	 * The flag key is kept as a raw String, not a boolean.
	 */
	@SerializedName("flag")
	public String isRecommened;
	
	@SerializedName("voice")
	public String voice;
	
	@SerializedName("duration")
	public String duration;
	
	@SerializedName("click")
	public String click;
	@SerializedName("relationship")
	public int relationship;
	@SerializedName("province")
	public String province;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * There are two setZan overloads, and the argument type picks the field: setZan(3) writes zan
	 * and setZan(true) writes isZan.
	 */
	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public boolean isZan() {
		return isZan;
	}

	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}

	/**
	 * Equality compares id only, and hashCode returns that same id, so two Ask objects with id 7
	 * count as one in a HashSet.
	 */
	@Override
	public boolean equals(Object o) {
		Ask ask = (Ask) o;
		return id == ask.id;
	}

	@Override
	public int hashCode() {
		return id;
	}
	
	/**
	 * Copies content, date, id, images, teacher list, member, voice and duration from a detail
	 * object; adv4.member must be non-null because its teacherid becomes mid.
	 */
	public static Ask convertAskToDetailV4(AskDetailV4 adv4) {
		Ask ask = new Ask();
		ask.content = adv4.content;
		ask.date = adv4.pubDate;
		ask.id = adv4.id;
		ask.image = adv4.askImage;
		ask.images = adv4.askImages;
		ask.mid = adv4.member.teacherid;
		ask.teacherList = adv4.teacherList;
		ask.userInfo = adv4.member;
		ask.duration = adv4.duration;
		ask.voice = adv4.voice;
		return ask;
	}
}
