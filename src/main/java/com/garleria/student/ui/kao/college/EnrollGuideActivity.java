/*
 * Shows a web page in a WebView under a titled action bar. The page address comes from the "url"
 * extra, or is built from the guide base address and the "id" extra when no url was passed. A
 * loading dialog covers each page while it loads.
 */
package com.garleria.student.ui.kao.college;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

/**
 * 规划中心（招生指南）网页：newIntent 传入网页地址；
 * 从广告表进入时只有 "id"、"title"，加载该 id 的招生指南页。
 */
public class EnrollGuideActivity extends CustomActionBarActivity {

	private WebView webView;

	/** type 为广告类型（规划中心 16），页面只需网页地址 */
	public static Intent newIntent(String url, int type) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), EnrollGuideActivity.class);
		intent.putExtra("url", url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enrollplay);
		setFirstTitleVisible();
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			// Entries from the ad table carry only "id" and "title"; for id 42 the page becomes
			// ENROLL_GUIDE_WEBVIEWURL + "&id=42".
			url = UrlConstants.ENROLL_GUIDE_WEBVIEWURL + "&id=" + intent.getStringExtra("id");
		}
		String title = intent.getStringExtra("title");
		setFirstTitle(TextUtils.isEmpty(title) ? "规划中心" : title);
		webView = (WebView) findViewById(R.id.play_wv);
		// Setting a client keeps link navigation inside this WebView. The dialog is shown on each
		// page start and dismissed on each page finish.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoadingDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoadingDialog();
			}
		});
		webView.loadUrl(url);
	}
}
