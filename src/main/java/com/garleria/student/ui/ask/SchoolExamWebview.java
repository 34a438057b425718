/*
 * Shows one school exam page in a WebView and lets the user share it through the UMeng social
 * controller set up by ShareAbstActivity. onCreate builds the page URL from the bean's arcaction,
 * arcfunction and arcvalue and loads it. The same URL, with "&isshow=1" added, is the share
 * target. The share button and the share menu item both run initContent once per platform content
 * type and then open the share panel. On the first finished page load, a one-time hint dialog is
 * shown, tracked by a preference.
 */
package com.garleria.student.ui.ask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.SchoolExamBean;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.PrefHelper;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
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

import java.util.ArrayList;
import java.util.List;

public class SchoolExamWebview extends ShareAbstActivity {
    private static final String TAG = "OnlineRegisterActivity";
    private WebView webView;
    private SchoolExamBean schoolExamBean;

    /**
     * 一般的跳转页面
     */
    public static Intent newIntent(SchoolExamBean schoolExamBean) {
        // The application context is used only to resolve the component. The extra is stored under
        // "url" but holds the whole bean.
        Intent intent = new Intent(YiKaoApplication.getInstance(), SchoolExamWebview.class);
        intent.putExtra("url", schoolExamBean);
        return intent;
    }

    /**
     * 以新任务方式启动
     */
    public static Intent newIntent(SchoolExamBean schoolExamBean, boolean isNewTask) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), SchoolExamWebview.class);
        intent.putExtra("url", schoolExamBean);
        // FLAG_ACTIVITY_NEW_TASK is needed when the intent is started from a context that is not
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Set in onCreate. initContent reads it, so sharing depends on onCreate having run first.
     */
    private String url;

    private void initContent(BaseShareContent mediaObject) {
        mediaObject.setShareContent(StringConstants.ShareTopMessageContent);
        mediaObject.setTitle(schoolExamBean.title);
        Bitmap bitmap = null;
        try {
            // The image loads synchronously on the calling thread. The bundled share_icon is used
            // if loading or wrapping throws.
            bitmap = imageLoader.loadImageSync(schoolExamBean.litpic);
            // A null or empty litpic uses the bean's localpic instead of the loaded bitmap.
            if (schoolExamBean.litpic == null || schoolExamBean.litpic.equals("")) {
                mediaObject.setShareMedia(new UMImage(this, schoolExamBean.localpic));
            } else {
                mediaObject.setShareMedia(new UMImage(this, bitmap));
            }
        } catch (Exception e) {
            mediaObject.setShareMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.share_icon)));
        }
        // The share target is the page URL plus "&isshow=1". For example, SCHOOL_EXAM +
        // "m=A&a=F&id=7" becomes SCHOOL_EXAM + "m=A&a=F&id=7&isshow=1".
        mediaObject.setTargetUrl(url + "&isshow=1");
        mController.setShareMedia(mediaObject);
        // Each call also registers a Sina content whose text ends with the target URL. It reuses
        // the bitmap loaded above and falls back to share_icon only if building the UMImage
        // throws.
        SinaShareContent sinaShareContent = new SinaShareContent(StringConstants.ShareTopMessageContent + " " + url + "&isshow=1");
        sinaShareContent.setTitle(schoolExamBean.title);
        try {
            sinaShareContent.setShareMedia(new UMImage(this, bitmap));
        } catch (Exception e) {
            sinaShareContent.setShareMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.share_icon)));
        }
        sinaShareContent.setTargetUrl(url + "&isshow=1");
        mController.setShareMedia(sinaShareContent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Repeats the share-button flow: one initContent per platform content type, then
            // openShare.
            case R.id.shareItem:
                initContent(new QQShareContent());
                initContent(new WeiXinShareContent());
                initContent(new CircleShareContent());
                initContent(new RenrenShareContent());
                initContent(new QZoneShareContent());
                initContent(new TencentWbShareContent());
                initContent(new SinaShareContent());
                mController.openShare(this, false);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_prospectusdetails);
        schoolExamBean = (SchoolExamBean) getIntent().getSerializableExtra("url");
        setFirstTitleVisible();
        setFirstTitle(schoolExamBean.title);
        setOperationResource(R.drawable.share_icon);
        operationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initContent(new QQShareContent());
                initContent(new WeiXinShareContent());
                initContent(new CircleShareContent());
                initContent(new RenrenShareContent());
                initContent(new QZoneShareContent());
                initContent(new TencentWbShareContent());
                initContent(new SinaShareContent());
                mController.openShare(SchoolExamWebview.this, false);
            }
        });
        webView = (WebView) findViewById(R.id.prospectus_detail_webview);
        // The same URL is loaded here and reused by initContent as the share target.
        url = UrlConstants.SCHOOL_EXAM + "m=" + schoolExamBean.arcaction + "&a=" + schoolExamBean.arcfunction + "&id=" + schoolExamBean.arcvalue;
        Log.i(TAG, "url = " + url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
                // The "isFirstSstart" preference is 0 until the hint has been shown and is then
                // set to 100, so the hint appears only once per install.
                int result = PrefHelper.getInt(mContext, "isFirstSstart", 0);
                if (result == 0) {
                    PrefHelper.putInt(mContext, "isFirstSstart", 100);
                    List<View.OnClickListener> ls = new ArrayList<View.OnClickListener>();
                    // The dialog's single button gets a listener that does nothing itself.
                    ls.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    try {
                        String[] str = {"我知道了"};
                        DialogTools.getCustomerDialog(mContext, "提示", "阅读完成后，本消息将从首屏顶部消失，\n查看历史消息请到\"我\" → \"历史消息\" 模块", str, ls).show();
                    } catch (WindowManager.BadTokenException e) {
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

        });
        WebSettings s = webView.getSettings();
        // A wide viewport together with overview mode scales the page to fit the screen width.
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isForeground is inherited. It is set here and cleared in onPause.
        isForeground = true;
        // Page start and end are reported under one page name, and each onPageStart here is
        // matched by onPageEnd in onPause.
        MobclickAgent.onPageStart("OnlineRegisterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        MobclickAgent.onPageEnd("OnlineRegisterActivity");
        MobclickAgent.onPause(this);
    }
}
