/*
 * Holds one comment with its author, text, time and a nested student list, as parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentComment implements Serializable{
	private static final long serialVersionUID = 1587191600342483351L;
	@SerializedName("member") public CommentMember member;//发表者信息
	@SerializedName("content") public String content;//内容
	@SerializedName("pubdate") public String pubdate;//发表时间
	/**
	 * A single nested object read from "studentList", not a Java list.
	 */
	@SerializedName("studentList") public AskDetailsCommentStudnetList studentList;
}
