/*
 * Edits either the user's name (index 0, up to 10 characters) or signature (index 1, up to 140),
 * depending on the index extra. initView fills the field from the "name" extra and sets the limit,
 * and a TextWatcher keeps content and the remaining-count label up to date. Tapping the operation
 * text runs uploadInfo, which validates content and sends it URL-encoded in a GET request. On a
 * successful reply it broadcasts a refresh, returns the value with result code 4 and finishes.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 输入个人信息页，包括修改姓名，个人签名
 */
public class InputUserInfoActivity extends CustomActionBarActivity {
    private static final String TAG = "InputUserInfoActivity";
    private EditText content_et; //输入框
    private TextView count_tv; //剩余字数
    private TextView desc_tv; //描述信息
    /**
     * 0 edits the name and 1 the signature, matching NAME_MODIfy and SIGN_MODIFY; any other value
     * leaves fontCount at 0 and makes every save fail validation.
     */
    private int index; //用来标记从哪个界面跳转过来
    private int fontCount; //允许输入的最大字数
    private String content = ""; //输入的内容
    private String name; //传过来的姓名
    /**
     * Net count of characters typed or deleted since the listener was attached; the text set in
     * initView is not counted, so name.length() is subtracted separately.
     */
    private int inputFontCount; //输入字数
    public static final int NAME_MODIfy = 0; //修改姓名
    public static final int SIGN_MODIFY = 1; //修改个性签名

    public static Intent newIntent(int index) {
        Intent i = new Intent(YiKaoApplication.getInstance(), InputUserInfoActivity.class);
        i.putExtra("index", index);
        return i;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_input_user_info);
        initView();
        // Shows the limit minus the prefilled name, replacing the plain fontCount set in initView;
        // e.g. a 3-character name with limit 10 shows 7. A non-null "name" extra is required here,
        // so callers must add it next to the index extra put by newIntent.
        count_tv.setText(String.valueOf(fontCount - name.length()));
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // beforeTextChanged already took off the replaced characters and this adds the new
                // ones, so inputFontCount moves by the net change: typing one character after
                // "Tom" gives 1 and the label shows 10 - 1 - 3 = 6.
                inputFontCount += count;
                count_tv.setText(String.valueOf(fontCount - inputFontCount - name.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputFontCount -= count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For the name, content stays empty until the user edits, which isInputLegal turns
                // into a prompt to change it before saving.
                content = s.toString();
                LogUtils.showInfoLog(TAG, "after text changed = " + s.toString());
            }
        });

        operationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadInfo();
            }
        });

    }

    private void initView() {
        content_et = (EditText) findViewById(R.id.content_input_user_info_et);
        count_tv = (TextView) findViewById(R.id.count_input_user_info_tv);
        desc_tv = (TextView) findViewById(R.id.desc_input_user_info_tv);
        // -1 when the extra is missing, which matches neither branch below.
        index = getIntent().getIntExtra("index", -1);
        name = getIntent().getStringExtra("name");
        if (index == 0) {
            setFirstTitle("修改姓名");
            desc_tv.setText("一个特别的昵称更能引起Ta的注意哦");
            content_et.setText(name);
            fontCount = 10;
        } else if (index == 1) {
            setFirstTitle("个性签名");
            desc_tv.setText("一句话描述自己,让Ta更懂你");
            content_et.setText(name);
            // An unchanged signature is saved as it stands, not as empty
            content = name;
            fontCount = 140;
        }
        // Puts the cursor after the prefilled text.
        content_et.setSelection(name.length());
        setOperationLayoutText("保存");
        count_tv.setText(String.valueOf(fontCount)); //初始化的时候设置
    }

    //输入是否合法，只包括输入的名字和签名的判断
    private boolean isInputLegal() {
        boolean legal = false;
        switch (index) {
            case 0:
                if (TextUtils.isEmpty(content)) {
                    toast("修改后再保存吧!");
                    legal = false;
                } else {
                    legal = isInputNameLegal();
                }
                break;

            case 1:
                legal = isInputSignLegal();
                break;
        }
        return legal;
    }

    //判断修改的名字是否合法
    private boolean isInputNameLegal() {
        boolean legal = false;
        // Util.isCorrectName decides the allowed characters; the limit of 10 matches fontCount for
        // the name.
        if (!(Util.isCorrectName(content))) {
            toast("姓名中只能包含字母、汉字、数字、下划线、和连接符！");
        } else if (content.length() > 10) {
            toast("你输入的名字长度过长，请重新修改！");
        } else {
            legal = true;
        }
        return legal;
    }

    //判断输入的签名是否合法
    private boolean isInputSignLegal() {
        boolean legal = false;
        if (content.length() > 140) {
            toast("你输入的内容太多，请重新修改！");
        } else {
            legal = true;
        }
        return legal;
    }

    //编辑的url
    private String editUrl() {
        // The value goes in as a URL-encoded query parameter; mid is taken from the application's
        // user id.
        String url = UrlConstants.EDIT_USER_INFO_V9 + "&mid=" + YiKaoApplication.getUserId_2();
        try {
            if (index == 0) {
                url += "&username=" + URLEncoder.encode(content, "UTF-8");
            } else if (index == 1) {
                url += "&content=" + URLEncoder.encode(content, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    //上传输入的信息
    private void uploadInfo() {
        if (isInputLegal()) {
            String url = editUrl();
            requestNetwork(url);
        }
    }

    private void requestNetwork(String url) {
        showLoadingDialog();
        // The error listener is null, so only replies reach this callback; the dialog is dismissed
        // on any reply, and optBoolean treats a missing or non-boolean success as false.
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jb) {
                dismissLoadingDialog();
                if (jb != null && jb.optBoolean("success")) {
                    saveInfo();
                }

            }
        }, null);
    }

    /**
     * 跳转回去前保存信息
     */
    private void saveInfo() {
        //发广播通知我的问刷新个人信息，把输入的签名和姓名传回去
        Intent intent = new Intent();
        // Tells the listening screen to refresh its user info before this one closes.
        intent.setAction("com.garleria.student.action.refreshCenterAsk");
        sendBroadcast(intent);

        Intent intent2 = new Intent();
        if (index == 0) {
            // Only the name is also cached in the application; either value goes back to the
            // caller under result code 4.
            YiKaoApplication.setUserName(content);
            intent2.putExtra("input_name", content);
        } else if (index == 1) {
            intent2.putExtra("input_sign", content);
        }
        setResult(4, intent2);
        finish();
    }


}
