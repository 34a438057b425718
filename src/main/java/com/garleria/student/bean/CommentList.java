/*
 * Serializable comment entry decoded by Gson, with date, text, star rating, image, source and
 * author; convert builds one from a LessonCommentBean so lesson comments share this shape.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentList implements Serializable {
	private static final long serialVersionUID = 985466842092519261L;

	@SerializedName("pubdate")
	public String pubdate;

	@SerializedName("url")
	public String url;

	@SerializedName("body")
	public String body;

	@SerializedName("litpic")
	public String litpic;

	@SerializedName("star")
	public int star;

	@SerializedName("pic")
	public Image pic;

	@SerializedName("source")
	public Source source;

	@SerializedName("member")
	public CommentMember member;
	
	public static CommentList convert(LessonCommentBean commentBean){
		// Only body, username, pubdate and star are copied; url, litpic, pic and source stay null.
		CommentList comment = new CommentList();
		comment.body = commentBean.body;
		comment.member = new CommentMember();
		comment.member.username = commentBean.username;
		comment.pubdate = commentBean.pubdate;
		try{
		// The bean holds star as a string, so null or non-numeric text makes Integer.valueOf throw
		// and the rating falls back to 0, e.g. "4" gives 4 and "4.5" gives 0.
		comment.star = Integer.valueOf(commentBean.star);
		}catch(Exception e){
			comment.star = 0;
		}
		return comment;
	}

}
