/*
 * Hosts a MessageRemindFragment under the shared title bar, along with a reply panel (input field
 * and send button) that the fragment shows and drives. Callers build the launch intent with
 * getIntent, which also sends a broadcast and resets the unread count.
 */
package com.garleria.student.ui.messagev7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MessageRemindActivity extends CustomActionBarActivity {

	public String mFragmentClass = "com.garleria.student.ui.messagev7.MessageRemindFragment";
	public String mRequestUrl = UrlConstants.MESSAGE_REMIND;
	
	@ViewInject(R.id.activity_remind_list_fragment_rl)
	public RelativeLayout activity_remind_list_fragment_rl;
	@ViewInject(R.id.inputEdit)
	public EditText inputEdit;
	@ViewInject(R.id.keyboardLayout)
	public LinearLayout keyboardLayout;
	@ViewInject(R.id.send)
	public Button send;
	
	/**
	 * The broadcast and the unread-count reset happen as soon as the intent is built, before the
	 * activity starts. The fragment class and URL travel as the "class" and "url" extras.
	 */
	public static Intent getIntent(Context context, String fragmentClass, String requestUrl) {
		context.sendBroadcast(new Intent(StringConstants.DisTipBroadcastReceiver));
		YiKaoApplication.initUnreadMsgCout();
		Intent intent = new Intent(context, MessageRemindActivity.class);
		intent.putExtra("class", fragmentClass);
		intent.putExtra("url", requestUrl);
		return intent;
	}



	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra yields null here, which replaces the field's default.
		mFragmentClass = intent.getStringExtra("class");
		mRequestUrl = intent.getStringExtra("url");

		// Called after super.onCreate, because that call builds the contentLayout this override
		// inflates into.
		setContentView(R.layout.activity_messageremind_list_fragment);
		// Must follow setContentView so the @ViewInject fields can find their views.
		ViewUtils.inject(this);

		changeBackImageButton(R.drawable.actionbar_back_v7);
		setFirstTitle("消息提醒");

		MessageRemindFragment fragment = MessageRemindFragment.getInstance(mRequestUrl);
		// commitAllowingStateLoss does not throw if the activity state was already saved. The
		// fragment receives only the URL.
		getSupportFragmentManager().beginTransaction().add(R.id.activity_remind_list_fragment_rl, fragment).commitAllowingStateLoss();
	}
	
	
}
