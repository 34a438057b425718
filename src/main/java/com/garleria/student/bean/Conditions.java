/*
 * Gson bean for one filter option: an integer id and a display name, plus evalue and egroup that
 * only deserialization fills; the two-argument constructor leaves both at 0.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 筛选条件（分类、省市、学校、性别、年级等）：id + 名称。
 * 本地存储在 course_category 等表中（列 id/ename/evalue/egroup）。
 */
public class Conditions implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public int id;

	@SerializedName("ename")
	public String ename;

	@SerializedName("evalue")
	public int evalue;

	@SerializedName("egroup")
	public int egroup;

	public Conditions() {
	}

	public Conditions(int id, String ename) {
		this.id = id;
		this.ename = ename;
	}

	public int getId() {
		return id;
	}

	public String getEname() {
		return ename;
	}

	/**
	 * 直接显示在TextView上，所以返回名称
	 */
	@Override
	public String toString() {
		// Adapters that render items through toString show the name directly.
		return ename;
	}
}
