/*
 * Extends Lesson with a content string read from the "content" key, and stays Serializable.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyLesson extends Lesson implements Serializable {
	private static final long serialVersionUID = -1788775376393202252L;
	@SerializedName("content") public String content;
}
