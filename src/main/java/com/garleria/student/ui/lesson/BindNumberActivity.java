/*
 * Binds a phone number to the current user through an SMS verification code. Requesting a code
 * validates the number, starts a 60-second countdown on the button and asks the server to send the
 * code. Pressing bind stops the countdown, checkCode verifies the entered code, and only if that
 * succeeds does bindNumber store the number and return it masked to the caller. The phone and code
 * fields are shared across these requests, and timeFinsh resets the button when the screen is left
 * or stopped.
 */
package com.garleria.student.ui.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BindNumberActivity extends CustomActionBarActivity implements View.OnClickListener {

	private static final String TAG = "BindNumberActivity";
	private EditText et_number;
	private EditText et_code;
	private TimeCount timeCount;
	private Button btn_get_code;
	private Button btn_bind_number;
	private Boolean isResetCode = true;
	private String code;
	private String phone;
	private TextView tv_error;

	public static Intent newIntent() {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				BindNumberActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bind_number);
		initView();
	}

	private void initView() {
		et_number = (EditText) findViewById(R.id.et_number);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_bind_number = (Button) findViewById(R.id.btn_bind_number);
		tv_error = (TextView) findViewById(R.id.tv_error);
		btn_bind_number.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		// Any edit to the number hides the invalid-number message.
		et_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				tv_error.setVisibility(View.INVISIBLE);
			}
		});
		// Counts down 60 s in one-second ticks; only confirmRegisterInfo starts it.
		timeCount = new TimeCount(60 * 1000, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			confirmRegisterInfo();
			break;
		// Reads code and phone fresh from the inputs, so any value saved by getCode is replaced by
		// what the user typed.
		case R.id.btn_bind_number:
			Util.closeInputMethod(this);
			timeFinsh();
			code = et_code.getText().toString();
			phone = et_number.getText().toString();
			if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone) && Util.isCellphone(phone)){
				checkCode(code);
			}else {
				// An invalid number takes priority: with both a bad number and an empty code, only
				// the number error is shown.
				if(!Util.isCellphone(phone))
					tv_error.setVisibility(View.VISIBLE);
				else if(TextUtils.isEmpty(code))
					toast("验证码为空");
			}
			break;
		default:
			break;
		}
	}

	//绑定请求
	private void bindNumber() {
		// Sends the user id, phone and verified code as query parameters; the loading dialog
		// opened by checkCode is dismissed on every outcome here.
		RequestUtils.requesGet(UrlConstants.BIND_NUMBER +"&mid="+ YiKaoApplication.getUserId_2()+"&mobile="+phone+"&vcode="+code, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if(response != null && response.optBoolean("success")){
					YiKaoApplication.bindNumber(phone);
					ToastUtil.showToast(BindNumberActivity.this, "绑定成功！");
					Intent data=new Intent();  
					// Masks the middle digits by keeping characters 0–2 and 7–10, e.g.
					// "12345678901" becomes "123****8901", so it relies on an 11-character number.
					String start = phone.substring(0, 3);//获取手机号的前3位和后4位，中间用****代替
					String end = phone.substring(7, 11);
					String phone = start+"****"+end;
					data.putExtra("phone", phone);  
					// Result code 5 carries the masked number back to the caller in the phone
					// extra.
					setResult(5, data);  
					finish(); 
				}else {
					ToastUtil.showToast(BindNumberActivity.this, "绑定失败！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				ToastUtil.showToast(BindNumberActivity.this, "绑定失败！");
			}
		});
	}
	
	
	//效验验证码是否正确
	private void checkCode(String code) {
		showLoadingDialog();
		// Verifies the code with the server; on success the loading dialog stays up while
		// bindNumber continues the chain.
		RequestUtils.requesGet(UrlConstants.CHECK_CODE +"&ecode="+code+"&phone="+phone, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response != null && response.optBoolean("success")){
					bindNumber();
				}else {
					dismissLoadingDialog();
					ToastUtil.showToast(BindNumberActivity.this, "failed");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				ToastUtil.showToast(BindNumberActivity.this, "failed");
			}
		});
	}
	
	//定时器完成
	private void timeFinsh() {
		// Cancels the countdown and restores the button text and clickability, so a new code can
		// be requested at once.
		isResetCode = false;
		if (timeCount != null) {
			timeCount.cancel();
			btn_get_code.setText("获取验证码");
			btn_get_code.setClickable(true);
		}
	}

	private void confirmRegisterInfo() {
		code = et_code.getText().toString();
		phone = et_number.getText().toString();
		// An empty number gives a toast and an invalid number shows the error view; only a valid
		// number starts the countdown and the code request.
		if (!TextUtils.isEmpty(phone)) {
			if (Util.isCellphone(phone)) {
				isResetCode = true;
				timeCount.start();// 开始计时
				getCode();// 从服务器获取验证码
			} else {
				tv_error.setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	// 发送验证码请求
	private void getCode() {
		// On success, stores the response data in code and confirms with a toast. On failure,
		// clears code and ends the countdown so the button is usable again. No error listener is
		// given.
		String url = UrlConstants.GET_CODE + "&type=1&phone=" + phone;
		// 0 为 GET 请求
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						boolean success = jsonObject.optBoolean("success");
						if (success) {
							code = jsonObject.optString("data");
							Toast.makeText(BindNumberActivity.this,
									"验证码已经成功发送到你的手机上,请注意查收!!!",
									Toast.LENGTH_SHORT).show();
						} else {
							code = null;
							timeFinsh();
						}
					}
				}, null);
		queue.add(jsonObjectRequest);
		queue.start();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			isResetCode = false;
			btn_get_code.setText("获取验证码");
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_code.setClickable(false);
			// Whole seconds remaining, e.g. 42 500 ms shows 42.
			long second = millisUntilFinished / 1000;
			btn_get_code.setText(second + "秒后重新发送");
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		timeFinsh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		MobclickAgent.onPageStart("BindNumberActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		MobclickAgent.onPageEnd("BindNumberActivity"); // 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
		// Closes a loading dialog left open by a pending request when the screen pauses.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping also ends the countdown, so it does not keep ticking on a hidden button.
		timeFinsh();
	}
}
