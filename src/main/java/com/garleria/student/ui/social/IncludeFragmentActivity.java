package com.garleria.student.ui.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.garleria.student.R;
import com.garleria.student.ui.base.BaseFragment;

import java.lang.reflect.Method;

public class IncludeFragmentActivity extends MessageTipActivity { 

	private String mFragmentClass = "x.x.x.x.x.x";
	private String mRequestUrl = "http://www.baidu.com";
	private String title = "标题未定义";
	private String assistantTitle = "";

	public static Intent getIntent(Context context, String fragmentClass, String requestUrl) {
		Intent intent = new Intent(context, IncludeFragmentActivity.class);
		intent.putExtra("class", fragmentClass);
		intent.putExtra("url", requestUrl);
		return intent;
	}

	public static Intent getIntent(Context context, String fragmentClass, String requestUrl, String title) {
		Intent intent = new Intent(context, IncludeFragmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("class", fragmentClass);
		bundle.putString("url", requestUrl);
		intent.putExtras(bundle);
		return intent;
	}
	
	public static Intent getIntent(Context context, String fragmentClass, String requestUrl, String title,String assistantTitle) {
		Intent intent = new Intent(context, IncludeFragmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("class", fragmentClass);
		bundle.putString("course_movie_title", assistantTitle);
		bundle.putString("url", requestUrl);
		intent.putExtras(bundle);
		return intent;
	}

	protected int getContentId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mFragmentClass = bundle.getString("class");
		mRequestUrl = bundle.getString("url");
		title = bundle.getString("title");
		assistantTitle=bundle.getString("course_movie_title");
		if(!TextUtils.isEmpty(assistantTitle)){
			setSecondTitle(title,assistantTitle);
		}else{
			setFirstTitle(title);
		}
		if (getContentId() == 0) {
			setContentView(R.layout.activity_include_list_fragment);
		} else {
			setContentView(getContentId());
		}
		if (savedInstanceState == null) {
			Class<BaseFragment> fragmentClass;
			try {
				fragmentClass = (Class<BaseFragment>) Class.forName(mFragmentClass);
				BaseFragment mFragment = null;
				try {
					Method getInstance = fragmentClass.getMethod("getInstance", String.class);
					mFragment = (BaseFragment) getInstance.invoke(null, mRequestUrl);
				} catch (Exception e) {
					mFragment = fragmentClass.newInstance();
				}
				if (mFragment == null) {
					throw new Exception("You must be have a named getInstance method!");
				}
				getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
