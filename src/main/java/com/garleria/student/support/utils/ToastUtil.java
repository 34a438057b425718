/*
 * Shows a short toast through the application context, and quietly does nothing for a null context
 * or empty text.
 */
package com.garleria.student.support.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 统一的短提示。空文字不提示。
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
