/*
 * Holds one reminder entry parsed by Gson, nesting its content wrapper and the member who posted
 * it.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class MessageRemind {
	@SerializedName("id") public int id;//问答的ID
	@SerializedName("city") public String city;//城市名
	/**
	 * Parsed as a nested Content object, not a plain string.
	 */
	@SerializedName("content") public Content content;//内容包装对象
	@SerializedName("ename") public String ename;//考试名称
	@SerializedName("member") public MessageRemindMember member;//某个用户的成员对象
	@SerializedName("pubdate") public String pubdate;//发表时间
	@SerializedName("province") public String province;//省份名
}
