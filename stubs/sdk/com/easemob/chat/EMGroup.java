// Stand-in for the EaseMob IM SDK's EMGroup: a group of the local group registry (EMGroupManager).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	String groupId;
	String groupName;
	String description;
	String owner;
	boolean needApproval;
	int maxUsers;
	final List<String> members = new ArrayList<String>();
	final List<String> applicants = new ArrayList<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}
}
