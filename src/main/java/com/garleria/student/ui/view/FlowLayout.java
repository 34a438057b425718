package com.garleria.student.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the library FlowLayout, which holds the code.
 */
public class FlowLayout extends com.garleria.lib.view.FlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
