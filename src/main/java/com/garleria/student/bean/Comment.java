/*
 * Gson target for one comment: its id, the commentid it belongs to, a numeric mtype, the text, and
 * the author's studentid and username.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class Comment {
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("commentid")
	public int commentid;
	
	@SerializedName("mtype")
	public int mtype;
	
	@SerializedName("content")
	public String content;
	
	@SerializedName("studentid")
	public String studentid;
	
	@SerializedName("username")
	public String username;

}
