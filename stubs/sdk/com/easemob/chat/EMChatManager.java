// Stand-in for the EaseMob IM SDK's EMChatManager. There is no chat server: this keeps everything in memory,
// per process. Each user who logs in has his own conversations; a sent message is stored in the sender's
// conversation and a received copy in each receiver's (the other user, or every other member of the group),
// where it counts as unread. Command messages are not stored: they reach the receiver as the cmd broadcast,
// at once when he is the logged-in user, else when he next logs in. A log-in ends a moment later on the main
// thread, as one over the network would; the other callbacks run on the caller's thread.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** How long a log-in takes, as a network round trip would. */
	private static final long LOGIN_MILLIS = 300;

	private String currentUser;
	private final Map<String, String> nicks = new HashMap<String, String>();
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<String, List<EMMessage>> pendingCmds = new HashMap<String, List<EMMessage>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String username, String password, final EMCallBack callback) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			callback.onError(-1, "username or password is empty");
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				loggedIn(username, callback);
			}
		}, LOGIN_MILLIS);
	}

	private void loggedIn(String username, EMCallBack callback) {
		List<EMMessage> cmds;
		synchronized (this) {
			currentUser = username;
			cmds = pendingCmds.remove(username);
		}
		callback.onSuccess();
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
			listener.onConnected();
		}
		if (cmds != null) {
			for (EMMessage cmd : cmds) {
				broadcastCmd(cmd);
			}
		}
		EMGroupManager.getInstance().deliverPending(username);
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public void logout(EMCallBack callback) {
		logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	/** The logged-in user's name, "" when nobody is logged in. */
	public synchronized String getCurrentUser() {
		return currentUser == null ? "" : currentUser;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> table = conversations.get(user);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			conversations.put(user, table);
		}
		return table;
	}

	private EMConversation conversationOf(String user, String username) {
		Hashtable<String, EMConversation> table = conversationsOf(user);
		EMConversation conversation = table.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, EMGroupManager.getInstance().getGroup(username) != null);
			table.put(username, conversation);
		}
		return conversation;
	}

	/** The logged-in user's conversation with this user or group, created when there is none. */
	public synchronized EMConversation getConversation(String username) {
		return conversationOf(getCurrentUser(), username);
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(getCurrentUser());
	}

	/** Everything is in memory already. */
	public void loadAllConversations() {
	}

	public synchronized boolean deleteConversation(String username, boolean isGroup) {
		return conversationsOf(getCurrentUser()).remove(username) != null;
	}

	public synchronized boolean clearConversation(String username) {
		EMConversation conversation = conversationsOf(getCurrentUser()).get(username);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	public synchronized void deleteAllConversation() {
		conversationsOf(getCurrentUser()).clear();
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(getCurrentUser()).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Stores a message in the logged-in user's conversation, without sending it. */
	public synchronized void saveMessage(EMMessage message) {
		conversationOf(getCurrentUser(), message.conversationKey()).addMessage(message);
	}

	public void sendMessage(EMMessage message) throws EaseMobException {
		String error = deliver(message);
		if (error != null) {
			throw new EaseMobException(error);
		}
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		String error = deliver(message);
		if (error != null) {
			callback.onError(-1, error);
		} else {
			callback.onProgress(100, null);
			callback.onSuccess();
		}
	}

	/** Stores the message and hands it to its receivers; returns the reason it can't be sent, or null. */
	private String deliver(EMMessage message) {
		List<String> receivers = new ArrayList<String>();
		synchronized (this) {
			if (currentUser == null) {
				message.status = EMMessage.Status.FAIL;
				return "not logged in";
			}
			if (TextUtils.isEmpty(message.to)) {
				message.status = EMMessage.Status.FAIL;
				return "no receiver";
			}
			message.from = currentUser;
			message.direct = EMMessage.Direct.SEND;
			if (message.chatType == EMMessage.ChatType.GroupChat) {
				EMGroup group = EMGroupManager.getInstance().getGroup(message.to);
				if (group == null || !group.getMembers().contains(currentUser)) {
					message.status = EMMessage.Status.FAIL;
					return "not a member of group " + message.to;
				}
				receivers.addAll(group.getMembers());
				receivers.remove(currentUser);
			} else {
				receivers.add(message.to);
			}
			message.status = EMMessage.Status.SUCCESS;
			message.isDelivered = true;
			if (message.type != EMMessage.Type.CMD) {
				conversationOf(currentUser, message.to).addMessage(message);
			}
		}
		for (String receiver : receivers) {
			EMMessage copy = message.receivedCopy();
			boolean current;
			synchronized (this) {
				current = receiver.equals(currentUser);
				if (message.type == EMMessage.Type.CMD) {
					if (!current) {
						List<EMMessage> cmds = pendingCmds.get(receiver);
						if (cmds == null) {
							cmds = new ArrayList<EMMessage>();
							pendingCmds.put(receiver, cmds);
						}
						cmds.add(copy);
					}
				} else {
					conversationOf(receiver, copy.conversationKey()).addMessage(copy);
				}
			}
			if (current) {
				if (message.type == EMMessage.Type.CMD) {
					broadcastCmd(copy);
				} else {
					broadcast(new Intent(getNewMessageBroadcastAction()).putExtra("msgid", copy.getMsgId())
							.putExtra("from", copy.getFrom()).putExtra("type", copy.getType().ordinal()));
				}
			}
		}
		return null;
	}

	private void broadcastCmd(EMMessage cmd) {
		broadcast(new Intent(getCmdMessageBroadcastAction()).putExtra("msgid", cmd.getMsgId()).putExtra("message", cmd));
	}

	private void broadcast(Intent intent) {
		Context context = EMChat.getInstance().getAppContext();
		if (context != null) {
			context.sendOrderedBroadcast(intent, null);
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public String getNewMessageBroadcastAction() {
		return "com.easemob.chat.NEW_MESSAGE";
	}

	public String getAckMessageBroadcastAction() {
		return "com.easemob.chat.ACK_MESSAGE";
	}

	public String getCmdMessageBroadcastAction() {
		return "com.easemob.chat.CMD_MESSAGE";
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}
}
