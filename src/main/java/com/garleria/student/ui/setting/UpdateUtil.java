/*
 * Starts the update service. It also stores the last version code seen in preferences, so a newly
 * installed version can be detected.
 */
package com.garleria.student.ui.setting;

import android.content.Context;
import android.content.Intent;

import com.garleria.lib.utils.LogUtils;
import com.garleria.student.receiver.SystemBootReceiver;
import com.garleria.student.support.utils.PrefHelper;
import com.garleria.student.support.utils.Util;

/**
 * 版本更新相关
 */
public class UpdateUtil {

	private static final String TAG = "UpdateUtil";

	/**
	 * 上次导入本地数据库时的版本号
	 */
	private static final String KEY_LAST_VERSION_CODE = "last_version_code";

	/**
	 * 静默更新：启动更新服务，在WIFI下检测并下载新版本，下载完成后通知用户安装
	 */
	public static void silentUpdate(Context context) {
		LogUtils.showInfoLog(TAG, "silent update");
		context.startService(new Intent(context, SystemBootReceiver.UpdateService.class));
	}

	/**
	 * 应用版本是否变化（安装了新版本），变化时需要重新导入本地数据库。
	 * 每次调用都会记录当前版本号。
	 */
	public static boolean isNeedUpdate(Context context) {
		int currentVersionCode = Util.getVersionCode();
		// A missing stored value reads as 0, so the first run after install reports a change.
		int lastVersionCode = PrefHelper.getInt(context, KEY_LAST_VERSION_CODE, 0);
		// The stored code is written only when it differs: with 12 stored and 13 current, 13 is
		// stored and true is returned, and the next call returns false.
		if (currentVersionCode != lastVersionCode) {
			PrefHelper.putInt(context, KEY_LAST_VERSION_CODE, currentVersionCode);
			return true;
		}
		return false;
	}
}
