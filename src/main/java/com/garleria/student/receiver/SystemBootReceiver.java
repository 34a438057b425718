/*
 * Logs system boot in a broadcast receiver and, in a nested service, checks hourly over Wi-Fi for
 * a new app version. Once the service is created, a background thread fetches the server's version
 * name and compares it with the installed one. When they differ, it downloads the APK to a fixed
 * cache path. The file is kept only if its package name and signatures match the installed app;
 * otherwise it is deleted. A kept file leads to a notification whose tap opens the system
 * installer on it.
 */
package com.garleria.student.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;

import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 接收来自系统的开机广播
 */
public class SystemBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This only writes a log line; nothing in onReceive starts UpdateService.
		LogUtils.showInfoLog("系统已开机，即将启动系统服务");
	}
	
	/**
	 * 执行下载耗时操作的服务
	 */
	public static class UpdateService extends Service {
		
		// 检测新版本的时间间隔:长达1小时
		private final int SLEEP_TIME = 1000 * 60 * 60;

		// 保存下载新版本至本地的全路径文件名
		private final String saveFileName = YiKaoApplication.GLOBAL_CACHE_DIR + "YiKaoJiuGuo.apk";

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			// The polling thread starts here rather than in onStartCommand, so repeated start
			// commands to a running service do not start extra threads.
			checkNewVersion();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			LogUtils.showInfoLog("系统更新服务已启动");

			// The superclass decides the restart behaviour.
			return super.onStartCommand(intent, flags, startId);
		}

		/**
		 * 开子线程长久轮询服务器，取到版本号，如果和本地的不同，就去下载
		 */
		private void checkNewVersion() {

			new Thread(new Runnable() {

				@Override
				public void run() {
					// The loop never exits, and the sleep comes after each check, so the first
					// check happens as soon as the thread starts and later ones about every
					// 3,600,000 ms.
					while (true) {

						// 如果是已连接WIFI，则检测新版本
						if (Util.isNetworkConnected(UpdateService.this)
								&& Util.getNetworkType(UpdateService.this) == ConnectivityManager.TYPE_WIFI) {

							// This is captured as final so the asynchronous response callback can
							// compare against it.
							final String currentVersionName = Util.getVersionName();

							String url = UrlConstants.GET_VERSION;

							RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(JSONObject response) {
											boolean success = response.optBoolean("success");
											if (success) {
												JSONObject data = response.optJSONObject("data");
												final String newVersionName = data.optString("version");

												// 去网上下载
												if (!currentVersionName.equals(newVersionName)) {
													HttpUtils_2 http = new HttpUtils_2();
													String url = data.optString("pathname");
													http.download(url, saveFileName, false, new RequestCallBack<File>() {

																@Override
																public void onSuccess(ResponseInfo<File> responseInfo) {
																	// The downloaded archive must carry this app's
																	// package name and signing certificates; any
																	// mismatch deletes the file and skips the
																	// notification.
																	if (!hasSameSignature(saveFileName)) {
																		new File(saveFileName).delete();
																		return;
																	}
																	// 通知用户
																	notifyUser(newVersionName);
																}

																// Failures are ignored; the next attempt comes after
																// the next hourly sleep.
																@Override
																public void onFailure(HttpException error, String msg) {

																}
															});
												}
											}
										}
									}, null);
						}

						try {
							Thread.sleep(SLEEP_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}

		/**
		 * Returns true only when the archive can be parsed, declares this app's package name and
		 * has a signature array equal to the installed one. Arrays.equals requires the same length
		 * and order, element by element.
		 */
		private boolean hasSameSignature(String apkPath) {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		private void notifyUser(String versionName) {

			android.app.Notification.Builder builder = Util.getNotificationBuilder("艺考就过有更新,最新版本:" + versionName,
					"最新版的艺考就过已在WIFI情况下为您准备就绪,点击安装");

			// 创建通知点击意图
			Uri uri = Uri.fromFile(new File(saveFileName));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// FLAG_ONE_SHOT lets this pending intent fire once. The fixed request code means every
			// update notification uses the same request code.
			PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 85616549, intent,
					PendingIntent.FLAG_ONE_SHOT);
			builder.setContentIntent(pIntent);

			// 发送通知
			@SuppressWarnings("deprecation")
			android.app.Notification notification = builder.getNotification();
			Util.sendNotification(notification);
		}
	}
}
