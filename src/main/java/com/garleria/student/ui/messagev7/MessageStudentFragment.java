/*
 * Shows the user's recent chat conversations in a list and keeps that list current while the
 * fragment is resumed. onCreateView builds the view once and wires tap and long-press handling.
 * onResume registers three receivers and loads the list, and onPause unregisters them. A
 * new-message broadcast from the chat SDK is re-sent as this fragment's student action, whose
 * receiver reloads conversations off the main thread through refreshList. User-info or group-info
 * broadcasts only redraw the rows already shown. The adapter is the shared state: handlers read
 * rows from it by position, and refreshList and deletion change its contents.
 */
package com.garleria.student.ui.messagev7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.group.StudentMessageAdapter;
import com.garleria.student.ui.social.IncludeFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageStudentFragment extends BaseFragment {
	private View rootView;
	private ListView list_lv;
	private List<EMGroup> groups;
	private Map<String, User> usersMap;
	private StudentMessageAdapter adapter;
	private BroadcastReceiver getUserOrGroupMessageReceiver;
	BroadcastReceiver msgReceiver1 , msgReceiver2;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	

	/**
	 * Attaches an empty argument Bundle; nothing in this class reads arguments back.
	 */
	public static final MessageStudentFragment getInstance() {
		MessageStudentFragment fragment = new MessageStudentFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The view and its listeners are built only on the first call. Later calls, such as when
		// the fragment's view is recreated, return the same cached rootView with its adapter and
		// listeners.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_message, container, false);
			list_lv = (ListView) rootView.findViewById(R.id.list_fragment_message_lv);
			adapter = new StudentMessageAdapter(mContext,1,conversationList);
			list_lv.setAdapter(adapter);
			
			//点击账号跳转到对应界面
			list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					//用户登陆才能私信
					if(isLogin()){
						
						adapter.getCount();
						// Rows come from the adapter, so the position matches what the last
						// refresh loaded. A null row falls through to the group-notification
						// branch, the same as a notification row.
						EMConversation conversation = adapter.getItem(position);
						
						//群通知打开群通知页面，其余打开聊天
						if (conversation != null && !EaseMobUtils.isGroupNotification(conversation)) {
							
							String mEMUsername = conversation.getUserName();
							// Cached profiles keyed by chat username; the lookup runs for both
							// branches but its result is only used for single chats.
							User user = UserDao.getUserList().get(mEMUsername);
							
							Intent intent = new Intent(mContext, ChatActivity.class);
							// Group chats are opened as chatType 2 with the group id. The nickname
							// extra is added only when adapter.groupsMap already holds the group,
							// so the chat can open without a group name.
							if (conversation.isGroup()) {
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", conversation.getUserName());
								GroupBean groupBean = adapter.groupsMap.get(conversation.getUserName());
								if(groupBean != null)
									intent.putExtra("extra_to_nickname", groupBean.groupName);
							} else {
								intent.putExtra("chatType", 1);
								intent.putExtra("extra_to_em_username", mEMUsername);
								
								// When the user is not cached, the chat opens with only the
								// username. asyncGetUserByEMUserName starts a lookup for that
								// username, and the intent is sent without waiting for it.
								if(user != null){
									intent.putExtra("extra_to_avatar", user.avatarUrl);
									intent.putExtra("extra_to_nickname", user.userName);
								}else {
									
									//更新前面私信的名称与头像
									EaseMobUtils.asyncGetUserByEMUserName(mEMUsername);
								}
							}
							startActivity(intent);
						}else{//群通知
							
							// Resets the group notification counter and clears the recent-message
							// text, then opens the notification page. The URL gets a mid parameter
							// holding the current user id, and the page title is 群通知.
							YiKaoApplication.initGroupNotificationMsgCount();
							YiKaoApplication.getInstance().setRecentlyMsg("");
							mContext.startActivity(IncludeFragmentActivity.getIntent(
									mContext,
									"com.garleria.student.ui.group.GroupNotificationFragment",
									UrlConstants.GROUP_NOTIFICATION + "&mid="
											+ YiKaoApplication.getUserId_2(),"群通知"));
						}

					}
				}
			});
			
			list_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					
					// The pressed conversation is found again when "yes" is pressed, and its
					// position at that moment is checked against the count at that moment. Only
					// rows 3 through count-2 are deleted; with 10 rows, that is rows 3 to 8. The
					// row leaves the adapter only if the chat manager reports the delete succeeded.
					final EMConversation selected = adapter.getItem(position);
					DialogTools.getCustomDialog(mContext, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							int count=adapter.getCount();
							int current = -1;
							for (int i = 0; i < count; i++) {
								// Uses identity (==), not equality, so only the exact object that
								// was pressed matches. If a refresh replaced the conversation
								// objects before confirmation, current stays -1 and nothing is
								// deleted.
								if (adapter.getItem(i) == selected) {
									current = i;
									break;
								}
							}

							// 前三项和最后一项不能删除
							if (current > 2 && current != count - 1) {
								EMConversation conversation = adapter.getItem(current);
								if(EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup())){
									adapter.remove(conversation);
								}
							}
						}
					},"提示" , "确定要删除该记录吗?", "    是的    " , "    不了    ");
					
					// Returning true consumes the long press, so the item click listener does not
					// also fire.
					return true;
				}
			});
		}
		
		// A View can have only one parent, and adding one that still has a parent throws
		// IllegalStateException. The cached rootView is therefore detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();  
        if (parent != null) {  
            parent.removeView(rootView);  
        }  
		
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// New receiver instances are stored in the fields so onPause unregisters exactly these.
		// Each onResume must be matched by one onPause, because unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		msgReceiver1 = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(StringConstants.NewMessageBroadcastReciver_STUDENT);
		mContext.registerReceiver(msgReceiver1, intentFilter);
		
		msgReceiver2 = new HuanxinMessageBroadcastReceiver();
		// Listens for the chat manager's own new-message action. Its handler only re-broadcasts,
		// which routes SDK messages into the same refresh path as the student action.
		IntentFilter intentFilter2 = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		mContext.registerReceiver(msgReceiver2, intentFilter2);
		
		getUserOrGroupMessageReceiver = new GetUserOrGroupBroadcastReceiver();
		IntentFilter getUserOrGroupIntentFilter = new IntentFilter("com.garleria.student.action.getUserInfo");
		getUserOrGroupIntentFilter.addAction("com.garleria.student.action.getGroupInfo");
		mContext.registerReceiver(getUserOrGroupMessageReceiver, getUserOrGroupIntentFilter);
		
		// Runs after all three receivers are registered and before the first load.
		EMChat.getInstance().setAppInited();
		
		refreshList();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(msgReceiver1);
		mContext.unregisterReceiver(msgReceiver2);
		mContext.unregisterReceiver(getUserOrGroupMessageReceiver);
	}
	
	/**
	 * 刷新消息列表
	 */
	private void refreshList(){
		// doInBackground fetches the conversations, and onPostExecute passes them to the adapter
		// on the main thread. Each call and each broadcast starts a separate task.
		new AsyncTask<Void, Void, List<EMConversation>>() {
			@Override
			protected List<EMConversation> doInBackground(Void... params) {
				
				return EaseMobUtils.loadConversationsWithRecentChat();
			}
			@Override
			protected void onPostExecute(List<EMConversation> result) {
				super.onPostExecute(result);
				adapter.refresh(result);
			}
		}.execute();
	}
	
	class GetUserOrGroupBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws the current rows; no conversations are reloaded here.
			adapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * 广播接受者
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshList();
		}
	}
	
	/**
	 * 消息广播接收者
	 */
	private class HuanxinMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-sends the event as the student action. NewMessageBroadcastReceiver, registered
			// for that action, then reloads the list; this receiver does no refresh itself.
			mContext.sendBroadcast(new Intent(StringConstants.NewMessageBroadcastReciver_STUDENT));
		}
	}
}
