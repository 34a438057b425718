/*
 * Lesson comment as the server sends it, with the rating kept as a string; CommentList.convert
 * copies username, date, body and star into a CommentList.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonCommentBean implements Serializable {
	private static final long serialVersionUID = 1496373192994709460L;
	@SerializedName("id")
	public String id;

	@SerializedName("username")
	public String username;

	@SerializedName("pubdate")
	public String pubdate;

	@SerializedName("star")
	public String star;

	@SerializedName("body")
	public String body;

}
