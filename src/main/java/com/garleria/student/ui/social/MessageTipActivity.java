package com.garleria.student.ui.social;

import android.os.Bundle;

import com.garleria.student.ui.messagev7.CustomActionBarActivity;

/**
 * An action-bar screen that can show the new-message tip (MessageTipControl) in its title bar.
 * Subclasses turn the tip on by returning true from isNeedShowTip.
 */
public class MessageTipActivity extends CustomActionBarActivity {

	private MessageTipControl control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		control = new MessageTipControl(this) {

			@Override
			public boolean isNeedShowTip() {
				return MessageTipActivity.this.isNeedShowTip();
			}
		};
		addCustomOperationView(control.getCustomOperationView());
	}

	/**
	 * Whether this screen shows the new-message tip. Off by default.
	 */
	public boolean isNeedShowTip() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		control.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		control.onDestroy();
	}
}
