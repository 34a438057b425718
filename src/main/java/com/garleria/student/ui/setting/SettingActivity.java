/*
 * Settings screen whose views are injected by the xUtils ViewUtils call in onCreate, so that call
 * must come before any field is used. Clicks go to onClick, which clears the cache, opens feedback
 * or logs out. The cache size label is filled by refreshCacheSize, which walks the global cache
 * folder with sizeOf.
 */
package com.garleria.student.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.ClearCache;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 设置：清除缓存、意见反馈、版本、退出登录
 */
public class SettingActivity extends CustomActionBarActivity {

	@ViewInject(R.id.cache_setting_ll)
	private View cache_ll;
	@ViewInject(R.id.cache_size_setting_tv)
	private TextView cacheSize_tv;
	@ViewInject(R.id.feedback_setting_tv)
	private TextView feedback_tv;
	@ViewInject(R.id.version_setting_tv)
	private TextView version_tv;
	@ViewInject(R.id.logout_setting_btn)
	private TextView logout_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		setFirstTitle("设置");

		version_tv.setText("当前版本 " + Util.getVersionName());
		// The activity itself is the click listener, and onClick first hands the view to the
		// parent's handler.
		cache_ll.setOnClickListener(this);
		feedback_tv.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
		refreshCacheSize();
	}

	/**
	 * Visibility is checked on every resume, so the button follows logins and logouts made in
	 * other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 未登录时不显示退出登录
		logout_btn.setVisibility(Util.isLogin() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cache_setting_ll:
			ClearCache.clean(this);
			break;
		case R.id.feedback_setting_tv:
			startActivity(new Intent(this, CustomUmengFeedbackActivity.class));
			break;
		case R.id.logout_setting_btn:
			LoginUtil.logout(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 重新计算缓存目录的大小并显示，ClearCache在后台线程中清理完后调用
	 */
	public void refreshCacheSize() {
		// The folder walk runs on the calling thread, which may be a background thread; only the
		// label update is posted to the UI thread.
		final long size = sizeOf(new File(YiKaoApplication.GLOBAL_CACHE_DIR));
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cacheSize_tv.setText(Formatter.formatFileSize(SettingActivity.this, size));
			}
		});
	}

	private static long sizeOf(File file) {
		// A plain file counts its length; anything else is treated as a folder and sums its
		// children. Files of 100 and 300 bytes plus a subfolder holding 50 give 450.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for a missing path or a read error, which counts as zero.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}
