/*
 * Collects payee name, payment account and amount for a withdrawal, checks them and sends them as
 * query parameters of a GET request. The submit click trims the three fields, keeps the raw name
 * and calls checkData; only on true does commitApply URL-encode the name and call getData. On
 * success a toast is shown, the account and raw name are stored on a first withdrawal, and the
 * screen closes. The upper limit comes from the "count" extra set by the wallet screen.
 */
package com.garleria.student.ui.lesson;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TeacherWithdrawActivity extends CustomActionBarActivity {

	private EditText name_et;
	private EditText alipay_et;
	private EditText account_et;

	private String name;
	private String alipay;
	private String account;
	/**
	 * Balance from the "count" extra; checkData parses it as the highest allowed amount.
	 */
	private String maxMoney;
	/**
	 * The name as typed; name itself is replaced by its encoded form, and this raw copy is what
	 * gets stored.
	 */
	private String unDecodeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_withdraw);
		name_et = (EditText) findViewById(R.id.name_et);
		alipay_et = (EditText) findViewById(R.id.alipay_et);
		// Prefilled with the stored account so a repeat withdrawal needs only the name and amount.
		alipay_et.setText(YiKaoApplication.getAccount());
		account_et = (EditText) findViewById(R.id.account_et);
		Button submit_btn = (Button) findViewById(R.id.submit_btn);
		maxMoney = getIntent().getStringExtra("count");
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alipay = alipay_et.getText().toString().trim();
				account = account_et.getText().toString().trim();
				name = name_et.getText().toString().trim();
				unDecodeName = name;
				if (checkData()) {
					commitApply();
				}
			}
		});
	}

	private void commitApply() {
		try {
			// Encoding turns spaces into "+" and non-ASCII characters into %XX bytes so the name
			// fits in the query string; if it throws, the unencoded name is sent.
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getData();
	}

	private void getData() {
		// Only the name is encoded; the account and the amount typed into account_et (sent as
		// money) go in as entered.
		String requestUrl = UrlConstants.LESSON_WITHDRAW + "&mid="
				+ YiKaoApplication.getUserId_2() + "&username=" + name
				+ "&account=" + alipay + "&money=" + account;
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.show();
		RequestUtils.requesGet(requestUrl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						progressDialog.dismiss();
						if (response != null
								&& response.optBoolean("success")) {
							ToastUtil.showToast(getApplicationContext(),
									"提现将在3个工作日内到帐，请注意查收！");
							// The account and name are saved only on a first withdrawal, and later
							// screens prefill from the saved account.
							if (YiKaoApplication.isFirstWithdraw()) {
								YiKaoApplication.bindAccount(alipay);
								YiKaoApplication.bindPayUserName(unDecodeName);
							}
							finish();
						} else if (response != null
								&& !response.optBoolean("success")
								&& response.optInt("ecode") == -1) {
							// An ecode of -1 closes the screen without a toast; any other failure
							// leaves it open for another try.
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport error does not prove the request failed, so the toast points
						// to checking the result later and the screen stays open.
						progressDialog.dismiss();
						ToastUtil.showToast(getApplicationContext(),
								"网络异常，请稍后查看提现结果！");
					}
				});
	}

	/**
	 * Checks run in a fixed order and the first failure shows its toast and returns false; true
	 * needs a filled account, amount and name, an account shaped like an email or a mobile number,
	 * and 0 < amount <= balance.
	 */
	private boolean checkData() {
		boolean isFull = false;
		if (TextUtils.isEmpty(alipay)) {
			ToastUtil.showToast(getApplicationContext(), "请输入支付宝帐号！");
		} else if (TextUtils.isEmpty(account)) {
			ToastUtil.showToast(getApplicationContext(), "请输入提款金额！");
		} else if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(getApplicationContext(), "请输入收款人姓名！");
		} else {
			String str= "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
			Pattern mailPattern = Pattern.compile(str);
	        Pattern phonePattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	        Matcher mailMatcher=mailPattern.matcher(alipay);
	        Matcher phoneMatcher=phonePattern.matcher(alipay);
	        if (!mailMatcher.matches() && !phoneMatcher.matches()) {
				ToastUtil.showToast(getApplicationContext(), "请输入正确的支付宝帐号！");				
			} else {						
				try {
					// Example with balance "100": "150" fails as too high, "0" fails as not above
					// zero, "abc" throws and shows the must-be-a-number toast, "50" passes.
					if (Float.parseFloat(account) > Float.parseFloat(maxMoney)) {
						ToastUtil.showToast(getApplicationContext(), "帐户余额不足！");
					} else if(Float.parseFloat(account) <= 0){
						ToastUtil.showToast(getApplicationContext(), "提现金额必须大于0！");
					} else{
						isFull = true;
					}
				} catch (Exception e) {
					ToastUtil.showToast(getApplicationContext(), "金额必须是数字！");
				}	
			}
		}
		return isFull;
	}
}
