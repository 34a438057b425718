/*
 * Hosts MyThemeFragment under a title that names whose themes are shown. Callers build the intent
 * with one of the getIntent factories. onCreate reads the fragment class, request URL, owner flag
 * and user name back from the extras, then adds a fragment built from the URL.
 */
package com.garleria.student.ui.messagev7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.garleria.student.R;
import com.garleria.student.support.utils.UrlConstants;

public class MyThemeActivity extends CustomActionBarActivity {

	private String mFragmentClass = "com.garleria.student.ui.messagev7.MyThemeFragment";
	private String mRequestUrl = UrlConstants.MY_THEME;
	/**
	 * 当前主题属于哪个用户
	 */
	public boolean otherTheme = false;
    private String userName;
	
	/**
	 * Sets no other_theme or name extras, so the screen opens as the current user's "我的主题" with
	 * otherTheme false.
	 */
	public static Intent getIntent(Context context, String UFragmentClass, String uRequestUrl) {
		Intent intent = new Intent(context, MyThemeActivity.class);
		intent.putExtra("class", UFragmentClass);
		intent.putExtra("url", uRequestUrl);
		return intent;
	}
	
	/**
	 * 获取差异化Activity初始化参数
	 * 
	 * @param context
	 * @param UFragmentClass
	 *            界面类型
	 * @param uRequestUrl
	 *            数据的请求路径
	 * @param otherTheme
	 *            当前主题属于哪个用户
	 * @param userName
	 *            用户名，用于标题
	 * @return
	 */
	public static Intent getIntent(Context context, String UFragmentClass, String uRequestUrl, boolean otherTheme, String userName) {
		Intent intent = new Intent(context, MyThemeActivity.class);
		intent.putExtra("class", UFragmentClass);
		intent.putExtra("url", uRequestUrl);
		intent.putExtra("other_theme", otherTheme);
		intent.putExtra("name", userName);
		return intent;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate and setContentView, because
		// window features must be set before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The extras replace the field defaults, so a missing "class" or "url" extra leaves the
		// matching field null.
		mFragmentClass = intent.getStringExtra("class");
		mRequestUrl = intent.getStringExtra("url");
		otherTheme = intent.getBooleanExtra("other_theme", false);
		userName = intent.getStringExtra("name");
		setContentView(R.layout.activity_include_list_fragment);
		changeBackImageButton(R.drawable.actionbar_back_v7);
		// A non-empty name produces "<name>的主题" (that user's themes); otherwise the title is
		// "我的主题" (my themes).
		if (!TextUtils.isEmpty(userName) && userName != null) {
			setFirstTitle(userName + "的主题");
		} else {
			setFirstTitle("我的主题");
		}

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			MyThemeFragment fragment = MyThemeFragment.getInstance(mRequestUrl);
			// commitAllowingStateLoss lets the add go through even if the activity state has
			// already been saved.
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
		}
	}
}
