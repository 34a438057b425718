package com.garleria.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.SpocDownloadManager;
import com.garleria.student.support.utils.Util;
import com.lidroid.xutils.http.HttpHandler;

public class NetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Util.getProcessName(android.os.Process.myPid()).equals(
				YiKaoApplication.getInstance().getPackageName())) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetInfo = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (TextUtils.isEmpty(YiKaoApplication.getUserId_2())) {
				System.out.println("没有登录");
				stopDownloadTask();
			} else {
				System.out.println("重置下载状态");
				if (wifiNetInfo.isConnected()) {
					if (YiKaoApplication.downLoadList.size() == 0) {
						YiKaoApplication.putWifiState(true);
						System.out.println("wifi连接成功");
						SpocDownloadManager.getInstance()
								.ContinueUnFinishedTask();
					}
				} else {
					YiKaoApplication.putWifiState(false);
					stopDownloadTask();
				}
			}
		}
	}

	private void stopDownloadTask() {
		for (HttpHandler handler : YiKaoApplication.downLoadList) {
			handler.cancel();
		}
		YiKaoApplication.downLoadList.clear();
	}

}
