/*
 * Holds one picture's id, height, width and address, as parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class ProPic {

	@SerializedName("id") public int id;
	@SerializedName("height") public int height;
	@SerializedName("width") public int width;
	@SerializedName("pic") public String pic;
}
