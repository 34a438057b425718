/*
 * Minimal record that Gson fills from JSON, pairing an id string with a username.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AskDetailsCommentStudnetList implements Serializable{

	@SerializedName("id")
	public String id;
	@SerializedName("username")
	public String username;
	
}
