package com.garleria.student.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garleria.lib.utils.LogUtils;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.SchoolExamBean;
import com.garleria.student.support.utils.JsonUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.support.utils.XUtils;
import com.garleria.student.ui.ask.SchoolExamWebview;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.messagev7.MessageRemindActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.setting.newmsg.NewMsgController;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.usercenter.LoginActivity;
import com.garleria.student.ui.usercenter.MyFansActivity;
import com.garleria.student.ui.usercenter.StudentAnswerActivityV7;
import com.garleria.student.ui.usercenter.StudentCommentActivityv7;
import com.garleria.student.ui.usercenter.StudentZanActivityV7;
import com.garleria.student.ui.usercenter.TeacherAltActivityV7;
import com.garleria.student.ui.usercenter.TeacherZanActivityV7;
import com.garleria.student.ui.usercenter.TeacherZhuiwenActivityV7;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	public final static int REQUEST_CODE_OPEN_URL = 11;
	public final static int REQUEST_CODE_NEW_MESSAGE = 22;
	public final static int REQUEST_CODE_NEW_REPLYo = 33;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtils.showInfoLog(TAG, "[JPushReceiver] onReceive - "
				+ intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			/**
			 * 第一个参数为注册ID，第二个参数为别名
			 */
			YiKaoApplication.setJPushAlias(bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID),"");	

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtils.showInfoLog(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtils.showInfoLog(TAG, "[JPushReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtils.showInfoLog(TAG, "[JPushReceiver] 接收到0推送下来的通知的ID: " + notifactionId);
			getMsgType(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtils.showInfoLog(TAG, "[JPushReceiver] 用户点击打开了通知");
			processNotification(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtils.showInfoLog(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} 
		else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogUtils.showInfoLog(TAG, "[JPushReceiver]" + intent.getAction() +" connected state change to "+connected);
		}
		else {
			LogUtils.showInfoLog(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * 当接收到推送消息，且未点击打开时
	 */
	private void getMsgType(Context context, Bundle bundle) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogUtils.showInfoLog(TAG, "mainActivity, get Extras=" + extras);
		Map<String, Object> extrasmap= new HashMap<String, Object>();
		
		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject jsonResponse = new JSONObject(extras);
				if (jsonResponse != null && jsonResponse.length() > 0) {
					extrasmap = JsonUtils.jsonToMap(jsonResponse);
				}
			} catch (JSONException e) {
				
			}
		}
		
		if (extrasmap.get("action_url") != null) {
			actionUrlString = (String) (extrasmap.get("action_url"));
		}
		LogUtils.showInfoLog(TAG, "actionUrl=" + actionUrlString);
		Object msgTypeObj = extrasmap.get("type");
		int messageType = 0;
		try {
			if (msgTypeObj instanceof Integer) {
				messageType = (Integer) msgTypeObj;
			} else {
				messageType = Integer.parseInt(msgTypeObj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		jPushMsgCount(context, messageType);
	}

	private void jPushMsgCount(Context context, int messageType) {
		NewMsgController.getInstance().increase();
		switch (messageType) {
		case 2:// 大家都能赞
			YiKaoApplication.studentZanToMeCountIncrease();
			XUtils.refreshStudentMessageCount();
			break;
		case 3:// 老师回答被赞
			YiKaoApplication.studentZanToMeCountIncrease();
			XUtils.refreshTeacherMessageCount();
			break;
		case 4:// 老师回答到我
			YiKaoApplication.studentAnswerToMeCountIncrease();
			XUtils.refreshStudentMessageCount();
			break;
		case 5:// 老师追问
			YiKaoApplication.teacherZhuiWenToMeCountIncrease();
			XUtils.refreshTeacherMessageCount();
			break;
		case 6:// 老师追加回答
			YiKaoApplication.teacherAltToMeCountIncrease();
			XUtils.refreshTeacherMessageCount();
			break;
		case 7:// 用户评论
			YiKaoApplication.studentCommentToMeCountIncrease();
			XUtils.refreshStudentMessageCount();
			break;
		case 12:// 课程最新报名
			YiKaoApplication.recentlyApplyCountIncrease();
			XUtils.refreshRecentlyApplyCount();
			break;
		case 14:// 新录播课
			Intent refreshMyCarousals = new Intent("com.garleria.student.action.newLesson");
			context.sendBroadcast(refreshMyCarousals);
			break;
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processMessage(Context context, Bundle bundle) {
		if(YiKaoApplication.getInstance().getPackageName().equalsIgnoreCase(Util.getCurrentShowActivity(context).getPackageName())){
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			int type = 0;
			try {
				JSONObject json = new JSONObject(extras == null ? "{}" : extras);
				try {
					type = Integer.valueOf(json.optString("type"));
				} catch (NumberFormatException e) {
					LogUtils.showDebugLog(e.getMessage());
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			switch (type) {
				// 话题有新回答系统推送 type=8
				case 8:
					YiKaoApplication.autoIncrement();
					Intent newMessageIntent = new Intent(StringConstants.NewMessageBroadcastReceiver);
					context.sendBroadcast(newMessageIntent);
					break;
				case 9:
					LoginUtil.logout(context);
					String ContentTitle = "下线提醒";
					String Content = "你的账号在其它地方登录,请重新登录";
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
					mBuilder.setSmallIcon(R.drawable.ic_launcher);
					mBuilder.setContentTitle(ContentTitle);
					mBuilder.setAutoCancel(true);
					mBuilder.setContentText(Content);
					PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, LoginActivity.class), PendingIntent.FLAG_ONE_SHOT);
					mBuilder.setContentIntent(intent);
					Notification notification = mBuilder.build();
					notificationManager.notify(0, notification);
					break;
				// 最新回复消息通知type=13
				case 13:
					String recentlyMsg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					YiKaoApplication.getInstance().setRecentlyMsg(recentlyMsg);
					YiKaoApplication.groupNotificationMsgCountIncrease();
					break;
				default:
					break;
			}
		}
	}

	/****************以下为接受通知后的处理***********************/
	private String actionUrlString = null;

	public void processNotification(Context context, Bundle bundle) {
		if (bundle == null) {
			return;
		}
		String alertString = bundle.getString(JPushInterface.EXTRA_ALERT);
		String titleString = bundle.getString(JPushInterface.EXTRA_TITLE);
		if (TextUtils.isEmpty(titleString)) {
			titleString = "艺考就过消息通知";
		}
		// 得到推送的extra参数
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.i(TAG, "mainActivity, get Extras=" + extras);
		Map<String, Object> extrasmap = new HashMap<String, Object>();

		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject jsonResponse = new JSONObject(extras);
				if (jsonResponse != null && jsonResponse.length() > 0) {
					extrasmap = JsonUtils.jsonToMap(jsonResponse);
				}
			} catch (JSONException e) {
			}
		}

		if (extrasmap.get("action_url") != null) {
			actionUrlString = (String) (extrasmap.get("action_url"));
		}
		Log.i(TAG, "actionUrl=" + actionUrlString);
		Object msgTypeObj = extrasmap.get("type");
		Log.i(TAG, "message Type = " + msgTypeObj);

		if (!TextUtils.isEmpty(actionUrlString) || msgTypeObj == null) {// url拉取h5
			if (!isTopForApplication(context)) {// app处于后台
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("from_back", true);// 用来判断是否从push后台进入
				intent.putExtra("action_url", actionUrlString);
				intent.putExtra("title_string", titleString);
				intent.putExtra("alert_string", alertString);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {// app处于前台
				Intent pushIntent = new Intent("com.garleria.student.action.showJpushDialog");
				pushIntent.putExtra("from_back", false);// 用来判断是否从push后台进入
				pushIntent.putExtra("action_url", actionUrlString);
				pushIntent.putExtra("title_string", titleString);
				pushIntent.putExtra("alert_string", alertString);
				context.sendBroadcast(pushIntent);
			}
		} else if (!TextUtils.isEmpty(alertString)) {// 页面跳转
			int messageType = 0;
			try {
				if (msgTypeObj instanceof Integer) {
					messageType = (Integer) msgTypeObj;
				} else {
					messageType = Integer.parseInt(msgTypeObj.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			jPushPageJump(context, messageType, extrasmap);
		}
	}

	private void jPushPageJump(Context context, int messageType, Map<String, Object> extrasmap) {
		switch (messageType) {
		case 1:// 关注粉丝系统推送
			if (Util.isLogin()) {
				String studentId = YiKaoApplication.getUserId_2();
				Intent fansIntent = MyFansActivity.newIntent(studentId, studentId, 0);
				if (isTopForApplication(context)) {// app处于前台
					fansIntent.putExtra("from_back", false);// 用来判断是否从push后台进入
				} else {
					fansIntent.putExtra("from_back", true);// 用来判断是否从push后台进入
				}
				fansIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(fansIntent);
			}
			break;
		case 2:// 用户的赞系统推送type=2
			XUtils.refreshMyFragmentMsgCount();
			YiKaoApplication.initStudentZanToMeCount();
			XUtils.refreshStudentZanMsgCount();
			pageJump(context, 2, StudentZanActivityV7.class);
			break;
		case 3:// 老师回答被赞N次
			XUtils.refreshMyFragmentMsgCount();
			YiKaoApplication.initStudentZanToMeCount();
			pageJump(context, 5, TeacherZanActivityV7.class);
			break;
		case 4:// 用户的回答系统推送type=4
			YiKaoApplication.initStudentAnswerToMeCount();
			XUtils.refreshStudentAnswerToMeMsgCount();
			pageJump(context, 4, StudentAnswerActivityV7.class);
			break;
		case 5:// 老师收到追问系统推送type=5
			YiKaoApplication.initTeahcerZhuiWenToMeCount();
			pageJump(context, 5, TeacherZhuiwenActivityV7.class);
			break;
		case 6:// 老师收到追加回答type=6
			XUtils.refreshMyFragmentMsgCount();
			YiKaoApplication.initTeacherAltToMeCount();
			pageJump(context, 6, TeacherAltActivityV7.class);
			break;
		case 7:// 用户收到评论type=7
			YiKaoApplication.initStudentCommentToMeCount();
			XUtils.refreshStudentCommentToMeMsgCount();
			pageJump(context, 7, StudentCommentActivityv7.class);
			break;
		 case 8:// 消息通知
			Intent remindIntent = MessageRemindActivity.getIntent(context,"com.garleria.student.ui.messagev7.MessageRemindFragment",UrlConstants.MESSAGE_REMIND);
			if (isTopForApplication(context)) {// app处于前台
				remindIntent.putExtra("from_back", false);// 用来判断是否从push后台进入
			} else {
				remindIntent.putExtra("from_back", true);// 用来判断是否从push后台进入
			}
			remindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(remindIntent);
			break;
		case 10:// 模考消息通知
			if (extrasmap != null) {
				try {
					SchoolExamBean schoolExamBean = new SchoolExamBean();
					schoolExamBean.title = "艺考就过消息通知";
					try {
						schoolExamBean.arcaction = extrasmap.get("m").toString();
						schoolExamBean.arcfunction = extrasmap.get("a").toString();
						schoolExamBean.arcvalue = Integer.parseInt(extrasmap.get("v").toString());
						schoolExamBean.localpic = R.drawable.ic_launcher;
						if (extrasmap.get("t") != null) {
							schoolExamBean.title = extrasmap.get("t").toString();
						}
					}catch (Exception e) {
						e.printStackTrace();
						Intent intent = new Intent(context, HomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						break;
					}
					
					Intent schoolExamIntent = SchoolExamWebview.newIntent(schoolExamBean, true);
					if (isTopForApplication(context)) {// app处于前台
						schoolExamIntent.putExtra("from_back", false);// 用来判断是否从push后台进入
					} else {
						schoolExamIntent.putExtra("from_back", true);// 用来判断是否从push后台进入
					}
					schoolExamIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(schoolExamIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 11:// 打开h5页面
			if (extrasmap != null) {
				String p_url = (String) extrasmap.get("url");
				String p_title = (String) extrasmap.get("t");
				if (TextUtils.isEmpty(p_title))
					p_title = "艺考就过";
				if (!TextUtils.isEmpty(p_url)) {
					Intent h5Intent = WebviewActivity.newIntent(p_url, p_title);
					if (isTopForApplication(context)) {// app处于前台
						h5Intent.putExtra("from_back", false);// 用来判断是否从push后台进入
					} else {
						h5Intent.putExtra("from_back", true);// 用来判断是否从push后台进入
					}
					h5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(h5Intent);
				}
			}
			break;
		case 12:// 课程最新报名 type=12
			Intent recentlyApplyIntent = new Intent(IncludeFragmentActivity.getIntent(context, "com.garleria.student.ui.usercenter.RecentlyApplyFragment", UrlConstants.RECENTLY_APPLY + YiKaoApplication.getOid(),
					"最新报名"));
			recentlyApplyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(recentlyApplyIntent);
			break;
		case 13:// 最新回复消息通知type=13
			YiKaoApplication.initGroupNotificationMsgCount();
			YiKaoApplication.getInstance().setRecentlyMsg("");
			Intent recentlyNotificationIntent = IncludeFragmentActivity.getIntent(context, "com.garleria.student.ui.group.GroupNotificationFragment", UrlConstants.GROUP_NOTIFICATION + "&mid="+ YiKaoApplication.getUserId_2(), "群通知");
			recentlyNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(recentlyNotificationIntent);
			break;
		}
	}
	
	/**
	 * 页面跳转 消息提醒跳转
	 */
	private void pageJump(Context context, int index, Class<?> cls) {
		Intent toIntent = new Intent(context, cls);
		if (!isTopForApplication(context)) {// app处于后台
			toIntent.putExtra("from_back", true);// 用来判断是否从push后台进入
		} else {
			toIntent.putExtra("from_back", false);// 用来判断是否从push后台进入
		}
		toIntent.putExtra("tab_index", index);
		toIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(toIntent);

		Intent i = new Intent("NewMessageFlagShowReceiver");
		i.putExtra("tab_index", index);
		context.sendBroadcast(i);
	}

	/**
	 * 判断app是否处于前台，true表示处于前台，否则表示处于后台
	 */
	private boolean isTopForApplication(Context context) {
		String packageName = Util.getCurrentShowActivity(context).getPackageName();
		return packageName.equalsIgnoreCase(YiKaoApplication.getInstance().getPackageName());
	}

}
