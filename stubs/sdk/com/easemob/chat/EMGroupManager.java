// Stand-in for the EaseMob IM SDK's EMGroupManager. There is no chat server: groups live in one in-memory
// registry per process, shared by every user who logs in. The "FromServer" calls read that registry.
// Group change listeners hear the events that concern the logged-in user at once; those that concern
// another user wait until he logs in.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();
	private final Map<String, List<Event>> pendingEvents = new LinkedHashMap<String, List<Event>>();

	private interface Event {
		void fire(GroupChangeListener listener);
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	private static String currentUser() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	private synchronized EMGroup existing(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group " + groupId + " does not exist");
		}
		return group;
	}

	private EMGroup owned(String groupId) throws EaseMobException {
		EMGroup group = existing(groupId);
		if (!currentUser().equals(group.owner)) {
			throw new EaseMobException("only the owner of group " + groupId + " may do this");
		}
		return group;
	}

	/** A new group owned by the logged-in user, holding him and the given members. */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApproval, int maxUsers)
			throws EaseMobException {
		if (!EMChatManager.getInstance().isLoggedIn()) {
			throw new EaseMobException("not logged in");
		}
		if (members.length + 1 > maxUsers) {
			throw new EaseMobException("more than " + maxUsers + " members");
		}
		// The id is a random 13-character hex string made here, in the process; the real SDK gets
		// a new group's id from the chat server.
		EMGroup group = new EMGroup(UUID.randomUUID().toString().replace("-", "").substring(0, 13));
		group.groupName = groupName;
		group.description = desc;
		group.owner = currentUser();
		group.needApproval = needApproval;
		group.maxUsers = maxUsers;
		group.members.add(group.owner);
		for (String member : members) {
			if (!group.members.contains(member)) {
				group.members.add(member);
			}
		}
		synchronized (this) {
			groups.put(group.groupId, group);
		}
		return group;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return existing(groupId);
	}

	/** The groups the logged-in user belongs to. */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> mine = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(currentUser())) {
				mine.add(group);
			}
		}
		return mine;
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		if (!EMChatManager.getInstance().isLoggedIn()) {
			throw new EaseMobException("not logged in");
		}
		return getAllGroups();
	}

	/** Everything is in memory already. */
	public void loadAllGroups() {
	}

	public void addUsersToGroup(String groupId, String[] users) throws EaseMobException {
		EMGroup group = existing(groupId);
		synchronized (group) {
			for (String user : users) {
				if (!group.members.contains(user)) {
					if (group.members.size() >= group.maxUsers) {
						throw new EaseMobException("group " + groupId + " is full");
					}
					group.members.add(user);
				}
			}
		}
	}

	public void removeUserFromGroup(final String groupId, String username) throws EaseMobException {
		EMGroup group = owned(groupId);
		if (username.equals(group.owner)) {
			throw new EaseMobException("the owner can't be removed");
		}
		synchronized (group) {
			group.members.remove(username);
		}
		final String groupName = group.groupName;
		report(username, new Event() {
			public void fire(GroupChangeListener listener) {
				listener.onUserRemoved(groupId, groupName);
			}
		});
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		EMGroup group = existing(groupId);
		if (currentUser().equals(group.owner)) {
			throw new EaseMobException("the owner can't leave his group");
		}
		synchronized (group) {
			if (!group.members.remove(currentUser())) {
				throw new EaseMobException("not a member of group " + groupId);
			}
		}
		EMChatManager.getInstance().deleteConversation(groupId, true);
	}

	/** Dismisses the group: only its owner may. */
	public void exitAndDeleteGroup(final String groupId) throws EaseMobException {
		EMGroup group = owned(groupId);
		synchronized (this) {
			groups.remove(groupId);
		}
		EMChatManager.getInstance().deleteConversation(groupId, true);
		final String groupName = group.groupName;
		for (String member : group.getMembers()) {
			if (!member.equals(group.owner)) {
				report(member, new Event() {
					public void fire(GroupChangeListener listener) {
						listener.onGroupDestroy(groupId, groupName);
					}
				});
			}
		}
	}

	public void changeGroupName(String groupId, String changedGroupName) throws EaseMobException {
		owned(groupId).groupName = changedGroupName;
	}

	/** Asks to join: the applicant waits for the owner where the group needs approval, else joins at once. */
	public void applyJoinToGroup(final String groupId, final String reason) throws EaseMobException {
		EMGroup group = existing(groupId);
		final String user = currentUser();
		if (user.length() == 0) {
			throw new EaseMobException("not logged in");
		}
		if (!group.needApproval) {
			addUsersToGroup(groupId, new String[] { user });
			return;
		}
		synchronized (group) {
			if (group.applicants.contains(user) || group.members.contains(user)) {
				return;
			}
			group.applicants.add(user);
		}
		final String groupName = group.groupName;
		report(group.owner, new Event() {
			public void fire(GroupChangeListener listener) {
				listener.onApplicationReceived(groupId, groupName, user, reason);
			}
		});
	}

	public void acceptApplication(String username, final String groupId) throws EaseMobException {
		final EMGroup group = owned(groupId);
		synchronized (group) {
			if (!group.applicants.contains(username)) {
				throw new EaseMobException(username + " has not applied to group " + groupId);
			}
		}
		addUsersToGroup(groupId, new String[] { username });
		synchronized (group) {
			group.applicants.remove(username);
		}
		report(username, new Event() {
			public void fire(GroupChangeListener listener) {
				listener.onApplicationAccept(groupId, group.groupName, group.owner);
			}
		});
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void report(String user, Event event) {
		if (!user.equals(currentUser())) {
			synchronized (pendingEvents) {
				List<Event> events = pendingEvents.get(user);
				if (events == null) {
					events = new ArrayList<Event>();
					pendingEvents.put(user, events);
				}
				events.add(event);
			}
			return;
		}
		List<GroupChangeListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<GroupChangeListener>(listeners);
		}
		for (GroupChangeListener listener : copy) {
			event.fire(listener);
		}
	}

	/** Reports to the listeners what happened to this user's groups while he was logged out. */
	void deliverPending(String user) {
		List<Event> events;
		synchronized (pendingEvents) {
			events = pendingEvents.remove(user);
		}
		if (events != null) {
			for (Event event : events) {
				report(user, event);
			}
		}
	}
}
