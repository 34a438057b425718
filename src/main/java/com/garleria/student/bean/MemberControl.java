/*
 * Holds the current user's follow state, like flag and like count for one question, as parsed by
 * Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberControl implements Serializable {
	private static final long serialVersionUID = -9043155530369099281L;
	/**
	 * The record's own "id" is separate from askid, which names the question.
	 */
	@SerializedName("id") public int id;//问答ID
	@SerializedName("askid") public int askid;//问题的主键ID
	@SerializedName("isFocus") public int isFocus;//是否关注状态,0为从未关注,1为关注,2为取消关注
	@SerializedName("isZan") public boolean isZan;//是否点赞,false无,true有
	@SerializedName("zan") public int zan;//问题赞的数量
	@SerializedName("uid") public String uid;//用户ID
}
