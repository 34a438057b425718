/*
 * Groups one year's papers for a category, read from the "ename", "year" and "content" keys.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Paper {
	@SerializedName("ename") public String category;
	@SerializedName("year") public String year;
	@SerializedName("content") public List<YearPaper> yearPaper;

}
