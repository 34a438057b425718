/*
 * Holds one payment record parsed by Gson: the status code, the amount and title as strings, the
 * payer as a TeacherMember, and the time.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 申请记录bean
 */
public class Wallet implements Serializable {

	private static final long serialVersionUID = -6549380713037095321L;

	@SerializedName("status")
	public int status;//支付状态
	
	@SerializedName("money")
	public String money;//支付金额
	
	@SerializedName("title")
	public String title;//支付标题
	
	/**
	 * Reuses TeacherMember, so the payer's id, name and avatar come from its fields.
	 */
	@SerializedName("member")
	public TeacherMember member;//支付人

	@SerializedName("pubdate1")
	public String pubdate1;//时间




}
