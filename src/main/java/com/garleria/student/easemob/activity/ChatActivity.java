/*
 * One chat screen for either a single chat keyed by the peer's user id or a group chat keyed by
 * group id; that id also names the EMChatManager conversation. onCreate reads the intent built by
 * getInstance or getGroupChatInstance, sets the title and registers two receivers: one taking
 * new-message broadcasts for this conversation ahead of others, one refreshing names once user
 * details arrive. refresh reloads every message, clears the unread count and scrolls to the end;
 * it runs on resume, after a successful send and on each new message.
 */
package com.garleria.student.easemob.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.easemob.utils.CommonUtils;
import com.garleria.student.ui.group.GroupSetting;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：单聊（chatType 1，对方的环信用户名即用户id）和群聊（chatType 2，groupId）
 */
public class ChatActivity extends CustomActionBarActivity {

	/**
	 * Stored under the chatType extra; onCreate treats any value other than CHATTYPE_SINGLE as a
	 * group chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/** 当前打开的聊天界面 */
	public static ChatActivity activityInstance = null;
	/**
	 * Both statics are set in onCreate and cleared in onDestroy only if they still point to this
	 * activity, so a newer chat screen is not cleared by an older one.
	 */
	public static ChatActivity instance = null;

	@ViewInject(R.id.list_chat_lv)
	private ListView list_lv;
	@ViewInject(R.id.content_chat_et)
	private EditText content_et;
	@ViewInject(R.id.send_chat_btn)
	private TextView send_btn;

	private int chatType;
	private String toChatUsername;
	private String toNickname;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private NewMessageBroadcastReceiver receiver;
	private BroadcastReceiver userReceiver;

	/**
	 * 单聊
	 */
	public static Intent getInstance(Context context, String toUserId, String nickname, String avatarUrl) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chatType", CHATTYPE_SINGLE);
		// These extra keys must match the ones onCreate reads.
		intent.putExtra("extra_to_em_username", toUserId);
		intent.putExtra("extra_to_nickname", nickname);
		intent.putExtra("extra_to_avatar", avatarUrl);
		return intent;
	}

	/**
	 * 群聊
	 */
	public static Intent getGroupChatInstance(Context context, String groupId, String groupName) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chatType", CHATTYPE_GROUP);
		intent.putExtra("groupId", groupId);
		intent.putExtra("extra_to_nickname", groupName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ViewUtils.inject(this);
		activityInstance = this;
		instance = this;

		Intent intent = getIntent();
		chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		toNickname = intent.getStringExtra("extra_to_nickname");
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = intent.getStringExtra("extra_to_em_username");
			// The cached contact list supplies a name when the caller passed none.
			User user = UserDao.getUserList().get(toChatUsername);
			if (TextUtils.isEmpty(toNickname) && user != null) {
				toNickname = user.userName;
			}
		} else {
			toChatUsername = intent.getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			if (TextUtils.isEmpty(toNickname) && group != null) {
				toNickname = group.getGroupName();
			}
			// 群聊可进入群设置
			setOperationLayoutText("群设置");
			// Group mode also routes clicks on the action-bar text to onClick.
			operationTextView.setOnClickListener(this);
		}
		// Without an id there is no conversation to open, so the screen closes before any receiver
		// is registered.
		if (TextUtils.isEmpty(toChatUsername)) {
			finish();
			return;
		}
		setFirstTitle(TextUtils.isEmpty(toNickname) ? toChatUsername : toNickname);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		list_lv.setAdapter(adapter);
		send_btn.setOnClickListener(this);

		receiver = new NewMessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 优先于HomeActivity接收，当前会话的消息不再通知
		filter.setPriority(5);
		// Priority only orders delivery of ordered broadcasts; the receiver's abortBroadcast then
		// keeps the message from lower-priority receivers.
		registerReceiver(receiver, filter);
		// 调用者未传昵称时在后台拉取用户信息（EaseMobUtils.asyncGetUserByEMUserName），到达后更新标题与名字
		userReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				User user = UserDao.getUserList().get(toChatUsername);
				// Only single chats take their title from the cache, and only while no name is
				// set; the list is redrawn in both modes so rows pick up newly cached sender
				// names.
				if (chatType == CHATTYPE_SINGLE && TextUtils.isEmpty(toNickname) && user != null) {
					toNickname = user.userName;
					setFirstTitle(toNickname);
				}
				adapter.notifyDataSetChanged();
			}
		};
		registerReceiver(userReceiver, new IntentFilter("com.garleria.student.action.getUserInfo"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null when onCreate closed early for a missing id.
		if (adapter != null) {
			refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
		if (instance == this) {
			instance = null;
		}
		// Both receivers are registered together after the early exit, so one null check covers
		// both.
		if (receiver != null) {
			unregisterReceiver(receiver);
			unregisterReceiver(userReceiver);
		}
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_chat_btn:
			String content = content_et.getText().toString();
			// Blank or whitespace-only input is ignored, but the untrimmed text is what gets sent.
			if (!TextUtils.isEmpty(content.trim())) {
				sendText(content);
			}
			break;
		case R.id.operation_myactionbar_v7_tv:
			startActivity(GroupSetting.getInstance(mContext, toChatUsername));
			break;
		default:
			break;
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Views are touched only through runOnUiThread, whichever thread the SDK calls
				// back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Input is cleared only after success, so a failed message stays in the
						// box for another try.
						content_et.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toast("发送失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 重新读取会话中的消息，并标记为已读
	 */
	private void refresh() {
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening or updating the screen counts as reading every message, so the unread count is
		// reset before the list is reloaded.
		conversation.resetUnreadMsgCount();
		adapter.setMessages(conversation.getAllMessages());
		list_lv.setSelection(adapter.getCount() - 1);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgId = intent.getStringExtra("msgid");
			EMConversation current = EMChatManager.getInstance().getConversation(toChatUsername);
			// Only a message already stored in this conversation is consumed; any other passes on
			// to lower-priority receivers.
			if (msgId != null && current.getMessage(msgId) != null) {
				// 当前会话的新消息，直接显示
				refresh();
				abortBroadcast();
			}
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private List<EMMessage> messages = new ArrayList<EMMessage>();

		void setMessages(List<EMMessage> list) {
			messages = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
			}
			EMMessage message = getItem(position);
			// Direction decides both the side the row aligns to and whose name is shown.
			boolean isSend = message.direct == EMMessage.Direct.SEND;
			TextView name = (TextView) convertView.findViewById(R.id.name_row_chat_tv);
			TextView content = (TextView) convertView.findViewById(R.id.content_row_chat_tv);
			User user = UserDao.getUserList().get(message.getFrom());
			// Name fallback: own user name for sent messages; else the cached contact's name;
			// else, in single chat, the peer nickname; else the raw sender id, so an uncached
			// group member shows as their id.
			name.setText(isSend ? YiKaoApplication.getUserName() : user != null ? user.userName
					: chatType == CHATTYPE_SINGLE && !TextUtils.isEmpty(toNickname) ? toNickname : message.getFrom());
			content.setText(CommonUtils.getMessageDigest(message, ChatActivity.this));
			((LinearLayout) convertView).setGravity(isSend ? Gravity.RIGHT : Gravity.LEFT);
			return convertView;
		}
	}
}
