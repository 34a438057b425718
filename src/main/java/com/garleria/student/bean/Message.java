/*
 * Holds the id and title of one question, as parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class Message {
	@SerializedName("id") public int id;//问答ID
	@SerializedName("title") public String title;//问答标题
}
