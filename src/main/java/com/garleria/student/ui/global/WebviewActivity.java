/*
 * Shows a web page in a WebView with JavaScript on and a bridge exposed to the page as "android",
 * plus a share button. The page URL comes either from a link Uri's orgname parameter, kept only
 * when its host equals BASE_URL's host, or from the url, title and "city" intent extras, where
 * "city" carries the share text. When the share text is empty, tapping share fetches share details
 * from the server using the page's id parameter and configures every platform from them. Otherwise
 * the local title, text and URL are used. The static url field links intent handling, page loading
 * and sharing.
 */
package com.garleria.student.ui.global;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.ask.ShareAbstActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 用于展示网页界面
 * 
 */
public class WebviewActivity extends ShareAbstActivity {

    private static final String TAG = "WebviewActivity";
    private String title = "网页详情";
    /**
     * Static, so every instance shares it. dealIntent overwrites it on each create, and both share
     * paths read it later.
     */
    public static String url;

    WebView mWebView;
    private String shareContent;

    /**
     * Passes an empty share text, so this screen's share button will fetch share details from the
     * server.
     */
    public static Intent newIntent( String url ,String title) {
    	Intent intent = new Intent(YiKaoApplication.getInstance(), WebviewActivity.class);
    	intent.putExtra("url", url);
         intent.putExtra("title", title);
         intent.putExtra("city", "");
        return intent;
    }
    
    public static void skipTo(Context ctx,String url,String title) {
    	ctx.startActivity(newIntent( url , title));
    }
    
    /**
     * The share text travels under the "city" key and is read back into shareContent by
     * dealIntent. A non-empty value makes sharing use local content.
     */
    public static Intent newIntent(String url, String title, String shareContent) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("city", shareContent);
        return intent;
    }
    
    private void requestShareInfo(){
    	showLoadingDialog();
    	
    	String[] split = url.split("[?&]");
    	String urlId = "";
    	for(String str : split){
    		if(str.startsWith("id=")){
    			urlId = str.split("=")[1];
    		}
    	}
		RequestUtils.requesGet(UrlConstants.GET_ORG_SHARE_INFO+"&id="+urlId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				// The share panel opens only after a successful response; on error the loading
				// dialog is merely closed.
				ShareInfo info = new Gson().fromJson(response.toString(), ShareInfo.class);
				initAllPlatforms(info);
				mController.openShare(WebviewActivity.this, false);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
			}
		});
    	
    }

    /**
     * Uses shareContent when present, otherwise StringConstants.ShareTitle, and appends
     * "&isshow=1" to the target URL. A Sina-specific object, whose text is ShareTopMessageContent
     * plus the URL, is registered after the generic one.
     */
    private void initContent(BaseShareContent uMediaObject){
    	if(!TextUtils.isEmpty(shareContent)){
	        uMediaObject.setShareContent(shareContent);            
        }else{
        	uMediaObject.setShareContent(StringConstants.ShareTitle);
        }
        uMediaObject.setTitle(title);
        uMediaObject.setShareMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)));
        uMediaObject.setTargetUrl(url+"&isshow=1");
        mController.setShareMedia(uMediaObject);
        
        SinaShareContent sinaShare = new SinaShareContent(StringConstants.ShareTopMessageContent+" "+url+"&isshow=1");
        sinaShare.setTitle(title);
        sinaShare.setShareMedia(new UMImage(this,  BitmapFactory.decodeResource(getResources(), R.drawable.share_icon)));
        sinaShare.setTargetUrl(url+"&isshow=1");
        mController.setShareMedia(sinaShare);
        
    }
    
    /**
     * Server-driven counterpart: text, title, image URL and target URL all come from the
     * response's data, and only the Sina icon stays local.
     */
    private void initContent(BaseShareContent uMediaObject,ShareInfo shareInfo){
    	ShareInfo.DataBean data = shareInfo.getData();
    	
    	uMediaObject.setShareContent(data.getContent());
        uMediaObject.setTitle(data.getTitle());
        uMediaObject.setShareMedia(new UMImage(mContext, data.getLitpic()));
        uMediaObject.setTargetUrl(data.getUrls());
        mController.setShareMedia(uMediaObject);
        
        SinaShareContent sinaShare = new SinaShareContent(data.getContent());
        sinaShare.setTitle(data.getTitle());
        sinaShare.setShareMedia(new UMImage(this,  BitmapFactory.decodeResource(getResources(), R.drawable.share_icon)));
        sinaShare.setTargetUrl(data.getUrls());
        mController.setShareMedia(sinaShare);
    }
    
    private void initAllPlatforms() {
        initContent(new QQShareContent());
        initContent(new WeiXinShareContent());
        initContent(new CircleShareContent());
        initContent(new RenrenShareContent());
        initContent(new QZoneShareContent());
        initContent(new TencentWbShareContent());
        initContent(new SinaShareContent());
    }
    
    private void initAllPlatforms(ShareInfo info) {
        initContent(new QQShareContent(),info);
        initContent(new WeiXinShareContent(),info);
        initContent(new CircleShareContent(),info);
        initContent(new RenrenShareContent(),info);
        initContent(new QZoneShareContent(),info);
        initContent(new TencentWbShareContent(),info);
        initContent(new SinaShareContent(),info);
    }
    
    private void dealIntent(){
    	Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			String orgname = uri.getQueryParameter("orgname");
			if(!TextUtils.isEmpty(orgname)){
				// The value is URL-decoded and lowercased before the host check. In this branch
				// title and shareContent stay at their defaults, so sharing will query the server.
				url = URLDecoder.decode(orgname).toLowerCase().toString();
				// 网页能调用 android 接口，所以外部链接只打开本站的网页
				String host = Uri.parse(url.startsWith("http://") ? url : "http://" + url).getHost();
				if (!Uri.parse(UrlConstants.BASE_URL).getHost().equals(host)) {
					url = null;
				}
			}
		}else{
		
	        url = intent.getStringExtra("url");
	        String title = intent.getStringExtra("title");
	        if(!TextUtils.isEmpty(title)){
	        	this.title = title;
	        }
	        shareContent = intent.getStringExtra("city");
		}
    }
    
    private void startShare(){
    	initAllPlatforms();
        mController.openShare(this, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospectusdetails);
        setFirstTitleVisible();
        
        setOperationResource(R.drawable.share_icon);
        // The click reads shareContent at tap time, so wiring it before dealIntent runs still sees
        // the value from the intent.
        operationImageView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(TextUtils.isEmpty(shareContent)){
					requestShareInfo();
                }else{
                	startShare();
                }
			}
		});
        
        dealIntent();
        
        if (TextUtils.isEmpty(url)) {
            url = UrlConstants.BASE_URL;
        } else if (!url.startsWith("http://")) {
            url = "http://"+url;
        } 

        mWebView = (WebView) findViewById(R.id.prospectus_detail_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new WebAppInterface(this), "android");
        setFirstTitle(title);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog spans each page load, opened on start and closed on finish.
                showLoadingDialog();
            }

            @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Map links are handed to an external app via ACTION_VIEW, and a missing handler
				// is silently ignored. Returning true in both branches stops the WebView from
				// loading the URL itself a second time.
				if (url.contains("baidu.com") || url.startsWith("baidumap")) { // 处理系统地图交互
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					return true;
				} else {
					view.loadUrl(url);
					return true;
				}
			}
        });
    }

    public static class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void cellPhone(String phoneno) {
            Toast.makeText(mContext, phoneno, Toast.LENGTH_SHORT).show();
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneno));
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is nothing to go
        // back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking uses TAG as the page name and is paired with the end call in
        // onPause.
        isForeground = true;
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
