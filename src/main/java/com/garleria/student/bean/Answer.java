/*
 * Answer record that Gson fills from JSON, nesting MemberControl, two Member objects, AskImage
 * pictures and Knowledge items alongside text, date and numeric fields.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Answer implements Serializable{

	private static final long serialVersionUID = 5425508909496638895L;
	@SerializedName("memberControl")
	public MemberControl memberControl;
	/**
	 * The bmember and member keys are distinct, and each lands in its own Member field.
	 */
	@SerializedName("bmember")
	public Member bMember;
	/**
	 * The singular picture key carries an array, which is deserialized into a list.
	 */
	@SerializedName("picture")
	public List<AskImage> pictures;
	@SerializedName("isaccept")
	public boolean isaccept;
	@SerializedName("pubdate")
	public String pubdate;
	@SerializedName("content")
	public String content;
	@SerializedName("duration")
	public String duration;
	@SerializedName("height")
	public int height;
	@SerializedName("width")
	public int width;
	@SerializedName("replyCount")
	public int replyCount;
	@SerializedName("knowledge")
	public List<Knowledge> knowledge;
	@SerializedName("member")
	public Member member;
	@SerializedName("type")
	public int type;
}
