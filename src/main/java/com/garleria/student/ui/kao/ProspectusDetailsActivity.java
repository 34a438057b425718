/*
 * Shows one detail page in a WebView. A caller builds the launch Intent with newIntent. onCreate
 * reads the id, title and index back from its extras, picks a base URL by index, appends the id
 * and loads it. The resume and pause callbacks flip the inherited foreground flag and report page
 * start and end to Umeng analytics under TAG.
 */
package com.garleria.student.ui.kao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.umeng.analytics.MobclickAgent;

public class ProspectusDetailsActivity extends CustomActionBarActivity {

    private static final String TAG = "ProspectusDetalsActivity";
    private String detailID;
    private String detailTitle;

    /**
     * The extra keys written here must match the ones read in onCreate, or the page gets a null id
     * or title.
     */
    public static Intent newIntent(String detailID,String detailTitle,int index){
        Intent intent = new Intent(YiKaoApplication.getInstance(),ProspectusDetailsActivity.class);
        intent.putExtra("prospectusdetail", detailID);
        intent.putExtra("prospectusdetails_title", detailTitle);
        intent.putExtra("index", index);
        return intent;
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_prospectusdetails);
        setFirstTitleVisible();
        Intent intent = getIntent();
        detailID = intent.getStringExtra("prospectusdetail");
        detailTitle = intent.getStringExtra("prospectusdetails_title");
        // A missing index defaults to -1, which no case matches.
        int index = intent.getIntExtra("index",-1);
        webView = (WebView) findViewById(R.id.prospectus_detail_webview);
        setFirstTitle(detailTitle);
        String url = null;
        Log.i(TAG,"index = " + index);
        // the index picks which detail page the id is loaded into
        switch (index){
            // Cases 0 and 2 build the same URL; for example, index 1 with id "7" gives
            // KAO_SITE_DETAIL + "&id=7".
            case 0:
                url = UrlConstants.ENROLL_GUIDE_WEBVIEWURL + "&id=" +detailID;
                break;
            case 1:
                url = UrlConstants.KAO_SITE_DETAIL+ "&id=" +detailID;
                break;
            case 2:
                url = UrlConstants.ENROLL_GUIDE_WEBVIEWURL + "&id=" +detailID;
                break;
            // Any other index, including the -1 default, leaves url null when it reaches loadUrl.
            default:

                break;
        }
        Log.i(TAG,"url = " + url);
        webView.loadUrl(url);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The inherited flag is true only between onResume and onPause.
        isForeground = true;
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        // Uses the same TAG as onPageStart so Umeng pairs the start and end of this page.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

}
