/*
 * A GridView that lays out every row at full height instead of scrolling itself, so that an
 * enclosing ScrollView does all the scrolling.
 */
package com.garleria.student.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for use inside a ScrollView.
 */
public class ScrollViewToGridView extends GridView {

	public ScrollViewToGridView(Context context) {
		super(context);
	}

	public ScrollViewToGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewToGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two so the size fits in the bits MeasureSpec keeps beside its mode.
		// AT_MOST with this huge bound lets the grid measure all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
