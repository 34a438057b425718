/*
 * Hosts the feedback conversation screen under the app's own title bar. onCreate drops the window
 * title, swaps the content frame's children for a vertical LinearLayout holding the inflated title
 * bar, and only then calls super.onCreate. Because setContentView(int) is overridden, any layout
 * set through it is stacked inside that LinearLayout below the bar instead of replacing the frame.
 * Afterwards the send button's text color tracks whether the reply field is empty.
 */
package com.garleria.student.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.umeng.fb.ConversationActivity;

public class CustomUmengFeedbackActivity extends
		ConversationActivity {

	protected LinearLayout contentLayout;
	protected FrameLayout rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is added, so this comes before
		// initContentView and super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs before super.onCreate so that contentLayout is already non-null for any
		// setContentView(int) call made during it.
		initContentView();

		((TextView) findViewById(R.id.title_myactionbar_v7_tv))
				.setText("意见反馈");

		findViewById(R.id.back_myactionbar_v7_ibtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomUmengFeedbackActivity.this.finish();
					}
				});

		super.onCreate(savedInstanceState);

		final Button send = (Button) findViewById(R.id.umeng_fb_send);

		final EditText editText = (EditText) findViewById(R.id.umeng_fb_reply_content);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// TextUtils.isEmpty is true for null or zero length only, so whitespace-only text
				// still gets the second color.
				if (TextUtils.isEmpty(s)) {

					send.setTextColor(0xff9e9e9e);
				} else {

					send.setTextColor(0xff0a9ffd);
				}

			}
		});

	}

	private void initContentView() {

		rootView = (FrameLayout) findViewById(android.R.id.content);
		// Clears whatever the frame already holds, so the title bar and later layouts are its only
		// content.
		rootView.removeAllViews();

		// 一层内容布局
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setFitsSystemWindows(true);
		contentLayout.setClipToPadding(true);
		rootView.addView(contentLayout);

		// 添加标题栏并显示
		LayoutInflater.from(this).inflate(R.layout.myactionbar_v7,
				contentLayout, true);

	}

	@Override
	public void setContentView(int layoutResID) {
		// Does not call super: the layout is appended to contentLayout after the title bar, so it
		// depends on initContentView having run first.
		LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
	}

}
