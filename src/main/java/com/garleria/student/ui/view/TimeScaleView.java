/*
 * Draws a thin colored bar that shrinks from full screen width toward zero over a countdown.
 * initView adds one child View sized by shared layout params. setTime sets the total and the tick
 * interval. start refills the bar and runs a CountDownTimer whose onTick scales the width by the
 * share of time left; onFinish hides the bar. stop cancels the timer, and reStart builds a new one
 * from leftTime, which each tick lowers by one interval.
 */
package com.garleria.student.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class TimeScaleView extends LinearLayout{

	private View view;
	private float viewInitWidth; // view的初始宽度
	private int width;// 屏幕宽度
	private LinearLayout.LayoutParams layoutParams;
	private long millisInFuture;// 总时间
	private long countDownInterval;// 减少的时间
	private int reduceWidth;// 每次减少的宽度
	private long leftTime;
	private TimeCount timeCount;


	public TimeScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TimeScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TimeScaleView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		setBackgroundColor(Color.WHITE);
		// The cast requires the context to be an Activity; the display width in pixels is read
		// once here and used as the full bar width.
		width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		view = new View(context);
		view.setBackgroundColor(0xff24a2fe);
		addView(view);
		// addView gave the child LinearLayout.LayoutParams, so this cast holds; this one params
		// object is edited and reapplied by every later size change.
		layoutParams = (LayoutParams) view.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = dip2px(5);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		view.setLayoutParams(layoutParams);
		// The bar stays hidden until start makes it visible.
		view.setVisibility(View.INVISIBLE);
	}
	
	public void setHeightPx(int height){
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}
	
	public void setViewColor(int color){
		view.setBackgroundColor(color);
	}
	
	public void setHeightDp(float height){
		layoutParams.height = dip2px(height);
		view.setLayoutParams(layoutParams);
	}
	
	public int dip2px(float dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; 5 dp at density 1.5 gives 7.5
		// + 0.5 = 8.0, so 8 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 设置总时间
	 * @param millisInFuture 总时间
	 * @param countDownInterval 减少的时间
	 */
	public void setTime(long millisInFuture,long countDownInterval){
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}
	
	public void start(){
		view.setVisibility(View.VISIBLE);
		layoutParams.width = width;
		view.setLayoutParams(layoutParams);
		// 默认时间两分钟，每个间隔减少一个像素
		if(countDownInterval==0){
			// With no interval set, this also replaces any total from setTime, and the interval
			// becomes two minutes divided by the width; on a 1080 px screen that is 120000 / 1080
			// = 111 ms, so about one pixel per tick.
			millisInFuture = 2*1000*60;// 总共时间为两分钟
			countDownInterval = millisInFuture/width;
		}
		leftTime = millisInFuture;
		viewInitWidth = width;
		timeCount = new TimeCount(millisInFuture, countDownInterval);
		reduceWidth = 1;
		timeCount.start();
	}
	
	public void stop(){
		timeCount.cancel();
	}
	
	public void reStart(){
		view.setVisibility(View.VISIBLE);
		// onTick still divides by the original millisInFuture, so the bar continues from the width
		// it had when stopped rather than refilling.
		timeCount = new TimeCount(leftTime, countDownInterval);
		timeCount.start();
	}
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			view.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			/*
			 * 根据剩余时间所占总时间的比例平滑减少view的宽度
			 */
			float percent = millisUntilFinished/(float)millisInFuture;
			// With 120000 ms total, 60000 ms left and a 1080 px starting width, percent is 0.5 and
			// the width becomes 540.
			layoutParams.width = (int) (viewInitWidth * percent);
			if (layoutParams.width >= 0) {
				view.setLayoutParams(layoutParams);
			}
			// leftTime counts delivered ticks rather than copying millisUntilFinished, and reStart
			// resumes from this value.
			leftTime -= countDownInterval;
		}
	}
}
