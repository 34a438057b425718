// Stand-in for the Umeng analytics SDK's MobclickAgent: counts nothing and sends nothing; online config answers empty.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** There is no online config, so the listener is never called. */
	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
