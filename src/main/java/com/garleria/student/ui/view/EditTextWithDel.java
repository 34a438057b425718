/*
 * Adds a tap-to-clear icon to a text field. A text watcher calls updateDeleteIcon after each edit,
 * and that method puts the drawable from setDeleteRes in the right compound slot only while the
 * text is non-empty. onTouchEvent treats a finger lift inside the icon's strip at the right edge
 * as a clear. Nothing shows until setDeleteRes runs, because the drawable starts as null.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a delete icon at its right end while it holds text; tapping the icon
 * clears the text.
 */
public class EditTextWithDel extends EditText {

	private Drawable deleteDrawable;

	public EditTextWithDel(Context context) {
		super(context);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDeleteIcon();
			}
		});
	}

	public void setDeleteRes(int drawableRes) {
		deleteDrawable = getResources().getDrawable(drawableRes);
		// Compound drawables are drawn with the bounds they already have, so the intrinsic size is
		// set here before the icon is used.
		deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
		updateDeleteIcon();
	}

	private void updateDeleteIcon() {
		Drawable[] drawables = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables are passed back as they
		// were.
		Drawable right = length() > 0 ? deleteDrawable : null;
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (deleteDrawable != null && length() > 0 && event.getAction() == MotionEvent.ACTION_UP) {
			// The icon's strip ends at the right padding and is as wide as the icon. For example,
			// width 300, padding 10 and icon width 40 give 250, so a lift at x of 250 or more
			// clears the text.
			int left = getWidth() - getPaddingRight() - deleteDrawable.getBounds().width();
			if (event.getX() >= left) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
