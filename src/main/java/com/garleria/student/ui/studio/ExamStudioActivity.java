/*
 * Sign-up form for a training class. It shows the class from a serialized TrainingClassDetail and
 * asks for a name, a phone number and an SMS code. Requesting a code checks the phone number,
 * starts a 60-second countdown that locks the button, and sends a GET request for the code.
 * Submitting checks the fields, builds the apply URL, sends it as a GET request, and closes the
 * page on success. The phone field is set only when a code is requested, and both getCode and the
 * submit read it. isResetCode and timeCount throttle repeated code requests.
 */
package com.garleria.student.ui.studio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.TrainingClassDetail;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 报名页面
 */
public class ExamStudioActivity extends CustomActionBarActivity{
	@ViewInject(R.id.avatar_reg_exam_studio)
	private ImageView avatar_reg_exam_studio;
	@ViewInject(R.id.class_type_reg_exam_studio_tv)
	private TextView class_type_reg_exam_studio_tv;
	@ViewInject(R.id.apply_reg_exam_studio_tv)
	private TextView apply_reg_exam_studio_tv;
	@ViewInject(R.id.price_reg_exam_studio_tv)
	private TextView price_reg_exam_studio_tv;
	@ViewInject(R.id.raw_price_reg_exam_studio_tv)
	private TextView raw_price_reg_exam_studio_tv;
	@ViewInject(R.id.name_reg_exam_studio_tv)
	private EditText name_reg_exam_studio_tv;
	@ViewInject(R.id.phone_reg_exam_studio_tv)
	private EditText phone_reg_exam_studio_tv;
	@ViewInject(R.id.auth_code_reg_exam_studio_tv)
	private EditText auth_code_reg_exam_studio_tv;
	@ViewInject(R.id.gain_sc_reg_exam_studio_btn)
	private Button gain_sc_reg_exam_studio_btn;
	@ViewInject(R.id.upload_reg_exam_studio_btn)
	private Button upload_reg_exam_studio_btn;
	

	/**
	 * code is overwritten with the text the user typed when they submit. phone holds the number
	 * captured at code-request time, not whatever the field shows later.
	 */
	private String code,phone;
	
	/**
	 * True while a countdown is running. It blocks further code requests until onFinish or
	 * timeFinsh clears it.
	 */
	private boolean isResetCode;
	
	private TimeCount timeCount;
	
	private TrainingClassDetail bean;
	
	/**
	 * The class detail is stored under the extra key "id", and onCreate reads it back under that
	 * key.
	 */
	public static Intent getInstance(Context context, TrainingClassDetail result){
		Intent i = new Intent(context, ExamStudioActivity.class);
		i.putExtra("id", result);
		return i;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_exam_studio);
		ViewUtils.inject(this);
		
