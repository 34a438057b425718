/*
 * Serializable knowledge item with id and ename; KnowledgePoint.convert turns it into a point.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Knowledge implements Serializable {

	private static final long serialVersionUID = -1529182658961972012L;


	@SerializedName("id")
	public int id;

	@SerializedName("ename")
	public String ename;

	/**
	 * Equality compares ids only and null is never equal, e.g. id 3 matches any other id 3
	 * whatever its ename.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			Knowledge temp = (Knowledge) o;
			if (this.id == temp.id) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	@Override
	public String toString() {
		return "id = " + id + ",ename = " + ename;
	}

}
