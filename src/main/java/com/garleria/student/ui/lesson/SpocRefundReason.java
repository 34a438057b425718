/*
 * Asks for a refund reason for one lesson order and sends it, with the order id and user id, in
 * one GET request. The bean comes in through newIntent as a serializable extra. The send button
 * trims and checks the reason and stores it in the field. getData then encodes it, shows a
 * progress dialog and closes the screen on success.
 */
package com.garleria.student.ui.lesson;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.TelephoneLessonBean;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**退款原因
 * */
public class SpocRefundReason extends CustomActionBarActivity {

    private TelephoneLessonBean bean;
    private EditText et_reason;
    private String reason;

    public static Intent newIntent(TelephoneLessonBean bean) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), SpocRefundReason.class);
        intent.putExtra("bean", bean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoc_refund_reason);
        setFirstTitle("退费成功");
        bean = (TelephoneLessonBean) getIntent().getSerializableExtra("bean");
        operationTextView.setText("发送");
        et_reason = (EditText) findViewById(R.id.et_reason);
        operationTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reason = et_reason.getText().toString().trim();
                // Whitespace-only input trims to empty and is stopped here, before any request is
                // made.
                if(TextUtils.isEmpty(reason)){
                    toast("请输入退费原因");
                    return;
                }
                getData();

            }
        });



    }

    private void getData() {
        // the reason is free text and must be encoded before going into the query string
        String encodedReason = reason;
        try {
            encodedReason = URLEncoder.encode(reason, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only ordid is read from the bean, so the bean must have been passed in through
        // newIntent.
        String url = UrlConstants.REFUND_APPLY + "&mid=" + YiKaoApplication.getUserId_2()+"&reason="+encodedReason+"&ordid="+bean.ordid;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // Passes mTagString from the base activity as the request tag.
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // A reply without a true success flag dismisses the dialog silently and keeps the
                // form open; no result code is set on success.
                if (response != null && response.optBoolean("success")) {
                    ToastUtil.showToast(getApplicationContext(), "申请成功");
                    finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                toast("申请失败");
            }
        }, mTagString);
    }
}
