/*
 * Holds a member's basic profile as Gson parses it, and toString prints every field for logging.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherMember implements Serializable {

	private static final long serialVersionUID = 9114821408255586823L;
	@SerializedName("id")
	public int id;
	
	@SerializedName("username")
	public String username;
	
	@SerializedName("sex")
	public int sex;
	
	@SerializedName("province")
	public String province;
	
	@SerializedName("grade")
	public int grade;
	
	/**
	 * A boxed Boolean, so it stays null when the key is missing, and unboxing it in that case
	 * throws.
	 */
	@SerializedName("isTeacher")
	public Boolean isTeacher;
	
	@SerializedName("face")
	public String face;

	@Override
	public String toString() {
		// Joins all seven fields in declaration order.
		return "TeacherMember [id=" + id + ", username=" + username + ", sex=" + sex + ", province=" + province + ", grade=" + grade + ", isTeacher=" + isTeacher + ", face=" + face + "]";
	}

	
}
