/*
 * Album summary that Gson fills from its JSON keys; every field, number included, is read as a
 * String, so any numeric use must parse it.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Album implements Serializable{

	private static final long serialVersionUID = -2691966190685427653L;
	@SerializedName("id")
	public String id;
	@SerializedName("litpic")
	public String litpic;
	@SerializedName("title")
	public String title;
	@SerializedName("number")
	public String number;
}
