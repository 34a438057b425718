/*
 * Handles taps in question lists by opening the tapped question's detail page, with the route
 * chosen by the index mode given at construction. In user-center mode the question is first given
 * the profile owner's name, id and avatar as its author info, and nothing happens if no user was
 * given. In the general list mode the page opens with the flag false. Non-Ask items and unknown
 * modes are ignored.
 */
package com.garleria.student.ui.global.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.Member;
import com.garleria.student.bean.User;
import com.garleria.student.ui.ask.AskDetailActivity;

/**
 * 问题列表的点击事件，根据index决定跳转方式
 * 
 * 
 */
public class AskListOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	private Context context;

	/**
	 * Mode selector, compared against USER_CENTER_ACTION (0) and ASK_LIST_ACTION (1); any other
	 * value makes clicks do nothing.
	 */
	private int index;
	
	private static final String TAG = "AskListOnItemClickListener";
	
	
	private User user = null;

	public static final int ASK_ITEM_CLICK_FLAG = 99;
	//用户中心专用
	public static final int USER_CENTER_ACTION = 0;
	
	//所有列表
	public static final int ASK_LIST_ACTION = 1;
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
		
		Object obj = parent.getItemAtPosition(position);
		Log.d(TAG, "AskListOnitemClickListener is run onitemClick");
		
				if (obj != null && obj instanceof Ask) {
					Ask ask = (Ask) obj;
					switch (index) {
					case USER_CENTER_ACTION:
						// The two-argument constructor leaves user null, so user-center clicks
						// from it open nothing.
						if(user!=null){
							Member member = new Member();
							member.avatar = user.avatarUrl;
							member.studentId = user.id;
							member.userName = user.userName;
							Log.i(TAG, "ask.userinfo = "+ask.userInfo);
							// Replaces the author info on the item object returned by the list
							// before the page is opened.
							ask.userInfo = member;
							jumpPage(ask);
						}
						break;

					case ASK_LIST_ACTION:						
						
							Intent intent = AskDetailActivity.newIntent(ask.id, false);
						
						context.startActivity(intent);
						break;
					default:
						break;
					}

				}
		
					
	}

	
	public AskListOnItemClickListener(Context context,User user,int index ){
		this.context = context;
		
		this.user = user;
		this.index = index;
	}
	
	
	public AskListOnItemClickListener(Context context,int index ){
		this.context = context;
		this.index = index;
		Log.d(TAG, "AskListOnitemClickListener is run");
	}
	
	
	
	
	
	/**
	 * 
	 * @param ask
	 */
	private void jumpPage(Ask ask) {
		Intent intent;
		// Both branches build the same intent, with the flag true.
		if (YiKaoApplication.isTeacher()) {
			// 学霸跳转到详情
			intent = AskDetailActivity.newIntent(ask.id, true);

		} else {
// 学生跳转到详情
			intent = AskDetailActivity.newIntent(ask.id, true);
		}
		context.startActivity(intent);
	}

}
