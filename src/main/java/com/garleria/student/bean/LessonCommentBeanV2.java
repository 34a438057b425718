/*
 * Lesson comment form that carries a full Member and a title in place of a bare username, with
 * star still held as a string.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonCommentBeanV2 implements Serializable {
	private static final long serialVersionUID = -2401003144625751042L;

	@SerializedName("title")
	public String title;

	@SerializedName("pubdate")
	public String pubdate;

	@SerializedName("member")
	public Member member;

	@SerializedName("star")
	public String star;

	@SerializedName("body")
	public String body;


}
