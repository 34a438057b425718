/*
 * Hosts a single MyReplyFragment under a custom action bar titled 我的回复. The fragment gets the
 * request URL passed in the starting intent.
 */
package com.garleria.student.ui.messagev7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.garleria.student.R;
import com.garleria.student.support.utils.UrlConstants;

public class MyReplyActivity extends CustomActionBarActivity {

	private String mFragmentClass = "com.garleria.student.ui.messagev7.MyReplyFragment";
	private String mRequestUrl = UrlConstants.MY_REPLY;

	/**
	 * Packs the fragment class name and request URL as the extras that onCreate reads back.
	 */
	public static Intent getIntent(Context context, String fragmentClass,
			String requestUrl) {
		Intent intent = new Intent(context, MyReplyActivity.class);
		intent.putExtra("class", fragmentClass);
		intent.putExtra("url", requestUrl);
		return intent;
	}

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Both fields are overwritten from the intent; getStringExtra returns null when an extra
		// is missing, which replaces the defaults.
		mFragmentClass = intent.getStringExtra("class");
		mRequestUrl = intent.getStringExtra("url");

		setContentView(R.layout.activity_include_list_fragment);
		changeBackImageButton(R.drawable.actionbar_back_v7);
		setFirstTitle("我的回复");
		// Adds the fragment only on first creation, because after recreation the fragment manager
		// restores the existing fragment.
		if (savedInstanceState == null) {
			MyReplyFragment fragment = MyReplyFragment.getInstance(mRequestUrl);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commitAllowingStateLoss();
		}
	}
}
