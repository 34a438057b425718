/*
 * Common base for the app's activities. onCreate wires shared singletons (request queue, image
 * loader, database task, loading dialog) and a portrait, up-enabled action bar. onResume and
 * onPause keep the application's current-context pointer and the static isForeground flag in step
 * with the visible activity and report page timing to the analytics agent, while onDestroy cancels
 * outstanding requests. finish and onBackPressed together send a from_back launch back to
 * HomeActivity, and notifyNewMessage turns an incoming chat message into a system notification.
 */
package com.garleria.student.ui.base;

import android.app.ActionBar;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.util.EasyUtils;
import com.garleria.lib.volley.RequestQueue;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.utils.CommonUtils;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.database.CourseCategoryDBTask;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	
	public static final int NOTIFI_ID = 0x000b;
	
	/**
	 * Static and shared by every subclass: set in onResume and cleared in onPause, so during a
	 * switch the outgoing activity's onPause runs before the incoming onResume and the flag ends
	 * true.
	 */
	public static boolean isForeground = false;
	
	public boolean shouldRefresh = true;

	protected String mTagString;
	protected Context mContext;
	protected NotificationManager notificationManager;
	protected SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected Calendar c = Calendar.getInstance();
	
	protected CourseCategoryDBTask courseCategoryDBTask;
	protected RequestQueue queue;
	protected ImageLoader imageLoader;
	protected LoadingDialog loadingDialog;

	public long lastClick = 0;
	/**
	 * Set true in onCreate and false in onDestroy; isAlive() exposes it to code that must check
	 * the activity before touching it.
	 */
	protected boolean isAlive = false;

	private ActionBar actionBar;
	/**
	 * Clears the application's current context only if it still points at this activity, so a
	 * newer activity that already registered itself in onResume is not erased.
	 */
	private void clearReferences() {
		Context currContext = YiKaoApplication.getInstance().getCurrentContext();
		if (currContext != null && currContext.equals(this)) {
			YiKaoApplication.getInstance().setCurrentContext(null);
		}
	}
	
	public boolean isAlive() {
		return isAlive;
	}

	/**
	 * Despite the name, only builds an explicit Intent for the given activity class; the caller
	 * still has to start it.
	 */
	public static Intent getInstance(Context context, Class<?> className) {
		Intent intent = new Intent(context, className);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tag taken from the concrete class name; onDestroy passes it to
		// RequestUtils.cancelRequest so requests under that tag are dropped when the activity
		// dies.
		mTagString = getClass().getName();
		super.onCreate(savedInstanceState);
		mContext = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		isAlive = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Static and overwritten by each activity created, so it holds the fragment manager of the
		// most recently created one.
		YiKaoApplication.fragmentManager = getSupportFragmentManager();
		courseCategoryDBTask = CourseCategoryDBTask.getInstance();
		queue = YiKaoApplication.getQueueInstance();
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		loadingDialog = LoadingDialog.getInstance(this);
		
		// getActionBar() returns null when the theme has no action bar; setTitle relies on this
		// field being non-null.
		actionBar = getActionBar();
		if (actionBar!=null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}

	protected void notifyNewMessage(final EMMessage message){
		// Without a login the user is logged out and no notification is built.
		if(!Util.isLogin()) {
			LoginUtil.logout(mContext);
			return;
        }
		new Thread(new Runnable() {

            @Override
            public void run() {

                // The user lookup runs on a worker thread, and the notification is built back on
                // the UI thread through runOnUiThread.
                final User user = EaseMobUtils.getUserByEMUserName(message.getFrom());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Notifies only while the app is in the foreground and the user is logged
                        // in; otherwise the message is dropped without a notification.
                        if(EasyUtils.isAppRunningForeground(BaseActivity.this)) {
                            String ticker = CommonUtils.getMessageDigest(message, BaseActivity.this);
                            // For text messages, bracketed tokens of two or three characters are
                            // replaced, so "hi[):]" becomes "hi[表情]" and emoticon codes show as a
                            // placeholder.
                            if(message.getType() == EMMessage.Type.TXT)
                                ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                            // Falls back to a generic sender label when the lookup found no user.
                            String tip = "有人";
                            if(user != null) {
                            	tip = user.userName;
                            }
                            tip +="发来一条新消息";
                        	if (Util.isLogin(BaseActivity.this)) {
	                            Intent intent = new Intent(BaseActivity.this, ChatActivity.class);
	                            intent.putExtra("chatType", 1);
	                            intent.putExtra("extra_to_em_username", message.getFrom());
	                            if(user != null) {
	                                intent.putExtra("extra_to_avatar", user.avatarUrl);
	                                intent.putExtra("extra_to_nickname", user.userName);
	                            }
	                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
	                            // and overwrites its extras, so a tap opens the chat with the
	                            // latest sender.
	                            PendingIntent pIntent = PendingIntent.getActivity(BaseActivity.this,0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
	                            NotificationCompat.Builder mBuilder =  
                                        new NotificationCompat.Builder(BaseActivity.this)  
                                                .setSmallIcon(getApplicationInfo().icon)  
                                                .setWhen(System.currentTimeMillis())  
                                                .setAutoCancel(true)  
                                                .setContentTitle("艺考就过")  
                                                .setContentText((user == null?"某人":user.userName) + ":" + ticker)
                                                .setContentIntent(pIntent)
                                                .setTicker(tip + ": " + ticker);
	                            Notification notification = mBuilder.build();
	                            // One fixed id, NOTIFI_ID+1 (0x000c), so each new message replaces
	                            // the previous notification instead of stacking.
	                            notificationManager.notify(NOTIFI_ID+1, notification);
                        	}
                        }
                    }
                });
            }
        }).start();


    }
	
	/**
	 * actionBar返回按钮
	 * 不需要设置主题，只需要使用一行代码actionBar.setDisplayHomeAsUpEnabled(true);即可
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so each item counts as handled; only the home/up item
		// triggers back navigation.
		switch (item.getItemId()) {
		case android.R.id.home:     
			onBackPressed();
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		if (YiKaoApplication.mController != null) {
			YiKaoApplication.mController.dismissShareBoard();
		}
		Util.closeInputMethod(this);
		if (loadingDialog.isShowing()) {
			// Requests queued with this activity as tag are cancelled only while the loading
			// dialog is visible.
			queue.cancelAll(this);
		}
		boolean fromBack = getIntent().getBooleanExtra("from_back", false);
		// finish() checks from_back and starts HomeActivity itself, so it is the only step here.
		if (fromBack) {
			finish();
			return;
		}
		// Without from_back, finish() runs first and then the framework's default back handling.
		finish();
		super.onBackPressed();
	}
	
	protected void setTitle(String name) {
		// Requires the action bar found in onCreate; in a theme without one this call throws
		// NullPointerException.
		actionBar.setTitle(name);
	}
	
	protected Boolean isLogin() {
		return Util.isLogin(BaseActivity.this);
	}
	
	protected Boolean isLoginV4() {
		return Util.isLogin();
	}
	
	protected void toast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
	
	protected void showLoadingDialog() {
		try {
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void showLoadingDialogDisCancle() {
		try {
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void showLoadingDialogDisCancle(String msg) {
		try {
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage(msg);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void showLoadingDialog(String msg) {
		// Unlike the other show variants, this one has no try/catch, so exceptions from show()
		// reach the caller.
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}
	
	protected void dismissLoadingDialog() {
		try {
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity as the application's current context; clearReferences undoes it
		// in onPause and onDestroy.
		YiKaoApplication.getInstance().setCurrentContext(this);
		isForeground = true;
		String name = getClass().getSimpleName();
		MobclickAgent.onPageStart(name); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		clearReferences();
		isForeground = false;
		String name = getClass().getSimpleName();
		MobclickAgent.onPageEnd(name); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearReferences();
		isAlive = false;
		 
		// Dismisses a still-visible dialog before teardown so its window does not outlive the
		// activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		RequestUtils.cancelRequest(mTagString);
		// getInterfaces() lists only interfaces declared directly by the concrete class, so a
		// subclass implementing RequestFinishedListener itself is removed as a listener, while one
		// that inherits it from a superclass is not matched.
		Class<?>[] classes = getClass().getInterfaces();
		for (Class<?> class1 : classes) {
			if (class1.equals(RequestQueue.RequestFinishedListener.class)) {
				RequestUtils.cancelRequest((RequestQueue.RequestFinishedListener)this);
			}
		}
	}
	
	@Override
	public void finish() {
		// Both back presses and direct finish() calls pass through here, so a from_back launch
		// always opens HomeActivity when it closes.
		boolean fromBack = getIntent().getBooleanExtra("from_back", false);
		if (fromBack) {
			Intent startIntent = new Intent(this, HomeActivity.class);
			startActivity(startIntent);
		}
		// Hides the soft keyboard from the focused view's window before finishing, first with no
		// flags and then with HIDE_IMPLICIT_ONLY.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		super.finish();
	}
}
