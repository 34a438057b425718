/*
 * A ScrollView that passes its touch events and scroll changes to one optional listener. The
 * listener only observes: touch handling still goes to ScrollView, and nothing happens while no
 * listener is set.
 */
package com.garleria.student.ui.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.garleria.student.ui.global.listener.CustomScrollViewListener;

/**
 * A ScrollView that hands its touch events and every scroll change to a CustomScrollViewListener.
 */
public class CustomScrollView extends ScrollView {

	private CustomScrollViewListener listener;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCustomScrollViewListener(CustomScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The listener sees each event but cannot consume it, since the return value always comes
		// from super.
		if (listener != null) {
			listener.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		// Runs on every scroll change, not only when scrolling stops; the listener gets the new
		// and old offsets and this view.
		super.onScrollChanged(x, y, oldX, oldY);
		if (listener != null) {
			listener.onScrollEnded(this, x, y, oldX, oldY);
		}
	}
}
