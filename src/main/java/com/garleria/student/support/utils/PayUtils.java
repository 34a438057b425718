/*
 * Places an order on the server, then hands it to Alipay or WeChat Pay. doPay shows a progress
 * dialog, and requestOrder fetches the order from orderUrl plus the payby parameter. On success,
 * the returned data object goes to aliPay or wxPay depending on payBy. genWxQrCode sends the same
 * order request but posts a WxPayBean to the handler instead of paying. The context, dialog and
 * handler are shared by all these callbacks, and the order-failure and missing-WeChat paths
 * dismiss the dialog and show a toast.
 */
package com.garleria.student.support.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.WxPayBean;
import com.garleria.student.support.network.RequestUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * 支付工具：先向服务器下单（orderUrl 加上支付方式 payby），再把订单交给支付宝或微信支付。
 * 支付宝的支付结果以 what = SDK_PAY_FLAG 发给 handler（obj 为支付宝返回的结果串，用 PayResult 解析）；
 * 微信支付的结果由微信回调页面广播；微信扫码支付的二维码以 what = WX_QR_CODE_FLAG 发给 handler（obj 为 WxPayBean）。
 */
public class PayUtils {

	private static final String TAG = "PayUtils";

	/** 支付宝 */
	public static final int PAY_BY_ALIPAY = 3;
	/** 微信 */
	public static final int PAY_BY_WXPAY = 4;

	/** 支付宝支付结果 */
	public static final int SDK_PAY_FLAG = 1;
	/** 微信扫码支付的二维码 */
	public static final int WX_QR_CODE_FLAG = 5;

	private Context context;
	/** 下单地址 */
	private String orderUrl;
	private String title;
	private String describe;
	private String price;
	/**
	 * Gets SDK_PAY_FLAG from the Alipay worker thread and WX_QR_CODE_FLAG from the order callback;
	 * the Handler delivers both on its own looper's thread.
	 */
	private Handler handler;
	/**
	 * Created lazily by showDialog and reused for later orders; it stays null if no order was ever
	 * placed from a live Activity.
	 */
	private ProgressDialog dialog;

	/**
	 * @param vtype 课程类型（1 普通课，2 spoc课程），已包含在下单地址中
	 */
	public PayUtils(Context context, String orderUrl, String title, String describe, String price,
			Handler handler, String vtype) {
		this.context = context;
		this.orderUrl = orderUrl;
		this.title = title;
		this.describe = describe;
		this.price = price;
		this.handler = handler;
	}

	/**
	 * 下单并支付
	 *
	 * @param orderKey 服务器返回的订单号的键名
	 * @param payBy    支付方式：3 支付宝，4 微信
	 */
	public void doPay(final String orderKey, final int payBy) {
		showDialog();
		requestOrder(payBy, new OrderListener() {
			@Override
			public void onOrder(JSONObject data) {
				String orderId = data.optString(orderKey);
				// Any payBy other than PAY_BY_WXPAY goes to Alipay, not only PAY_BY_ALIPAY.
				if (payBy == PAY_BY_WXPAY) {
					wxPay(data);
				} else {
					aliPay(orderId);
				}
			}
		});
	}

	/**
	 * 下单并取得微信扫码支付的二维码，结果以 what = WX_QR_CODE_FLAG 发给 handler
	 *
	 * @param orderKey 服务器返回的订单号的键名
	 * @param payBy    支付方式（4 微信）
	 */
	public void genWxQrCode(final String orderKey, int payBy) {
		// No progress dialog is shown here, so the dismissDialog calls on failure have no effect
		// unless a dialog from an earlier doPay is still showing.
		requestOrder(payBy, new OrderListener() {
			@Override
			public void onOrder(JSONObject data) {
				// code_url is the QR content sent by the server, and orderKey names the order id
				// field in the same data object.
				WxPayBean wxPayBean = new WxPayBean(data.optString("code_url"), data.optString(orderKey));
				Message message = handler.obtainMessage(WX_QR_CODE_FLAG, wxPayBean);
				handler.sendMessage(message);
			}
		});
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void showDialog() {
		// The dialog is skipped for a non-Activity or finishing context, because a dialog needs a
		// live Activity window; the order request still goes ahead without it.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setMessage("正在提交订单...");
				dialog.setCancelable(false);
			}
			dialog.show();
		}
	}

	private interface OrderListener {
		void onOrder(JSONObject data);
	}

	/**
	 * 向服务器下单，成功时把 data 交给 listener
	 */
	private void requestOrder(int payBy, final OrderListener listener) {
		// orderUrl must already contain a query string, because payby is appended with '&'; for
		// example, payBy 3 appends "&payby=3".
		String url = orderUrl + "&payby=" + payBy;
		LogUtils.showInfoLog(TAG, "order url = " + url);
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// The order goes ahead only when the success flag is true and a data object is
				// present; a missing or empty message falls back to the generic failure text.
				if (response.optBoolean("success") && data != null) {
					listener.onOrder(data);
				} else {
					dismissDialog();
					String message = response.optString("message");
					ToastUtil.showToast(context, message.length() > 0 ? message : "下单失败，请重试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				ToastUtil.showToast(context, "下单失败，请重试");
			}
		});
	}

	/**
	 * 支付宝支付：订单信息交给支付宝，支付结果发给 handler
	 */
	private void aliPay(String orderId) {
		// Each value is wrapped in double quotes and written as a key="value" pair, with pairs
		// joined by '&'.
		final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + title + "\"&body=\"" + describe
				+ "\"&total_fee=\"" + price + "\"";
		// PayTask.pay blocks until the user leaves the Alipay screen, so it runs on its own thread
		// and reports back only through the handler. Context must be an Activity here for the
		// cast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				String result = payTask.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
		// Runs as soon as the thread starts, not when payment ends, so the dialog closes while
		// Alipay takes over.
		dismissDialog();
	}

	/**
	 * 微信支付：用服务器返回的预支付信息调起微信，结果由微信回调页面广播
	 */
	private void wxPay(JSONObject data) {
		IWXAPI api = YiKaoApplication.getWXAPI();
		// Both checks must pass, WeChat installed and its API supported, before any request is
		// sent.
		if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
			dismissDialog();
			ToastUtil.showToast(context, "没有安装微信");
			return;
		}
		PayReq req = new PayReq();
		// The fields come straight from the server's prepay data under its lowercase keys;
		// optString turns any absent key into an empty string.
		req.appId = data.optString("appid");
		req.partnerId = data.optString("partnerid");
		req.prepayId = data.optString("prepayid");
		req.nonceStr = data.optString("noncestr");
		req.timeStamp = data.optString("timestamp");
		req.packageValue = data.optString("package");
		req.sign = data.optString("sign");
		api.sendReq(req);
	}
}
