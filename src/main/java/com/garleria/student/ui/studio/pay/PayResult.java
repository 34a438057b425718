/*
 * Splits the raw result on semicolons and keeps the text inside the braces of each known key; an
 * empty input leaves all three fields null.
 */
package com.garleria.student.ui.studio.pay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// resultStatus is tested before result because it also starts with "result".
			if (item.startsWith("resultStatus")) {
				resultStatus = gatValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = gatValue(item, "result");
			} else if (item.startsWith("memo")) {
				memo = gatValue(item, "memo");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between the opening brace after the key and the last closing brace, so
		// "memo={ok}" gives "ok".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
