/*
 * Avatar entry that Gson fills from JSON: a pic string and an id string.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Avatar implements Serializable{
	
	@SerializedName("pic")
	public String pic;
	@SerializedName("id")
	public String id;

}
