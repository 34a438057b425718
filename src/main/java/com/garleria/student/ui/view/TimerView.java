/*
 * Shows a running stopwatch as minutes, seconds and hundredths in a TextView it creates itself.
 * start records the wall-clock start and launches a thread that posts a message every 10 ms while
 * flag is true; the Handler computes elapsed time into end and rewrites the text. pause and stop
 * only clear flag, which ends the thread loop. pause also saves end into pauseTime, so a later
 * start adds it on top of the new elapsed time. An optional listener with a maximum stops the
 * clock when that maximum is reached.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TimerView extends LinearLayout {

    private TextView tv_time;
    /**
     * end holds the last elapsed value in milliseconds, pauseTime included, and is what the
     * getters return.
     */
    private long start, end;
    private boolean flag = false;
    private long pauseTime = 0;
    private long maxTime = 0;
    private Thread timeThread;
    private onMaxTimeListener listener;

    public TimerView(Context context) {
        super(context);
        initView();
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        tv_time = new TextView(getContext());
        tv_time.setText("00:00.00");
        tv_time.setTextColor(0xffe8e8e8);
        tv_time.setTextSize(22);
        addView(tv_time);
    }

    public void start() {
        // Each call starts a new thread; elapsed time is measured from this moment plus pauseTime.
        start = System.currentTimeMillis();
        flag = true;
        timeThread = new Thread(new TimeRunnable());
        timeThread.start();
    }

    public void setTextSize(float size) {
        tv_time.setTextSize(size);
    }

    public void pause() {
        flag = false;
        pauseTime = end;
    }

    public void stop() {
        // pauseTime is left as it was, so a later start resumes from the last paused total, not
        // from end.
        flag = false;
    }

    public void clear() {
        // Resetting start as well means a running clock keeps counting, but from zero.
        start = System.currentTimeMillis();
        pauseTime = 0;
        tv_time.setText("00:00.00");
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (flag) {
                // Started 5000 ms ago with pauseTime 3000, end is 8000, shown as 00:08.00.
                end = System.currentTimeMillis() - start + pauseTime;
                // A maxTime of 0 turns the limit off; on reaching it, end is clamped to maxTime
                // before being shown.
                if (listener != null && maxTime != 0 && end >= maxTime) {
                    listener.timeOut();
                    end = maxTime;
                    stop();
                }
                
                tv_time.setText(toTime(end));
            }
        }
    };

    /**
     * 
     * @param start
     * @return MM:ss.00
     */
    private String toTime(long start) {
        // 83456 ms gives 45 hundredths and 83 seconds, which splits into minute 1 and second 23:
        // 01:23.45. Minutes wrap at 60 because hours are not shown.
        long millisecond = (start % 1000) / 10;
        long second = start / 1000;
        long minute = second / 60;
        second %= 60;
        minute %= 60;
        return String.format("%02d:%02d.%02d", minute, second, millisecond);
    }

    private class TimeRunnable implements Runnable {

        @Override
        public void run() {
            // flag is written by the UI thread and read here, so the loop ends once pause or stop
            // has cleared it.
            while (flag) {
                try {
                    Thread.sleep(10);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 
     * @return 毫秒
     */
    public long getMilliSecondTime() {
        return end;
    }

    /**
     * 
     * @return 秒
     */
    public long getSecondTime() {
        return end / 1000;
    }

    /**
     * 获取固定格式String
     * @return MM:ss.00
     */
    public String getFixedTime() {
        // Returns the displayed text, so it matches the last Handler update, or 00:00.00 after
        // clear.
        return tv_time.getText().toString();
    }

    public void setOnMaxTimeListener(onMaxTimeListener listener, long maxTime) {
        this.listener = listener;
        this.maxTime = maxTime;
    }

    public interface onMaxTimeListener {
        public void timeOut();
    }
    
    /**
	 * 设置文字颜色
	 * 
	 * @param color
	 */
    public void setColor(int color){
    	tv_time.setTextColor(color);
    }
}
