/*
 * Lets a teacher contest a student's refund request. The screen names the student and course from
 * the "course" extra, takes a written reason, and sends it in one GET request with the teacher id,
 * student id and order id. The reason field is shared: the click handler fills and URL-encodes it,
 * and getData puts it into the query string. On success the screen closes; on a server refusal the
 * server's message is shown.
 */
package com.garleria.student.ui.lesson;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MyStudent;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 老师申诉：学生申请退款后，老师对该订单提出申诉。启动参数 "course"（MyStudent）。
 */
public class TeacherComplainActivity extends CustomActionBarActivity {

	private MyStudent course;
	private EditText et_reason;
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_complain);
		setFirstTitle("申诉");
		// The extra must hold a MyStudent with a member, since both are read right away for the
		// heading.
		course = (MyStudent) getIntent().getSerializableExtra("course");
		et_reason = (EditText) findViewById(R.id.reason_teacher_complain_et);
		TextView tv_head = (TextView) findViewById(R.id.head_teacher_complain_tv);
		tv_head.setText("学生“" + course.member.username + "”对课程“" + course.title + "”申请了退款，如有异议请填写申诉理由。");

		Button btn_confirm = (Button) findViewById(R.id.confirm_teacher_complain_btn);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reason = et_reason.getText().toString().trim();
				if (TextUtils.isEmpty(reason)) {
					ToastUtil.showToast(TeacherComplainActivity.this, "请输入申诉理由");
				} else {
					try {
						// Encoding keeps spaces, & and = in the reason from breaking the query
						// string, so "a&b" becomes "a%26b". UTF-8 is a charset every Java platform
						// must support.
						reason = URLEncoder.encode(reason, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					getData();
				}
			}
		});
	}

	private void getData() {
		// mid is the logged-in user, while studentid and ordid identify the refund being
		// contested.
		String url = UrlConstants.TEACHER_COMPLAIN + "&mid=" + YiKaoApplication.getUserId_2() + "&reason=" + reason
				+ "&studentid=" + course.member.id + "&ordid=" + course.ordid;
		// Blocks the screen until the request ends; both listeners dismiss it.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.show();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				progressDialog.dismiss();
				// optBoolean treats a missing "success" as false, so a reply without it takes the
				// message branch.
				if (response != null && response.optBoolean("success")) {
					ToastUtil.showToast(getApplicationContext(), "申诉已提交");
					finish();
				} else if (response != null) {
					ToastUtil.showToast(getApplicationContext(), response.optString("message"));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
			}
		});
	}
}
