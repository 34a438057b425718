/*
 * Holds a title and picture address, as parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Source implements Serializable {
	@SerializedName("title") public String title;
	@SerializedName("litpic") public String litpic;
	
}
