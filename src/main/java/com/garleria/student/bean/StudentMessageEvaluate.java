/*
 * Extends Ask with the question id read from "askid", and stays Serializable.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentMessageEvaluate extends Ask implements Serializable {
	private static final long serialVersionUID = -7673830242646541440L;
	@SerializedName("askid") public int askid;//问题ID
}
