/*
 * Gson bean for a user record; each field takes the JSON key in its SerializedName, and several
 * Java names differ from their keys (avatarUrl from face, gender from sex, majorId from eid), so
 * fields can be renamed but the keys must stay.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户资料（个人中心、他人主页、粉丝/关注列表、环信联系人缓存 UserDao）。
 * 与 LoginUser / Member 是同一条服务器用户记录，键名与它们一致。
 */
public class User implements Serializable {

	/**
	 * Kept fixed so instances serialized earlier still deserialize; changing it makes them
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public String id;

	@SerializedName("username")
	public String userName;

	@SerializedName("face")
	public String avatarUrl;

	/**
	 * 1 已关注，2 未关注，3 自己
	 */
	@SerializedName("isFocus")
	public int isFocus;

	/**
	 * Two separate keys differing only in case; Gson sets whichever the reply contains and the
	 * other stays false.
	 */
	@SerializedName("isteacher")
	public boolean isteacher;

	@SerializedName("isTeacher")
	public boolean isTeacher;

	@SerializedName("sign")
	public String sign;

	@SerializedName("fans")
	public int fansCount;

	@SerializedName("follow")
	public int focusCount;

	@SerializedName("ask")
	public int askCount;

	@SerializedName("collect")
	public int collectCount;

	@SerializedName("chatCount")
	public int chatCount;

	@SerializedName("groupNum")
	public int groupNum;

	@SerializedName("ename")
	public String ename;

	@SerializedName("dname")
	public String dname;

	@SerializedName("eid")
	public int majorId;

	@SerializedName("schoolname")
	public String schoolName;

	@SerializedName("provincename")
	public String provincename;

	@SerializedName("cityname")
	public String cityname;

	@SerializedName("phone")
	public String phone;

	/**
	 * 0 女，1 男，2 保密
	 */
	@SerializedName("sex")
	public int gender;

	/**
	 * 年级，从1开始
	 */
	@SerializedName("grade")
	public int grade;

	@SerializedName("birth")
	public String birth;

	@SerializedName("age")
	public String age;

	/**
	 * 机构认证状态：0 未认证，1 已认证，2 审核中
	 */
	@SerializedName("orgstatus")
	public int orgstatus;

	/**
	 * Starts empty, so it is not null when the reply has no imageList key.
	 */
	@SerializedName("imageList")
	public ArrayList<Image> imageList = new ArrayList<Image>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
