/*
 * Holds the account returned by a third-party login, including identifiers, role flags, status and
 * secret key. Unlike most beans here it is not Serializable, so it cannot be written with Java
 * object serialization.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class ThridPartLoginUser {
	@SerializedName("face")
	public String face;
	@SerializedName("id")
	public String id;
	@SerializedName("isOrg")
	public boolean isOrg;
	@SerializedName("isTeacher")
	public boolean isTeacher;
	@SerializedName("litpic")
	public String litpic;
	@SerializedName("oid")
	public String oid;
	@SerializedName("secretkey")
	public String secretkey;
	@SerializedName("status")
	public String status;
	@SerializedName("studentid")
	public String studentid;
	@SerializedName("username")
	public String username;
	/**
	 * The only numeric identifier here; the other ids are strings.
	 */
	@SerializedName("eid")
	public int eid;
}
