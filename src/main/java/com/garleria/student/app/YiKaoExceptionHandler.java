/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed, logs
 * each crash with the thread name and stack trace, then passes it on to the handler installed
 * before, if there was one.
 */
package com.garleria.student.app;

import android.util.Log;

import com.garleria.lib.utils.LogUtils;

/**
 * 全局未捕获异常处理：创建时把自己设为默认处理器，记录崩溃日志后交回系统原来的处理器。
 */
public class YiKaoExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "YiKaoExceptionHandler";

	private final Thread.UncaughtExceptionHandler defaultHandler;

	public YiKaoExceptionHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.showErrorLog(TAG, "thread " + thread.getName() + " crashed: " + Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
