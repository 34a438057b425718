package com.garleria.student.support.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;

import org.json.JSONObject;

/**
 * Picks a date starting from initDate ("yyyy年M月d日"), shows the choice in a TextView and saves
 * it to the user's info as param + "yyyy-MM-dd" (e.g. "&birthday=").
 */
public class DatePickDialogUtil {

	private Activity activity;
	private int initYear, initMonth, initDay;

	public DatePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		try {
			initYear = Integer.parseInt(initDate.substring(0, initDate.indexOf("年")));
			initMonth = Integer.parseInt(initDate.substring(initDate.indexOf("年") + 1, initDate.indexOf("月")));
			initDay = Integer.parseInt(initDate.substring(initDate.indexOf("月") + 1, initDate.indexOf("日")));
		} catch (Exception e) {
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			initYear = calendar.get(java.util.Calendar.YEAR);
			initMonth = calendar.get(java.util.Calendar.MONTH) + 1;
			initDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);
		}
	}

	/**
	 * Shows the picker. On "set" the TextView shows the date and the edit-user-info request is
	 * sent; requestIndex tells the caller's operations apart and is logged with the request.
	 */
	public void dateTimePicKDialog(final TextView textView, final String param, final int requestIndex) {
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				int month = monthOfYear + 1;
				textView.setText(year + "年" + month + "月" + dayOfMonth + "日");
				String date = String.format(java.util.Locale.US, "%04d-%02d-%02d", year, month, dayOfMonth);
				String url = UrlConstants.EDID_USER_INFO + "&mid=" + YiKaoApplication.getUserId_2() + param + date;
				LogUtils.showInfoLog("DatePickDialogUtil", requestIndex + " " + url);
				RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null && response.optBoolean("success")) {
							ToastUtil.showToast(activity, "操作成功");
						}
					}
				}, null);
			}
		}, initYear, initMonth - 1, initDay).show();
	}
}
