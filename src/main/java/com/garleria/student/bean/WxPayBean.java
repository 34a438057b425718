/*
 * Holds a payment code URL and trade number, built only through its constructor because the fields
 * carry no Gson key mapping.
 */
package com.garleria.student.bean;

import java.io.Serializable;

public class WxPayBean implements Serializable{
	private static final long serialVersionUID = 712106161530640641L;
	public String code_url;
	public String outTradeNo;



	public WxPayBean(String code_url, String outTradeNo) {
		this.code_url = code_url;
		this.outTradeNo = outTradeNo;
	}



}
