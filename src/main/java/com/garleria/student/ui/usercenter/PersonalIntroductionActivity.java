/*
 * Lets the logged-in user edit their personal introduction. The screen opens with the text passed
 * in the "person_resume" extra, and the confirm button sends the trimmed text to the server. When
 * the reply's success flag is true, the activity returns result code 6 with the new text under
 * "per_resume" and closes; otherwise it stays open.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 编辑个人简介 Activity
 * 
 */
public class PersonalIntroductionActivity extends CustomActionBarActivity implements View.OnClickListener {

    /** 输入框 */
    @ViewInject(R.id.content_self_info_et)
    private EditText editText;
    /** 确认按钮 */
    @ViewInject(R.id.sure_self_info_btn)
    private Button sure;
    /** 传进来默认显示的字符串 */
    private String defaultString;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_seft_info);

        setFirstTitleVisible();
        setFirstTitle("个人简介");
        // 获取传进来的默认字符串
        defaultString = getIntent().getStringExtra("person_resume");
        editText = (EditText) findViewById(R.id.content_self_info_et);
        sure = (Button) findViewById(R.id.sure_self_info_btn);

        editText.setText(defaultString);
        // Puts the cursor after the last character so typing continues the existing text.
        editText.setSelection(defaultString.length());

        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.sure_self_info_btn:
            // 获取界面上输入的语句
            final String urlString = editText.getText().toString().trim();
            // The text is trimmed, so leading and trailing spaces are neither sent nor returned to
            // the caller.
            getData(urlString);
            break;
        default:
            break;
        }
    }

    /**
     * 改变个人简介的数据
     * 
     * @param urlString
     */
    private void getData(final String urlString) {
        // The text is URL-encoded as UTF-8 and appended, together with the logged-in user id, to
        // the query string.
        JsonObjectRequest request = null;
        try {
            // 向服务器发送请求
            request = new JsonObjectRequest(0, (UrlConstants.PER_INFO + "&mid=" + YiKaoApplication.getUserId_2() + "&content=" + URLEncoder
                    .encode(urlString, "UTF-8")), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // 如果结果不为空
                    if (response != null) {
                        // 得到结果
                        Boolean boo = response.optBoolean("success");
                        // optBoolean gives false when "success" is missing, so only an explicit
                        // true closes the screen.
                        if (boo) {
                            Intent intent = new Intent();
                            intent.putExtra("per_resume", urlString);
                            // The caller receives code 6 and reads the new text from "per_resume",
                            // a different key from the "person_resume" extra read in onCreate.
                            setResult(6, intent);
                            finish();
                        }
                    }
                }
            }, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // queue comes from the base activity; each confirm adds a request and starts the queue.
        queue.add(request);
        queue.start();
    }

}
