/*
 * Question-with-answers record that Gson fills from JSON: a nested answer list, the asking member,
 * a picture list and counters.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AskDetailTeacherAsk implements Serializable{

	
	private static final long serialVersionUID = -252448262843652560L;
	/**
	 * The answer key carries an array of Answer objects.
	 */
	@SerializedName("answer")
	public List<Answer> answers;
	@SerializedName("id")
	public int id;
	@SerializedName("member")
	public Member member;
	@SerializedName("pubdate")
	public String pubdate;
	@SerializedName("type")
	public int type;
	@SerializedName("content")
	public String content;
	@SerializedName("duration")
	public String duration;
	@SerializedName("replyCount")
	public int replyCount;
	@SerializedName("zan")
	public int zan;
	@SerializedName("isZan")
	public boolean isZan;
	/**
	 * isFocus arrives as an int, unlike the boolean isZan and isaccept, so callers test it
	 * numerically.
	 */
	@SerializedName("isFocus")
	public int isFocus;
	@SerializedName("picture")
	public List<AskImage> pictures;
	@SerializedName("isaccept")
	public boolean isaccept;
	
}
