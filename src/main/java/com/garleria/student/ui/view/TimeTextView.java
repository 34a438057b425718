/*
 * Shows a countdown as HH:mm:ss followed by a fixed suffix, updated about once a second by a
 * Handler on the thread that created the view. start stores the starting hour, minute and second
 * and posts the first message one second later. Each message counts down one second, reports the
 * values to an optional TimeProgressCallback, rewrites the text and posts the next message while
 * running. stop clears the flag and removes pending messages.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TimeTextView extends TextView {

	private String TAG = this.getClass().getSimpleName();
	private int mCurrHour;
	private int mCurrSecond;
	private int mCurrMinute;
	private boolean mRunningFlag = false;
	private Context mContext;

	public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeTextView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setGravity(Gravity.CENTER_VERTICAL);
		mContext = getContext();
	}

	public void setTimeCallback(TimeProgressCallback mCallback) {
		this.mCallback = mCallback;
	}

	public void start(int hour, int minute, int second) {
		this.mCurrHour = hour;
		this.mCurrMinute = minute;
		this.mCurrSecond = second;

		mRunningFlag = true;
		// The text is not set until this first message runs, one second after start.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	public void stop() {
		mRunningFlag = false;
		// Removing queued messages keeps a pending tick from running after stop.
		mHandler.removeMessages(0);
	}

	/**
	 * A Handler built without a Looper binds to the creating thread's Looper, so setText here runs
	 * on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Borrowing sets seconds to 60 so the decrement below lands on 59; a start of
				// 01:00:00 becomes 00:59:59 on the first tick.
				if (mCurrSecond == 0) {
					if (mCurrMinute > 0) {
						mCurrMinute--;
						mCurrSecond = 60;
					} else if (mCurrMinute == 0) {
						if (mCurrHour == 0) {
							// At 00:00:00 the flag goes false, so there is no decrement, onEnd
							// follows the final onProgress and no further message is posted.
							mRunningFlag = false;
						} else {
							mCurrHour--;
							mCurrMinute = 60 - 1;
							mCurrSecond = 60;
						}
					}
					
				}
				if(mRunningFlag) {
					mCurrSecond--;
				}
				
				if(mCallback != null) {
					mCallback.onProgress(mCurrHour, mCurrMinute, mCurrSecond);
					
					if(!mRunningFlag) {
						mCallback.onEnd();
					}
				}
				
				// The text is rewritten whether or not a callback is set.
				setText(String.format("%02d",mCurrHour)+":"+String.format("%02d",mCurrMinute)+":"+String.format("%02d",mCurrSecond) +" 开启");
			}

			if (mRunningFlag) {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		};
	};
	
	private TimeProgressCallback mCallback;
	public interface TimeProgressCallback {
		
		/**
		 * 进度回调
		 * @param currHour 当前小时
		 * @param currMin 当前分钟
		 * @param currSec 当前秒
		 */
		public void onProgress(int currHour, int currMin, int currSec);
		
		/**
		 * 时间结束回调
		 */
		public void onEnd();
	}

}
