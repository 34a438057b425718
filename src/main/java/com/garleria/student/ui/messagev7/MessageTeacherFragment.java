/*
 * Lists recent chat conversations for the teacher message tab and keeps them updated while the
 * fragment is resumed. The view is built once and reused, and receivers are registered in onResume
 * and removed in onPause. SDK new-message broadcasts are re-sent as the teacher action, whose
 * receiver reloads conversations in a background task. Tapping a row lowers the application's
 * student-center unread count before it opens the chat. A long press deletes a row after
 * confirmation. Tapping a notification row or a null row resets the notification count and opens
 * the group notification page.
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
import com.garleria.student.ui.group.TeacherMessageAdapter;
import com.garleria.student.ui.social.IncludeFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageTeacherFragment extends BaseFragment {

	private View rootView;
	private ListView list_lv;
	private List<EMGroup> groups;
	private Map<String, User> usersMap;
	private TeacherMessageAdapter adapter;
	private BroadcastReceiver getUserOrGroupMessageReceiver;
	BroadcastReceiver msgReceiver1,  msgReceiver2;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	
	
	/**
	 * Attaches an empty argument Bundle; no arguments are read back in this class.
	 */
	public static final MessageTeacherFragment getInstance() {
		MessageTeacherFragment fragment = new MessageTeacherFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Built only when no cached view exists; later calls reuse rootView together with its
		// adapter and listeners.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_message, container, false);
			list_lv = (ListView) rootView.findViewById(R.id.list_fragment_message_lv);
			adapter = new TeacherMessageAdapter(mContext,1,conversationList);
			list_lv.setAdapter(adapter);
			
			//点击账号跳转到对应界面
			list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					//用户登陆才能私信
					if(isLogin()){
						
						adapter.getCount();
						// The row is read from the adapter by position. A null row, like a
						// group-notification row, takes the else branch.
						EMConversation conversation = adapter.getItem(position);
						
						//群通知打开群通知页面，其余打开聊天
						if (conversation != null && !EaseMobUtils.isGroupNotification(conversation)) {
							
							String mEMUsername = conversation.getUserName();
							// Subtracts this conversation's unread count from the application's
							// student-center count before opening the chat. For example, a total
							// of 7 with 3 unread here leaves 4.
							YiKaoApplication.setStudentCenterMsgCount(YiKaoApplication.getStudentCenterMsgCount()-conversation.getUnreadMsgCount());
							User user = UserDao.getUserList().get(mEMUsername);
							
							Intent intent = new Intent(mContext, ChatActivity.class);
							if (conversation.isGroup()) {
								
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", conversation.getUserName());
								// The group nickname is added only when adapter.groupsMap already
								// has the group id.
								GroupBean groupBean = adapter.groupsMap.get(conversation.getUserName());
								if(groupBean != null)
									intent.putExtra("extra_to_nickname", groupBean.groupName);
							} else {
								
								intent.putExtra("chatType", 1);
								intent.putExtra("extra_to_em_username", mEMUsername);
								
								// Without a cached profile, the chat opens with only the username
								// while asyncGetUserByEMUserName looks the user up.
								if(user != null){
									intent.putExtra("extra_to_avatar", user.avatarUrl);
									intent.putExtra("extra_to_nickname", user.userName);
								}else {
									
									//更新前面私信的名称与头像
									EaseMobUtils.asyncGetUserByEMUserName(mEMUsername);
								}
							}
							startActivity(intent);
						}else{
							
							// Only the group notification count is reset here before the page
							// opens with the user id as mid.
							YiKaoApplication.initGroupNotificationMsgCount();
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
					
					DialogTools.getCustomDialog(mContext, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							int count=adapter.getCount();

							// 前三项和最后一项不能删除
							if (position > 2 && position != count - 1) {
								EMConversation conversation = adapter.getItem(position);
								// The row leaves the adapter only when the SDK reports the delete
								// succeeded.
								if(EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup())){
									adapter.remove(conversation);
								}
							}
						}
					},"提示" , "确定要删除该记录吗?", "    是的    " , "    不了    ");
					
					// Returning true consumes the long press so no item click follows.
					return true;
				}
			});
		}
		
		
		// Detaches the reused view from its previous container, since a View with a parent cannot
		// be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();  
        if (parent != null) {  
            parent.removeView(rootView);  
        }  
		
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The receivers are kept in fields so onPause unregisters these same instances.
		// Unregistering one that is not registered throws IllegalArgumentException, so resume and
		// pause must stay paired.
		msgReceiver1 = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(StringConstants.NewMessageBroadcastReciver_TEACHER);
		mContext.registerReceiver(msgReceiver1, intentFilter);
		
		msgReceiver2 = new HuanxinMessageBroadcastReceiver();
		IntentFilter intentFilter2 = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		mContext.registerReceiver(msgReceiver2, intentFilter2);
		
		getUserOrGroupMessageReceiver = new GetUserOrGroupBroadcastReceiver();
		IntentFilter getUserOrGroupIntentFilter = new IntentFilter("com.garleria.student.action.getUserInfo");
		getUserOrGroupIntentFilter.addAction("com.garleria.student.action.getGroupInfo");
		mContext.registerReceiver(getUserOrGroupMessageReceiver, getUserOrGroupIntentFilter);
		
		// Runs after the three receivers are registered and before the first load.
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
		// The load runs in doInBackground, and the result reaches the adapter on the main thread
		// in onPostExecute.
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
			// Redraws existing rows only, with no conversation reload.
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
			// Forwards the SDK event as the teacher action; the receiver for that action does the
			// reload.
			mContext.sendBroadcast(new Intent(StringConstants.NewMessageBroadcastReciver_TEACHER));
		}
	}
}