		Intent i = getIntent();
		// bean.orgInfo is read straight away, so this extra is required.
		bean = (TrainingClassDetail)i.getSerializableExtra("id");
		setFirstTitle(bean.orgInfo.title);
		eventManager();
	}

	private void eventManager() {
		gain_sc_reg_exam_studio_btn.setOnClickListener(this);
		upload_reg_exam_studio_btn.setOnClickListener(this);
		
		// imageLoader is inherited, and it loads the class picture into the avatar view.
		imageLoader.displayImage(bean.litpic, avatar_reg_exam_studio);
		class_type_reg_exam_studio_tv.setText(bean.title);
		price_reg_exam_studio_tv.setText(bean.discount);
		raw_price_reg_exam_studio_tv.setText(bean.price);
		// Appends a suffix to the registered count for display.
		apply_reg_exam_studio_tv.setText(bean.registered+"人已报");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gain_sc_reg_exam_studio_btn://获取验证码
			confirmRegisterInfo();
			break;
		case R.id.upload_reg_exam_studio_btn://确定
			if(Util.isLogin(mContext)){
				code = auth_code_reg_exam_studio_tv.getText().toString();
				if(TextUtils.isEmpty(code)){
					toast("请输入验证码");
					return;
				}
				String name = name_reg_exam_studio_tv.getText().toString();
				if(TextUtils.isEmpty(name)){
					toast("说好的姓名呢?");
					return;
				}
				// An empty phone here means no code was ever requested, since phone is only set in
				// confirmRegisterInfo.
				if(TextUtils.isEmpty(phone)){
					toast("你还未获取验证码");
					return;
				}
				String uri = "";
				try {
					// Only the name is URL-encoded as UTF-8, because it may contain non-ASCII
					// characters. All other values are appended as they are.
					uri = UrlConstants.ORG_CLASS_APPLY + "&id=" + bean.id + "&mid="
							+ YiKaoApplication.getUserId_2() + "&username=" + URLEncoder.encode(name, "UTF-8") + "&phone="
							+ phone + "&vcode=" + code + "&token=" + YiKaoApplication.getSecretkey() + "&oid=" + bean.oid + "&uid="
							+ bean.member.teacherid;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Both the success and the error listener dismiss this dialog.
				showLoadingDialog();
				RequestUtils.requesGet(uri, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissLoadingDialog();
						// If "success" is false, the dialog closes and the page stays open without
						// a message.
						if(response.optBoolean("success")){
							toast("报名成功");
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						toast("报名失败请重试");
					}
				});
			}
			break;
		}
	}
	/**
	 * Clears the throttle and, if a timer exists, cancels it and restores the button. It is called
	 * when the server rejects a send, so the user can ask again at once.
	 */
	private void timeFinsh() {
		isResetCode = false;
		if(timeCount != null){
			timeCount.cancel();
			gain_sc_reg_exam_studio_btn.setText("获取验证码");
			gain_sc_reg_exam_studio_btn.setClickable(true);
		}
	}

	/**
	 * 获取验证码
	 */
	private void confirmRegisterInfo(){
		//限制验证码发送间隔
		if(isResetCode){
			toast("请稍后再获取验证码");
			return;
		}
		// phone is captured before it is checked, so it keeps the last text entered even when the
		// checks below reject it.
		phone = phone_reg_exam_studio_tv.getText().toString();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(ExamStudioActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		// The countdown starts before the request is sent. A failed send is undone by timeFinsh in
		// getCode.
		if(Util.isCellphone(phone)){
			isResetCode = true;
			// 60000 ms in total with a tick every 1000 ms, so the button shows about 60 one-second
			// steps.
			timeCount = new TimeCount(60000, 1000);
			timeCount.start();
		}else{
			Toast.makeText(ExamStudioActivity.this, "手机号格式不对", Toast.LENGTH_SHORT).show();
		    return;
		}
		getCode();
	}
	class TimeCount extends CountDownTimer {
		private static final String TAG = "TimeCount";

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isResetCode = false;
			gain_sc_reg_exam_studio_btn.setText("获取验证码");
			gain_sc_reg_exam_studio_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			gain_sc_reg_exam_studio_btn.setClickable(false);
			// Integer division truncates, so 59400 ms left is shown as 59 seconds.
			gain_sc_reg_exam_studio_btn.setText((millisUntilFinished / 1000) + "秒后重新发送");
		}
	}
	/**
	 * 发送验证码
	 */
	public void getCode() {
		String uri = UrlConstants.GET_CODE_TRAINING_CLASS + "&phone=" + phone;
		// 0 is a GET request
		JsonObjectRequest requestMD = new JsonObjectRequest(0, uri, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response.optBoolean("success")) {
					// The server's "data" value is stored, but the submit overwrites code with
					// what the user typed.
					code = response.optString("data");
					Toast.makeText(ExamStudioActivity.this, "验证码已经成功发送到你的手机上,请注意查收", Toast.LENGTH_SHORT).show();
				} else {
					code = null;
					// A failed send resets the countdown so the button is usable again.
					timeFinsh();
				}
			}
		}, null);
		// queue is inherited. The request is added and then the queue is started.
		queue.add(requestMD);
		queue.start();
	}
}
