/*
 * Collects one piece of text under a length limit and either returns it through EventBus or
 * submits it with a GET request. The getInstance overloads pack the title, hint, length limit,
 * optional submit URL with its parameter name, starting text and input type into extras under
 * reused keys, which onCreate reads back. Without a URL the operation button posts the title and
 * text as a MessageEvent; with a URL it appends the encoded text and user id, shows a loading
 * dialog, and on success closes the screen and broadcasts a refresh.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MessageEvent;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InputStringActivity extends CustomActionBarActivity {

    @ViewInject(R.id.joinGroupReason)
    EditText input;

    @ViewInject(R.id.group_number_tip)
    TextView tipTV;

    String   title;
    String   tip;
    String   text;
    String   submitUrl;
    String   submitValue;
    int      charNum;
    int      inputType;

    /**
     * Submitting variant: submitValue names the query parameter that carries the typed text, and
     * only the first inputType value is used, with 0 when none is given.
     */
    public static Intent getInstance(Context context, String title, String tip, int charNum, String submitUrl, String submitValue, String text, int... inputType) {
        Intent intent = new Intent(context, InputStringActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", tip);
        intent.putExtra("other_id", charNum);
        intent.putExtra("url", submitUrl);
        intent.putExtra("url", submitUrl);
        intent.putExtra("auth", submitValue);
        intent.putExtra("phone", text);
        intent.putExtra("first_id", inputType != null && inputType.length > 0 ? inputType[0] : 0);
        return intent;
    }

    /**
     * Local variant: with no URL the result goes out as an event, and the field starts empty.
     */
    public static Intent getInstance(Context context, String title, String tip, int charNum, int... inputType) {
        Intent intent = new Intent(context, InputStringActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", tip);
        intent.putExtra("other_id", charNum);
        intent.putExtra("first_id", inputType != null && inputType.length > 0 ? inputType[0] : 0);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join_layout);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        tip = intent.getStringExtra("type");
        submitUrl = intent.getStringExtra("url");
        // Without the other_id extra, charNum is 0 and the length filter below accepts no text.
        charNum = intent.getIntExtra("other_id", 0);
        submitValue = intent.getStringExtra("auth");
        text = intent.getStringExtra("phone");
        inputType = intent.getIntExtra("first_id", 0);
        // 1 switches to signed numeric input; any other value keeps the layout's input type.
        switch (inputType) {
            case 1:
                input.setRawInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
        }
        input.setHint(tip);
        input.setText(text);
        InputFilter filter = new InputFilter.LengthFilter(charNum);
        input.setFilters(new InputFilter[] { filter });
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the chars left: with charNum 50 and 12 typed, it shows 38.
                tipTV.setText("还可输入" + (charNum - s.length()) + "个字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setFirstTitle(title);
        tipTV.setVisibility(View.VISIBLE);
        tipTV.setText("还可输入" + charNum + "个字");
        if (TextUtils.isEmpty(submitUrl)) {
            setOperationLayoutText("完成");
        } else {
            setOperationLayoutText("提交");
            // Runs once per onCreate, and only for the submitting variant.
            submitUrl += "&mid=" + YiKaoApplication.getUserId_2();
        }
        operationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reasonString = input.getText().toString();
                if (TextUtils.isEmpty(submitUrl)) {
                    // The title travels with the text, joined by a comma, in one
                    // INPUT_STRING_ACTIVITY event, and no request is made.
                    EventBus.getDefault().post(new MessageEvent(title + "," + reasonString, MessageEvent.MessageType.INPUT_STRING_ACTIVITY));
                    finish();
                    return;
                }
                showLoadingDialog("正在提交...");
                String requestUrl = "";
                try {
                    // Example: submitUrl u&mid=7, submitValue name and text a b give
                    // u&mid=7&name=a+b&mid=7.
                    requestUrl = submitUrl + "&" + submitValue + "=" + URLEncoder.encode(reasonString, "UTF-8") + "&mid=" + YiKaoApplication.getUserId_2();
                } catch (UnsupportedEncodingException e) {
                    // On this failure requestUrl stays empty and the request still goes out.
                    e.printStackTrace();
                }
                RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissLoadingDialog();
                        // A false success flag only hides the loading dialog: no toast is shown
                        // and the screen stays open for another try.
                        if (response.optBoolean("success")) {
                            toast("提交成功");
                            finish();
                            // Receivers of NEED_REFRESH_BROADCAST_RECEIVER are told the value
                            // changed; the broadcast is sent even though finish was already
                            // called.
                            sendBroadcast(new Intent(StringConstants.NEED_REFRESH_BROADCAST_RECEIVER));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        toast("提交失败,请稍后重试");
                    }
                });
            }
        });
    }

}
