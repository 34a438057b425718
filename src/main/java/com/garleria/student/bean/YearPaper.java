/*
 * Maps one year's entry: the year, its category from key "ename" and a list of images, filled by
 * Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YearPaper {	
	@SerializedName("year")
	public String year;
	
	@SerializedName("ename")
	public String category;
	
	@SerializedName("piclist")
	public ArrayList<Image> imageList;
}
