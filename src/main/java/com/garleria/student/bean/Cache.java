/*
 * Holds a request URL, the JSON text returned for it and when it was stored; xUtils uses the id
 * field as the row key.
 */
package com.garleria.student.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class Cache implements Serializable{
	private static final long serialVersionUID = -4107865568450228714L;

	public Cache(){
		
	}
	public Cache(String url,String jsonString){
		this.requestUrl = url;
		this.jsonString = jsonString;
		// Stamps creation time in epoch milliseconds.
		time = System.currentTimeMillis();
	}
	
	@Id
	int id;
	private String requestUrl;
	public String jsonString;
	private long time;

}
