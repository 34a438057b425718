/*
 * Callback contract for a custom scroll view: it forwards touch events and reports where scrolling
 * ended, with the new and old offsets.
 */
package com.garleria.student.ui.global.listener;

import android.view.MotionEvent;

import com.garleria.student.ui.global.CustomScrollView;

public interface CustomScrollViewListener {
	 boolean onTouchEvent(MotionEvent event);
	 void onScrollEnded(CustomScrollView scrollView, int x, int y, int oldX, int oldy);
}
