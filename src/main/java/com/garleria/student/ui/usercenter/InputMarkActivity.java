/*
 * Lets the user type a remark name for another student and sends it to the server as an add or an
 * edit. newIntent carries the student id and the mode. onCreate reads both and opens the keyboard,
 * and the action bar's "完成" text validates the input before getData builds the GET URL and sends
 * it. On a successful reply, the trimmed text goes back under "mark" with result code 6 and the
 * screen closes.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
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
 * 输入备注名称的界面
 */

public class InputMarkActivity extends CustomActionBarActivity {
    /**
     * These are the modes chosen by the caller. Any value other than ADD, including the -1 default
     * when the extra is missing, takes the edit URL.
     */
    public static final int ADD = 1;
    public static final int EDIT = 2;
    private EditText et_mark;
    private String mark;
    private String studentId;
    private int type;

    public static Intent newIntent(String id, int type) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), InputMarkActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_mark);
        studentId = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", -1);
        setFirstTitle("备注");
        operationTextView.setText("完成");
        et_mark = (EditText) findViewById(R.id.et_mark);
        // 显示键盘
        Util.openInputMethod(InputMarkActivity.this, et_mark);
        operationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mark = et_mark.getText().toString().trim();
                if (TextUtils.isEmpty(mark)) {
                    toast("备注不能为空");
                } else if (mark.length() > 20) {
                    toast("备注名称不可以超过20个字符");
                } else {
                    getData();
                }
            }
        });

    }

    private void getData() {
        showLoadingDialogDisCancle("正在加载...");
        try {
            // Encodes in place, so mark afterwards holds the percent-encoded text. The result
            // Intent reads the EditText again to return the plain value.
            mark = URLEncoder.encode(mark, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String mUrl;
        if (type == ADD) {
            mUrl = UrlConstants.ADD_MARK + "&id=" + studentId + "&mid=" + YiKaoApplication.getUserId_2() + "&rname=" + mark;
        } else {
            mUrl = UrlConstants.EDIT_MARK + "&id=" + studentId + "&mid=" + YiKaoApplication.getUserId_2() + "&rname=" + mark;
        }

        RequestUtils.requesGet(mUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissLoadingDialog();
                // A reply with success false only closes the dialog; the screen stays open so the
                // user can try again.
                if (response != null && response.optBoolean("success")) {
                    String msg = "修改成功";
                    if (type == ADD) {
                        msg = "添加成功";
                    }
                    toast(msg);
                    Intent intent = new Intent();
                    intent.putExtra("mark", et_mark.getText().toString().trim());
                    // Uses result code 6 rather than RESULT_OK, so the caller's onActivityResult
                    // has to check for 6.
                    setResult(6, intent);
                    finish();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors only close the dialog and log the message.
                dismissLoadingDialog();
                System.out.println("add mark error = " + volleyError.getMessage());
            }
        });
    }
}
