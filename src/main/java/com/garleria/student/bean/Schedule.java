/*
 * Holds one exam's time and place, read from the "examtime" and "address" keys.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class Schedule {
	@SerializedName("id") public int id;
	@SerializedName("examtime") public String date;
	@SerializedName("address") public String site;
}
