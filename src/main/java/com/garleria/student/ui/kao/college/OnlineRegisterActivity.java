/*
 * Opens whatever URL newIntent was given in a web view under a fixed title, showing the loading
 * dialog while each page loads. It reports this screen to Umeng analytics as a page named by TAG,
 * with the page starting in onResume and ending in onPause.
 */
package com.garleria.student.ui.kao.college;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.umeng.analytics.MobclickAgent;

/**网上报名链接
 * @ClassName OnlineRegisterActivity
 */
public class OnlineRegisterActivity extends CustomActionBarActivity {
	private static final String TAG = "OnlineRegisterActivity";
	private WebView webView;
	private String url;
	
	public static Intent newIntent(String url) {
		Intent i = new Intent(YiKaoApplication.getInstance(),
				OnlineRegisterActivity.class);
		i.putExtra("url", url);
		return i;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prospectusdetails);
		setFirstTitleVisible();
		
		// This reads the same extra key that newIntent writes.
		url = getIntent().getStringExtra("url");
		
		webView = (WebView) findViewById(R.id.prospectus_detail_webview);
		
		setFirstTitle("网上报名");
		
		Log.i(TAG, "url = " + url);

		webView.loadUrl(url);
		// The client is attached after loadUrl. Its callbacks pair each page start with showing
		// the loading dialog and each finish with dismissing it.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				dismissLoadingDialog();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				showLoadingDialog();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set here and cleared in onPause, so it follows whether this screen is
		// resumed.
		isForeground = true;
		// TAG is the page name here, and onPause ends the page with that same name.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	 @Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
