/*
 * Gson record for a content item: its id and parent commentid, a numeric mtype and status, the
 * content text and a comment string.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Content implements Serializable {
	@SerializedName("id")
	public int id;

    @SerializedName("commentid")
    public int commentid;

    @SerializedName("mtype")
    public int mtype;

    @SerializedName("content")
    public String content;
	
	@SerializedName("status")
	public int status;
	
	@SerializedName("comment")
	public String comment;

}
