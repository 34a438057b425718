/*
 * Serializable notification history item decoded by Gson, with a local isRead flag and a random
 * UUID uid that xUtils uses as the row key.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.UUID;

public class HistoryNotifi implements Serializable {

	private static final long serialVersionUID = 2723853109070497186L;
	@SerializedName("id")
	public String id;
	@SerializedName("userid")
	public String userid;
	@SerializedName("pubdate")
	public String pubdate;
	@SerializedName("content")
	public String description;
	@SerializedName("title")
	public String title;
	@SerializedName("litpic")
	public String litpic;
	public boolean isRead;
	
	@Id
	public String uid = UUID.randomUUID().toString();
	
	/**
	 * Equal when both id and userid match, so the same notice stored twice under different uids
	 * still compares equal.
	 */
	@Override
	public boolean equals(Object o) {
		return id.equals(((HistoryNotifi)o).id) && userid.equals(((HistoryNotifi)o).userid);
	}
}
