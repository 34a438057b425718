/*
 * Shows the order confirmation screen for a lesson, then starts payment or a QR-code share for it.
 * The screen reads the lesson id, parent id, price and type from the launching intent, fetches the
 * lesson details, and shows them with a note that depends on the type. Confirming either hands a
 * built order URL to PayUtils or opens the share screen, depending on the pay method picked in the
 * dialog. handleMessage turns payment result messages into success, pending or failure screens,
 * and a broadcast receiver closes the screen after a WeChat callback. initView must run before
 * initEvents, and goPay does nothing until getData has filled lessonBean.
 */
package com.garleria.student.ui.lesson;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Lesson;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.PayUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.studio.pay.PayResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LessonOrderActivity extends CustomActionBarActivity implements View.OnClickListener,Handler.Callback {
	private RelativeLayout rl_pay_method;
	private RadioGroup rg_pay_method;
	private LinearLayout ll_lesson;
	private TextView tv_dopay, tv_money, tv_all, tv_pay_method, tv_mark;
	private RadioButton rb_wxpay;
	private Lesson lessonBean;
	private String lessonID;
	private String price;
	private String parentId;

	/** 单条电话课 */
	public static final int PHONE_LESSON = 1;
	/** spoc 整套 */
	public static final int SPOC_SET = 2;
	/** spoc 单次 */
	public static final int SPOC_ONCE = 3;

	/** 1-单条电话课，2-spoc整套，3-spoc单次 */
	private int flag;
	private LessonViewCreator creator;
	private PayUtils payUtils;
	private Handler payHandler;
	/**
	 * Sent as the isall order parameter and passed to the share screen; it stays 0 unless the
	 * server response arrives for a SPOC_SET order, which sets it to 1.
	 */
	private int isall = 0;
	/**
	 * The launching intent; initEvents reads the extras written by newIntent from it.
	 */
	private Intent data;
	/**
	 * Registered in initEvents and unregistered in onDestroy; the field is nulled there so it is
	 * only unregistered once.
	 */
	private WxPayBackReceiver receiver;

	/**
	 * The extra keys here must match those read in initEvents; type should be one of PHONE_LESSON,
	 * SPOC_SET or SPOC_ONCE, since a missing type reads as 0 and matches no branch.
	 */
	public static Intent newIntent(String id, String parentId, String price,int type) {
		Log.i("price", "price = " + price);
		Intent intent = new Intent(YiKaoApplication.getInstance(), LessonOrderActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("other_id", parentId);
		intent.putExtra("price", price);
		intent.putExtra("type",type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_order);
		// Created before the views so it already exists when goPay passes it to PayUtils.
		payHandler = new BuyLessonActivity.PayHandler(this);
		// initEvents writes to tv_money, tv_all and tv_mark, so the views must be bound first.
		initView();
		initEvents();
	}

	private void initEvents() {
		receiver = new WxPayBackReceiver();
		IntentFilter filter = new IntentFilter("com.garleria.student.lessonorder.finish");
		registerReceiver(receiver, filter);

		data = getIntent();
		lessonID = data.getStringExtra("id");
		parentId = data.getStringExtra("other_id");
		price = data.getStringExtra("price");
		flag = data.getIntExtra("type",0);

		creator = new LessonViewCreator(this);

		// A missing price extra is concatenated as the text "null".
		tv_money.setText(""+price);
		tv_all.setText(""+price);

		// Phone lessons (PHONE_LESSON) get their note at once; the SPOC notes need lesson counts
		// from the server, so they are set in getData's response.
		if(flag == 1){
			tv_mark.setText("备注：私信沟通不计费");
		}
		rl_pay_method.setOnClickListener(this);

		getData();

		tv_dopay.setOnClickListener(this);
	}

	private void initView() {
		ll_lesson = (LinearLayout) findViewById(R.id.ll_lesson);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		rl_pay_method = (RelativeLayout) findViewById(R.id.rl_pay_method);
		tv_pay_method = (TextView) findViewById(R.id.tv_pay_method);
		rg_pay_method = (RadioGroup) findViewById(R.id.rg_pay_method);
		rb_wxpay = (RadioButton) findViewById(R.id.rb_wxpay);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_dopay = (TextView) findViewById(R.id.tv_dopay);

		// Hides the WeChat option when the app is absent or too old for its API.
		if (!YiKaoApplication.getWXAPI().isWXAppInstalled() || !YiKaoApplication.getWXAPI().isWXAppSupportAPI()) {
			rb_wxpay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_pay_method : // 选择支付方式
				choosePayMethod();
				break;

			case R.id.tv_dopay : // 确认下单
				// The radio group is shown when the first pay method is chosen in choosePayMethod;
				// when it is hidden, confirming shares a QR code with the lesson, price and isall
				// and closes this screen.
				if (rg_pay_method.getVisibility() == View.VISIBLE) {
					goPay();
				} else{
					startActivity(ShareQrCodeActivity.newIntent(lessonBean,price,isall));
					finish();
				}
				break;
			default :
				break;
		}

	}

	private void goPay() {

		// lessonBean is set only by a successful getData response, so tapping before it arrives
		// does nothing.
		if (lessonBean != null) {

			String name = "";
			String title = "";
			// If encoding throws, name and title stay empty in the URL.
			try {
				name = URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8");
				title = URLEncoder.encode(lessonBean.title, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The order carries the price from the intent, the lesson's teacher and vtype, and
			// isall, which is 1 for a full SPOC set.
			String url = UrlConstants.LESSON_BUY + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" + lessonBean.id
					+ "&title=" + title + "&eachtime=" + lessonBean.eachtime + "&username=" + name + "&ordprice="
					+ price + "&uid=" + lessonBean.member.teacherid + "&remarks=&vtype=" + lessonBean.vtype + "&isall="
					+ isall + "&parentid=" + parentId;

			payUtils = new PayUtils(this, url, lessonBean.title, lessonBean.describe, price, payHandler, lessonBean.vtype);
			payUtils.doPay("ordid", getPayBy());

		}

	}

	/**
	 * Returns 4 when the WeChat button is checked and 3 for any other button or none. It also
	 * stores lessonBean application-wide in the WeChat case, so the receiver's call repeats that
	 * store.
	 */
	private int getPayBy() {
		int payBy = 3;

		switch (rg_pay_method.getCheckedRadioButtonId()) {
			case R.id.rb_wxpay :
				payBy = 4;
				YiKaoApplication.setLesson(lessonBean);
				break;
		}

		return payBy;
	}

	private void choosePayMethod() {
		final String[] methodsArray = getResources().getStringArray(R.array.pay_method);
		AlertDialog.Builder builder = DialogTools.getAlertDialog(this, methodsArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_pay_method.setText(methodsArray[which]);

				// Index 0 shows the in-app payment choices and index 1 hides them, which makes
				// confirming open the QR share. Other indexes only change the label.
				if (which == 0) {
					rg_pay_method.setVisibility(View.VISIBLE);
				} else if (which == 1) {
					rg_pay_method.setVisibility(View.GONE);
				}

				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Loads the lesson shown on this screen, and for SPOC orders sets isall and the note. The
	 * loading dialog is closed on both outcomes; a response with success false closes it silently
	 * and leaves lessonBean null.
	 */
	protected void getData() {
		showLoadingDialog();
		String url = UrlConstants.ORD_DETAIL + "&id=" + lessonID + "&parentid=" + parentId + "&mid="
				+ YiKaoApplication.getUserId_2();

		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if (response.optBoolean("success")) {
					Gson gson = new Gson();
					lessonBean = gson.fromJson(response.optString("data").toString(), Lesson.class);
					ll_lesson.addView(creator.createLessonView(lessonBean, null));
					if (flag == SPOC_SET) {
						isall = 1;
						// A null, empty or "0" bought count gives the generic note; otherwise, for
						// example, numbers 10 and count "3" give the note with 10 lessons, 3
						// already bought.
						if(lessonBean.isbuycourses!=null&&!TextUtils.isEmpty(lessonBean.isbuycourses.count)&&!lessonBean.isbuycourses.count.equals("0")){
							tv_mark.setText("备注：共计"+lessonBean.numbers+"次课程，已经购买"+lessonBean.isbuycourses.count+"次");
						}else{
							tv_mark.setText("备注：共计"+lessonBean.numbers+"次课，后续课程更新将随时通知");
						}
					}else if(flag == SPOC_ONCE){
						tv_mark.setText("备注：课程购买后7天内，您的提问将获得教师优先点评");
					}
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				toast("数据请求失败,请重试");
			}
		}, mTagString);
	}

	private class WxPayBackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only if WeChat is still the checked method; any other selection keeps the
			// screen open after the dialog is dismissed.
			payUtils.dismissDialog();
			if (getPayBy() == 4) {
				LessonOrderActivity.this.finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean result = true ;
		switch (msg.what) {
			case 1 :
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// The ordered price is copied onto the lesson before it is passed to the success
				// screen.
				lessonBean.price = price;
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					if(lessonBean.vtype.equals("1")){
						// 普通课极速支付
						Intent intent = new Intent(this, BuyLessonSuccessActivity.class);
						intent.putExtra("lesson", lessonBean);
						intent.putExtra("teacherID", lessonBean.member.teacherid);
						startActivity(intent);
					}else if(lessonBean.vtype.equals("2")){
						// spoc课程
						startActivity(SpocBuySuccessActivity.newIntent());
					}
					// Success refreshes the lesson detail screen and broadcasts the new-lesson
					// action even when vtype is neither "1" nor "2" and no success screen opens.
					TelephoneLessonDetailActivity.refresh();
					sendBroadcast(new Intent("com.garleria.student.action.newLesson"));
				} else {
					// 判断resultStatus
					// 为非"9000"则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						startActivity(SpocPayFailedActivity.newIntent());
					}
				}
				// The screen closes on every what-1 outcome, including the pending "8000" status.
				finish();
				break;

			case 2 :
				Toast.makeText(this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				result = false;
		}
		return result;
	}
}
