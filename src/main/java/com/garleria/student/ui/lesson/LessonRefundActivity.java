/*
 * Collects a refund reason for a purchased course and submits it as a GET request. The course
 * arrives as a Serializable extra through startInstance, and the reason must be non-empty after
 * trimming before it is URL-encoded and sent. On success a toast shows and the screen closes; on a
 * request error a failure toast shows and the screen stays open. The layout's rating bar is hidden
 * here.
 */
package com.garleria.student.ui.lesson;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.BuyCourse;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 课程退款
 */
public class LessonRefundActivity extends CustomActionBarActivity {

	/**
	 * Required: onCreate reads course.title at once, and getData uses its teacher id and order id.
	 */
	private BuyCourse course;
	private EditText et_comment;
	private TextView tv_head;
	private TextView tv_content;
	private RatingBar rb;
	/**
	 * Holds the URL-encoded reason after a confirm tap, ready for getData.
	 */
	private String comment;
	/**
	 * Rating text from the bar, for example "0.0" for no stars.
	 */
	private String star;

	public static void startInstance(Context context, BuyCourse course) {
		Intent intent = new Intent(context, LessonRefundActivity.class);
		intent.putExtra("course", course);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_finish);
		course = (BuyCourse) getIntent().getSerializableExtra("course");

		tv_content = (TextView) findViewById(R.id.tv_content);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("您正在申请课程“" + course.title + "”的退款，请填写退款原因");

		rb = (RatingBar) findViewById(R.id.star);
		// A refund sends no rating
		rb.setVisibility(View.GONE);

		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				String content = "";

				// Buckets the rating into labels by upper bound, so 2.5 falls in the third bucket;
				// anything above 5 leaves the text empty.
				if (rating <= 1) {
					content = "这是渣老师";
				} else if (rating <= 2) {
					content = "令人失望";
				} else if (rating <= 3) {
					content = "讲的不错";
				} else if (rating <= 4) {
					content = "感觉挺好";
				} else if (rating <= 5) {
					content = "太棒了！";
				}

				tv_content.setText(content);
			}
		});

		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comment = et_comment.getText().toString().trim();
				// Whitespace-only input counts as empty, so no request is sent.
				if (TextUtils.isEmpty(comment)) {
					ToastUtil.showToast(LessonRefundActivity.this, "请输入评论");
				} else {
					try {
						comment = URLEncoder.encode(comment, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					star = rb.getRating() + "";

					getData();
				}
			}
		});
	}

	/**
	 * If encoding the user name throws, url stays empty. The progress dialog is dismissed in both
	 * callbacks; a response with success false closes it without a message and keeps the screen
	 * open.
	 */
	private void getData() {
		String url = "";
		try {
			url = UrlConstants.REFUND_APPLY + "&mid=" + YiKaoApplication.getUserId_2() + "&reason=" + comment
					+ "&username=" + URLEncoder.encode(YiKaoApplication.getUserName(), "utf-8") + "&teacherid="
					+ course.member.teacherid + "&ordid=" + course.ordid;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.show();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				progressDialog.dismiss();
				if (response != null && response.optBoolean("success")) {
					ToastUtil.showToast(getApplicationContext(), "申请成功");
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showToast(getApplicationContext(), "申请失败");
			}
		});
	}

}
