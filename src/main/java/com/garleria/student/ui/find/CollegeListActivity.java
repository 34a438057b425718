/*
 * Hosts the college list fragment and routes new intents and the Enter key to it. Enter hides the
 * keyboard and, unless the fragment's sliding menu has focus, runs the fragment's search.
 */
package com.garleria.student.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garleria.student.R;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.kao.KaoFragment;

/**
 * 全部院校列表页
 * 
 */
public class CollegeListActivity extends BaseActivity {

	private static final String TAG = "CollegeListActivity";
	private KaoFragment kaoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_college_list);

		// This activity holds the fragment reference, which onNewIntent and dispatchKeyEvent use.
		kaoFragment = KaoFragment.getInstance();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_college_list_fl, kaoFragment);
		// The commit does not throw if the state has already been saved.
		ft.commitAllowingStateLoss();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent");
		// Forwards a repeat launch to the fragment; this activity does not process the intent
		// itself.
		if (kaoFragment != null)
			kaoFragment.getIntent(intent);
	}

	public interface onSeacherClick {

		public void onSearcher();

	}

	// 处理回车事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any Enter key event is consumed here and is not dispatched further.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View focusView = getCurrentFocus();
			if (inputMethodManager.isActive() && focusView != null) {
				inputMethodManager.hideSoftInputFromWindow(
						focusView.getWindowToken(), 0);
			}

			if (!kaoFragment.slidingMenu.isFocused()) {
				kaoFragment.searchForResult();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

}
