/*
 * Creates a WeChat payment order for a lesson, shows its QR code, and lets the student share a
 * pay-for-me link with a WeChat contact. onCreate reads the lesson, price and type extras and
 * calls genWxQrCode, which builds the order URL once in initOrderInfo and asks PayUtils for a QR
 * code with mHandler as the callback. When mHandler gets message 5 carrying a WxPayBean, it shows
 * the QR image, records the trade number and enables the share button. The share click sends a
 * webpage message whose link embeds that trade number, then closes the screen.
 */
package com.garleria.student.ui.lesson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Lesson;
import com.garleria.student.bean.WxPayBean;
import com.garleria.student.support.utils.PayUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.view.ImageTextView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareQrCodeActivity extends CustomActionBarActivity implements View.OnClickListener {

    private Lesson mLesson;
    private String mPrice;;
    private int mIsAll;
    private ImageView iv_qr_code;
    private TextView tv_money;
    private ProgressBar pb;
    private PayUtils payUtils;
    private ImageTextView itv_share;
    private String outTradeNo;

    /**
     * The type extra becomes mIsAll and is sent as the order's isall parameter; it defaults to 0
     * when absent.
     */
    public static Intent newIntent(Lesson lesson, String price, int type) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), ShareQrCodeActivity.class);
        intent.putExtra("bean", lesson);
        intent.putExtra("price", price);
        intent.putExtra("type", type);
        return intent;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 5, whose obj is a WxPayBean, is handled; other messages are ignored.
            if (msg.what == 5) {
                Log.i("WXPAY", "code url = " + msg.obj.toString());
                pb.setVisibility(View.GONE);
                WxPayBean wpb = (WxPayBean) msg.obj;
                // The QR image is fetched by appending code_url to the GET_WX_QR_CODE endpoint.
                YiKaoApplication.getImageLoaderInstance().displayImage(UrlConstants.GET_WX_QR_CODE + wpb.code_url, iv_qr_code);
                outTradeNo = wpb.outTradeNo;
                // Enabling share only after outTradeNo is set keeps the shared link from being
                // built without a trade number.
                itv_share.setClickable(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qr_code);
        
        mLesson = (Lesson) getIntent().getSerializableExtra("bean");
        mPrice = getIntent().getStringExtra("price");
        mIsAll = getIntent().getIntExtra("type", 0);

        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        tv_money = (TextView) findViewById(R.id.tv_money);
        pb = (ProgressBar) findViewById(R.id.pb);
        itv_share = (ImageTextView) findViewById(R.id.itv_share);
        
        tv_money.setText("￥"+mPrice+"元");
        itv_share.setOnClickListener(this);
        
        // setOnClickListener makes a view clickable, so clickable has to be turned off after it,
        // not before, to keep share disabled until the order exists.
        itv_share.setClickable(false);
        genWxQrCode();
    }

    private void initOrderInfo() {
        // The payUtils check makes the order set up only once, even if this method is called
        // again.
        if (mLesson != null && payUtils == null) {
            String username = "";
            String title = "";
            try {
                // Username and title go into a query string, so they are URL-encoded; if encoding
                // threw, both would stay empty strings.
                username = URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8");
                title = URLEncoder.encode(mLesson.title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Order parameters: current user id, lesson id, encoded title, session length, encoded
            // user name, price, teacher id, empty remarks, vtype, isall and parentid.
            String url = UrlConstants.LESSON_BUY
                    + ("&mid=" + YiKaoApplication.getUserId_2()
                    + "&id=" + mLesson.id
                    + "&title=" + title
                    + "&eachtime=" + mLesson.eachtime
                    + "&username=" + username 
                    + "&ordprice=" + mPrice
                    + "&uid=" + mLesson.member.teacherid
                    + "&remarks=" + ""
                    + "&vtype=" + mLesson.vtype
                    + "&isall=" + mIsAll
                    + "&parentid=" + mLesson.parentid);
            payUtils = new PayUtils(this, url, mLesson.title, mLesson.describe, mPrice, mHandler,mLesson.vtype);
        }
    }

    private void genWxQrCode() {
        initOrderInfo();
        payUtils.genWxQrCode("ordid", 4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.itv_share:
            //判断是否安装微信
            if (!YiKaoApplication.getWXAPI().isWXAppInstalled() || !YiKaoApplication.getWXAPI().isWXAppSupportAPI()) {
                toast("没有安装微信");
                return;
            }
            
            Log.i("WXPAY", "outTradeNo = " + outTradeNo);
            WXWebpageObject webpage = new WXWebpageObject();
            // The link is a WeChat authorization page whose redirect ends in outTradeNo, tying the
            // shared message to the order created above.
            final String wxPayUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=WX_APP_ID_PLACEHOLDER&redirect_uri=http://www.app-host.example/m3.5.php/Wxpay/jsPay/tradeno/"+outTradeNo+"&response_type=code&scope=snsapi_base&state=STATE&connect_redirect=1#wechat_redirect";
            webpage.webpageUrl = wxPayUrl;
            Log.i("WXPAY", "URL = " + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "线上买了小专业课，帮我交个费";
            msg.description = "找到可靠的专业课老师了，通过手机上Ta的辅导课程。艺考就过上学习有保障，帮我付款吧~";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            // The launcher icon is turned into bytes to serve as the message thumbnail.
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneSession sends the message to a chat the user picks rather than to their
            // timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            YiKaoApplication.getWXAPI().sendReq(req);
            // The screen closes as soon as the request is handed to WeChat, without waiting for a
            // result.
            finish();
            break;
        }
    }
    
    private String buildTransaction(final String type) {
        // The id is the type followed by the current milliseconds, e.g. "webpage" plus the
        // timestamp, so requests made in different milliseconds get different ids; a null type
        // yields the timestamp alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
      }

}
