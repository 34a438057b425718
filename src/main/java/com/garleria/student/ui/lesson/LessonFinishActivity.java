/*
 * Shows the rating screen for a finished course. It reads a BuyCourse from the launching intent,
 * puts its title into the prompt, and updates a short label as the RatingBar changes. On confirm
 * it sends the trimmed comment, the star value, the user and the course ids as one GET request,
 * and closes the screen when the server reports success.
 */
package com.garleria.student.ui.lesson;

import android.app.ProgressDialog;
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
 * 课程后评论
 */
public class LessonFinishActivity extends CustomActionBarActivity{

	/**
	 * Comes from the "course" intent extra and must be present; course.title is read right away in
	 * onCreate, so a missing extra throws a NullPointerException.
	 */
	private BuyCourse course;
	
	private TextView tv_content;
	private EditText et_comment;
	private RatingBar rb;
	/**
	 * Holds the trimmed text from each click, then getData replaces it with its URL-encoded form;
	 * each click reads the EditText again, so the encoding is never applied twice.
	 */
	private String comment;
	private String star;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_finish);
		
		course = (BuyCourse) getIntent().getSerializableExtra("course");
		
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("您的课程“"+course.title+"”已经完成学习！快来给老师一个反馈吧！"
				+ "给老师打个分，也给同学们提供一个建议哦！");
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		et_comment = (EditText) findViewById(R.id.et_comment);
		
		rb = (RatingBar) findViewById(R.id.star);
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				String content = "";
				// The checks run top-down and the first that matches wins: 3.5 fails <1, <2 and <3
				// and takes the fourth label. Anything below 1 clears the label, and only exactly
				// 5 gets the last one.
				if(rating < 1){
					content = "";
				}
				else if (rating < 2) {
					content = "这是渣老师";
				}
				else if(rating < 3){
					content = "令人失望";
				}
				else if (rating < 4) {
					content = "讲的不错";
				}
				else if (rating < 5) {
					content = "感觉挺好";
				}
				else if(rating == 5){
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
				// Only the comment is required; an untouched rating still goes out as "0.0".
				if(TextUtils.isEmpty(comment)){
					ToastUtil.showToast(LessonFinishActivity.this, "请输入评论");
					return;
				}
				// Float concatenation gives strings such as "4.0" or "3.5".
				star = rb.getRating() + "";
				getData();
			}
		});
		
	}
	
	private void getData(){
		String username = "";
		try {
			// Encoding keeps spaces and non-ASCII text intact in the query string; UTF-8 is a
			// standard Java charset, so the catch is not expected to run.
			comment = URLEncoder.encode(comment, "UTF-8");
			username = URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Every parameter is appended with "&", so ADD_COMMENT must already end inside a query
		// string.
		String url = UrlConstants.ADD_COMMENT + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" 
		+ course.courseid + "&body=" + comment + "&username="+username+"&teacherid=" + course.member.teacherid + "&star=" + star + "&ordid=" + course.ordid;
		
		// Both callbacks dismiss the dialog. A reply without success=true stays on this screen
		// with no message, so the user can confirm again.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.show();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				progressDialog.dismiss();
				if(json != null && json.optBoolean("success")){
					ToastUtil.showToast(getApplicationContext(), "评论成功");
					finish();
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				progressDialog.dismiss();
				ToastUtil.showToast(getApplicationContext(), "评论失败，请重试");
				
			}
		});
	}

}
