/*
 * Builds a title-less dialog whose content is a vertical, centred, translucent black panel holding
 * a spinner above a white message. setMessage replaces that message after construction. The
 * constructor is private, so getInstance is the only way to get one from outside.
 */
package com.garleria.student.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


/**
 * A small progress dialog: a spinner above a message. Each call of getInstance builds a new
 * dialog for the given (activity) context.
 */
public class LoadingDialog extends Dialog {

	private TextView messageTextView;

	public static LoadingDialog getInstance(Context context) {
		return new LoadingDialog(context);
	}

	private LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Converts 16dp to pixels; at density 2.0 the padding is 32 px on each side.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0xcc000000);
		layout.addView(new ProgressBar(context));
		messageTextView = new TextView(context);
		messageTextView.setTextColor(Color.WHITE);
		messageTextView.setText("加载中...");
		layout.addView(messageTextView);
		setContentView(layout);
		// A transparent window background leaves only the panel's own colour visible around the
		// content.
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void setMessage(String message) {
		messageTextView.setText(message);
	}
}
