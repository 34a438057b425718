/*
 * Holds one representative work's id and picture address, as parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RepresentWorks implements Serializable {
	@SerializedName("id")
	public int id;
	@SerializedName("pic")
	public String pic;
}
