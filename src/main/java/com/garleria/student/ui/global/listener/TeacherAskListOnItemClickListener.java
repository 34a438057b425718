/*
 * Handles taps in a question list. It first broadcasts an intent to hide the new-message marker,
 * then opens the tapped question's detail page with the flag false.
 */
package com.garleria.student.ui.global.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garleria.student.bean.Ask;
import com.garleria.student.ui.ask.AskDetailActivity;

/**
 * 学霸问题列表的点击事件，隐藏新消息标记后跳转到问题详情
 * 
 */
public class TeacherAskListOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	private Context context;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
		// Sent before the item check, so every tap broadcasts, even on rows that are not Ask
		// items.
		context.sendBroadcast(new Intent("NewMessageFlagInvisibleReceiver"));
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof Ask) {
			Ask ask = (Ask) obj;

			Intent intent = AskDetailActivity.newIntent(ask.id, false);

			context.startActivity(intent);
		}
	}

	public TeacherAskListOnItemClickListener(Context context) {
		this.context = context;
	}
}
