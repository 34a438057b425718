/*
 * Holds one picture's id, height, width and address, as parsed by Gson. It has the same keys as
 * ProPic but is Serializable.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentPicture implements Serializable {
			
	private static final long serialVersionUID = 6687548862067181806L;
			
	@SerializedName("id")
	public int id;
			
	@SerializedName("height")
	public int height;
			
	@SerializedName("width")
	public int width;
			
	@SerializedName("pic")
	public String pic;
			
}
