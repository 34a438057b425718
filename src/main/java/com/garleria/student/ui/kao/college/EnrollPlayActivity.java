/*
 * Shows one enrollment item in a web view. newIntent packs an id and a college name into extras,
 * and onCreate reads them back, titles the bar with the college and loads the enrollment URL with
 * the id appended. A web client shows the loading dialog when a page starts and dismisses it when
 * the page finishes.
 */
package com.garleria.student.ui.kao.college;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class EnrollPlayActivity extends CustomActionBarActivity {
	private WebView playWebView;
	private String id;
	private String college;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enrollplay);
		setFirstTitleVisible();
		InitView();
	}
	/**
	 * The extra keys written here must match the ones InitView reads back.
	 */
	public static Intent newIntent(String id,String college){
		Intent intent = new Intent(YiKaoApplication.getInstance(),EnrollPlayActivity.class);
		intent.putExtra("enroll_play_id", id);
		intent.putExtra("enroll_play_college", college);
		return intent;
	}
	private void InitView(){
		Intent intent = getIntent();
		id = intent.getStringExtra("enroll_play_id");
		college = intent.getStringExtra("enroll_play_college");
		playWebView = (WebView) findViewById(R.id.play_wv);
		setFirstTitle(college);
		// The id is concatenated as is, so a missing extra becomes the text "null" at the end of
		// the URL.
		playWebView.loadUrl(UrlConstants.ENROLL_PLAY+id);
		playWebView.setWebViewClient(new WebViewClient(){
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
	}
}
