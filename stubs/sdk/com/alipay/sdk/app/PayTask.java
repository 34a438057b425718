// Stand-in for the Alipay SDK's PayTask. There is no pay service here: every payment answers unpaid,
// in the SDK's result form (resultStatus 6001, the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
