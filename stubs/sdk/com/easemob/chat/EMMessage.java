// Stand-in for the EaseMob IM SDK's EMMessage: a Parcelable chat message held by the local chat store
// (EMChatManager); there is no chat server.
package com.easemob.chat;

import java.util.HashMap;
import java.util.UUID;

import android.os.Parcel;
import android.os.Parcelable;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VOICE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	Type type;
	public Direct direct;
	public Status status = Status.CREATE;
	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	String msgId;
	long msgTime;
	MessageBody body;
	HashMap<String, Object> attributes = new HashMap<String, Object>();
	/** Set once the receiver has read the message. */
	public boolean isAcked;
	/** Set once the local store has taken the message. */
	public boolean isDelivered;

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = UUID.randomUUID().toString();
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/** The receiver: a user name, or a group id for a group chat. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value == null ? defaultValue : value.toString();
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
	}

	/** The user name of the other side of a single chat, or the group id: the key of its conversation. */
	String conversationKey() {
		if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
			return to;
		}
		return from;
	}

	/** The copy that the receiver's store holds. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		// The receiver's copy shares the sender's body object, so a change to one body shows in
		// both; a message received through the real chat server has a body of its own.
		copy.body = body;
		copy.attributes = new HashMap<String, Object>(attributes);
		copy.status = Status.SUCCESS;
		copy.isDelivered = true;
		return copy;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", time:" + msgTime + ", body:" + body + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(direct.name());
		dest.writeString(status.name());
		dest.writeString(chatType.name());
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(msgId);
		dest.writeLong(msgTime);
		dest.writeParcelable(body, flags);
		dest.writeMap(attributes);
		dest.writeInt(isAcked ? 1 : 0);
		dest.writeInt(isDelivered ? 1 : 0);
	}

	@SuppressWarnings("unchecked")
	EMMessage(Parcel in) {
		type = Type.valueOf(in.readString());
		direct = Direct.valueOf(in.readString());
		status = Status.valueOf(in.readString());
		chatType = ChatType.valueOf(in.readString());
		from = in.readString();
		to = in.readString();
		msgId = in.readString();
		msgTime = in.readLong();
		body = in.readParcelable(MessageBody.class.getClassLoader());
		attributes = in.readHashMap(EMMessage.class.getClassLoader());
		isAcked = in.readInt() == 1;
		isDelivered = in.readInt() == 1;
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
		public EMMessage createFromParcel(Parcel in) {
			return new EMMessage(in);
		}

		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
