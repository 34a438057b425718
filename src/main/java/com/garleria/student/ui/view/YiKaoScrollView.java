/*
 * Passes each scroll change from the framework's onScrollChanged to an optional listener, after
 * the ScrollView's own handling, together with itself and the new and old offsets.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll position change to its listener.
 */
public class YiKaoScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	/**
	 * Only one listener is kept; setting another replaces it, and null stops the reports.
	 */
	private ScrollViewListener scrollViewListener;

	public YiKaoScrollView(Context context) {
		super(context);
	}

	public YiKaoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
