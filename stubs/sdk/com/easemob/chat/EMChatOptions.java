// Stand-in for the EaseMob IM SDK's EMChatOptions: the settings of the local chat store.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {
	private List<String> groupsOfNotificationDisabled = new ArrayList<String>();

	public List<String> getGroupsOfNotificationDisabled() {
		return groupsOfNotificationDisabled;
	}

	public void setGroupsOfNotificationDisabled(List<String> groupIds) {
		groupsOfNotificationDisabled = groupIds == null ? new ArrayList<String>() : groupIds;
	}
}
