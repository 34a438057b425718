/*
 * Collects a star rating and a written comment for one lesson order and submits them to the server
 * in one GET request. The lesson bean arrives as a serializable extra, and the rating bar's
 * listener keeps a label in step with the stars. The action bar's send button checks the comment,
 * saves the rating and calls getData. getData reads the comment and star fields that onClick has
 * just set, shows a progress dialog, and on a successful reply returns RESULT_OK to the caller and
 * closes.
 */
package com.garleria.student.ui.lesson;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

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

/**
 * 课程反馈
 */
public class SpocFeedBackActivity extends CustomActionBarActivity implements
        View.OnClickListener {
    private TextView tv_content;
    private EditText et_comment;
    private RatingBar rb;
    private TelephoneLessonBean bean;
    private String comment;
    private String star;

    /**
     * Builds the launch intent with the application context; the bean travels as the serializable
     * "bean" extra that onCreate reads back.
     */
    public static Intent newIntent(TelephoneLessonBean bean) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), SpocFeedBackActivity.class);
        intent.putExtra("bean", bean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoc_feedback);
        setFirstTitle("课程反馈");
        operationTextView.setText("发送");
        // getData reads ordid, the lesson id and the teacher id from this bean, so the activity
        // must be started with it present.
        bean = (TelephoneLessonBean) getIntent().getSerializableExtra("bean");
        tv_content = (TextView) findViewById(R.id.tv_content);
        et_comment = (EditText) findViewById(R.id.et_comment);
        rb = (RatingBar) findViewById(R.id.star);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                String content = "";
                // Maps the star value to a label by whole-star bands: below 1 shows nothing, 2.5
                // falls in the under-3 band, 4.5 still gets the under-5 label, and only exactly 5
                // reaches the last branch.
                if (rating < 1) {
                    content = "";
                } else if (rating < 2) {
                    content = "这是渣老师";
                } else if (rating < 3) {
                    content = "令人失望";
                } else if (rating < 4) {
                    content = "讲的不错";
                } else if (rating < 5) {
                    content = "感觉挺好";
                } else if (rating == 5) {
                    content = "太棒了！";
                }
                tv_content.setText(content);

            }
        });
        operationTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operation_myactionbar_v7_tv:
                // The comment is re-read from the field on every send, so getData's in-place URL
                // encoding of comment never stacks across retries; whitespace-only input trims to
                // empty and is rejected here.
                comment = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    toast("请输入反馈内容");
                    return;
                }
                // Stored as the float's string form, so 4 stars is sent as "4.0" and 3.5 stars as
                // "3.5".
                star = rb.getRating() + "";
                getData();
                break;

            default:
                break;
        }

    }

    private void getData() {
        String username = "";
        try {
            // Encodes in place, overwriting the field; if encoding throws, comment keeps its raw
            // text and username stays empty.
            comment = URLEncoder.encode(comment, "UTF-8");
            username = URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlConstants.ADD_COMMENT + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" + bean.lesson.id + "&body="
                + comment + "&username=" + username + "&teacherid=" + bean.lesson.member.teacherid + "&star="
                + star + "&ordid=" + bean.ordid;
        // Shown for the length of the request; both the success and error callbacks dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // Only a reply whose success flag is true closes the screen; any other reply just
                // dismisses the dialog and leaves the form as it is.
                if (response != null && response.optBoolean("success")) {
                    ToastUtil.showToast(getApplicationContext(), "反馈成功");
                    // RESULT_OK tells an activity that started this one for a result that the
                    // feedback was accepted.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showToast(getApplicationContext(), "反馈失败，请稍后重试");
            }
        });
    }
}
