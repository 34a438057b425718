/*
 * Holds a user's fans, followed users and groups as three lists parsed by Gson. Fans and follows
 * share one item type.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Partner implements Serializable{
	private static final long serialVersionUID = -8707608098493284500L;
	@SerializedName("fans") public List<FanAndFollow> fans;
	@SerializedName("follow") public List<FanAndFollow> follow;
	@SerializedName("groups") public List<GroupBean> groups;
	
}
