package com.garleria.student.ui.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.MessageRemindActivity;
import com.garleria.student.ui.messagev7.MyReplyActivity;
import com.garleria.student.ui.messagev7.MyThemeActivity;
import com.garleria.student.ui.view.ImageTextView;

public class MessageTipControl {
	
	private PopupWindow pwMyPopWindow;
	private TextView social_tab_message_tip;
	private ViewGroup social_tab_message_tip_fl;
	private View customOperationView;
	private NewMessageBroadcastReceiver newMessageBroadcastReceiver;
	private DisTipBroadcastReceiver disTipBroadcastReceiver;
	private Activity mActivity;
	
	public MessageTipControl(Activity activity){
		mActivity=activity;
		onCreate();
	}
	
	public void onResume(){
		if(!isNeedShowTip()||!Util.isLogin()){
			return;
		}
		if(customOperationView==null){
			onCreate();
		}
		if(YiKaoApplication.isHaveNewMsg()){
			social_tab_message_tip.setText(YiKaoApplication.getUnreadMsgCount() + "");
			social_tab_message_tip_fl.setVisibility(View.VISIBLE);
		}else{
			social_tab_message_tip_fl.setVisibility(View.GONE);
		}
	}

	public void setLayoutVisibleGone(){
		social_tab_message_tip_fl.setVisibility(View.GONE);
	}
	public void showMessageTip(){
		social_tab_message_tip.setText(YiKaoApplication.getUnreadMsgCount() + "");
		social_tab_message_tip_fl.setVisibility(View.VISIBLE);
	}
	
	private View getContentView(){
		return social_tab_message_tip_fl;
	};
	
	// popWindow消息列表
	@SuppressLint("InflateParams")
	private PopupWindow initPopupWindow(final Context context) {
		final View conentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.person_message_layout, null);
		final PopupWindow popWindow = new PopupWindow(conentView);

		popWindow.setFocusable(true);
		popWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_window_msg_background));
		popWindow.setOutsideTouchable(true);
		
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent;
				switch (v.getId()) {
				case R.id.messageTip:
					setLayoutVisibleGone();
					intent = MessageRemindActivity.getIntent(context, "com.garleria.student.ui.messagev7.MessageRemindFragment", UrlConstants.MESSAGE_REMIND) ;
					context.startActivity(intent);
					break;
				case R.id.myTheme:
					intent = MyThemeActivity.getIntent(context, "com.garleria.student.ui.messagev7.MyThemeFragment", UrlConstants.MY_THEME);
					context.startActivity(intent);
					break;
				case R.id.myReply:
					intent = MyReplyActivity.getIntent(context, "com.garleria.student.ui.messagev7.MyReplyFragment", UrlConstants.MY_REPLY);
					context.startActivity(intent);
					break;
				default:
					break;
				}
				popWindow.dismiss();
			}
			
		};
		
		ImageTextView messageTip=(ImageTextView) conentView.findViewById(R.id.messageTip);
		messageTip.setOnClickListener(listener);
		
		ImageTextView myTheme=(ImageTextView) conentView.findViewById(R.id.myTheme);
		myTheme.setOnClickListener(listener);
		
		ImageTextView myReply=(ImageTextView) conentView.findViewById(R.id.myReply);
		myReply.setOnClickListener(listener);

		return popWindow;
	}
	
	
	public boolean isNeedShowTip() {
		return false;
	}

	public View getCustomOperationView() {
		return customOperationView;
	}

	private void onCreate() {
		if(!isNeedShowTip()||!Util.isLogin()){
			return;
		}
		customOperationView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_tip_layout, null);
		social_tab_message_tip = (TextView) customOperationView.findViewById(R.id.social_tab_message_tip_tv);
		social_tab_message_tip_fl = (ViewGroup ) customOperationView.findViewById(R.id.social_tab_message_tip_fl);
		try {
			if (social_tab_message_tip_fl == null) {
				throw new Exception("请匹配适合的布局");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		customOperationView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					pwMyPopWindow.showAsDropDown(customOperationView);
				}
			}
		});
		
		pwMyPopWindow = initPopupWindow(mActivity);
		
		newMessageBroadcastReceiver = new NewMessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(StringConstants.NewMessageBroadcastReceiver);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		mActivity.registerReceiver(newMessageBroadcastReceiver, filter);

		disTipBroadcastReceiver = new DisTipBroadcastReceiver();
		IntentFilter filter1 = new IntentFilter(StringConstants.DisTipBroadcastReceiver);
		filter1.addCategory(Intent.CATEGORY_DEFAULT);
		mActivity.registerReceiver(disTipBroadcastReceiver, filter1);
	}
	
	public void onDestroy() {
		if(newMessageBroadcastReceiver == null){// 未在onCreate中注册（当时未登录）
			return;
		}
		mActivity.unregisterReceiver(newMessageBroadcastReceiver);
		mActivity.unregisterReceiver(disTipBroadcastReceiver);
	}
	
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	private class DisTipBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setLayoutVisibleGone();
		}
	}
	
}
