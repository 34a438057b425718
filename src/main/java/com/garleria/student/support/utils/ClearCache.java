/*
 * Asks the user to confirm, then wipes cached data on a background thread. It clears the image
 * loader's disk and memory caches, deletes all chat conversations, and removes the files directly
 * inside the app's global cache directory. Toasts report when the work starts and, from
 * onPostExecute on the main thread, when it ends.
 */
package com.garleria.student.support.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.ui.setting.SettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ClearCache {
	/**
	 * 清除缓存
	 * 
	 * @param context
	 */
	 static public void clean(final Context context) {
		new AlertDialog.Builder(context).setTitle("清除缓存")
		.setMessage("根据缓存文件的大小，清理时间从几秒到几分钟不等，请耐心等待。")
		.setPositiveButton("清除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ToastUtil.showToast(context, "缓存清理中,请稍候");
				new AsyncTask<Void, Void, Void>() {
					// Fetched when onClick builds the task object, before execute starts the
					// background work.
					ImageLoader imageLoader = YiKaoApplication.getImageLoaderInstance();

					@Override
					protected Void doInBackground(Void... params) {
						imageLoader.clearDiscCache();
						imageLoader.clearMemoryCache();
						// 删除聊天记录
						EMChatManager.getInstance().deleteAllConversation();
						
						File file = new File(YiKaoApplication.GLOBAL_CACHE_DIR);
						if (file.isDirectory()) {
							File[] childFile = file.listFiles();
							// Only direct children are deleted; File.delete leaves a non-empty
							// subdirectory in place.
							for (File file2 : childFile) {
								file2.delete();
							}
							if (context instanceof SettingActivity) {
								((SettingActivity) context).refreshCacheSize();
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						ToastUtil.showToast(context, "清理成功");
					}
				}.execute();

			}
		}).setNegativeButton("取消", null).create().show();
	}

}
