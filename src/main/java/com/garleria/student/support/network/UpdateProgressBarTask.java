/*
 * Counts from 0 up to a target on a background thread, publishing each step to a Callback on the
 * UI thread every 10 ms. After that it calls onStop. stopPlay ends the count early, yet the target
 * is still published once at the end.
 */
package com.garleria.student.support.network;

import android.os.AsyncTask;

/**
 * 更新进度条在异步线程中
 *
 */
public class UpdateProgressBarTask extends AsyncTask<Integer,Integer,Void>{

	/**
	 * Set at the start of doInBackground and cleared by stopPlay, and the loop checks it before
	 * every step.
	 */
	private boolean runFlag;
	private Callback callback;
	
	/**
	 * 更新接口的构造函数
	 * @param callback
	 */
	public UpdateProgressBarTask(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * 子线程执行的方法,每隔10毫秒进行更新
	 */
	@Override
	protected Void doInBackground(Integer... params) {
		runFlag = true;
		// execute must be given at least one Integer, the target value.
		int proNum = params[0];
		
		// The bound is inclusive, so a target of 50 gives 51 steps, about half a second.
		for (int i = 0; i <=proNum; i++) {
			if (!runFlag) {
				break;
			}
			publishProgress(i,100);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}
		}
		
		// Runs even after stopPlay, so the callback always ends on the target value.
		publishProgress(proNum,100);
		return null;
	}
	
	/**
	 * 停止线程
	 */
	public void stopPlay() {
		runFlag = false;
	}
	
	/**
	 * 进度条更新
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		callback.onProgressUpdate(values[0]);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		callback.onStop();
	}
	public interface Callback {
		/**
		 * 进度改变
		 * @param progress 当前的进度
		 */
		void onProgressUpdate(int progress);
		/**
		 * 线程中止
		 */
		void onStop();
	}
}
