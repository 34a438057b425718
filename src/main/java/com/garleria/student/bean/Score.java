/*
 * Holds one province's highest and lowest score for a course. The scores are kept as strings.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class Score {
	@SerializedName("province") public String province;//省名
	@SerializedName("course") public String course;//课程
	@SerializedName("hscore") public String hscore;//最高分
	@SerializedName("lscore") public String lscore;//最低分
}
