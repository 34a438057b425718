package com.garleria.student.ui.global;

import android.content.Context;
import android.util.AttributeSet;

import me.maxwin.view.XListView;

/**
 * An XListView as tall as all its rows, so it can sit inside a scrolling parent.
 */
public class NestedXListView extends XListView {

	public NestedXListView(Context context) {
		super(context);
	}

	public NestedXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestedXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
