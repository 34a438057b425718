/*
 * A CheckBox shown as single-line centered text that switches its text color, and optionally its
 * background color, each time it toggles. The colors come from the five-argument constructor,
 * setStateColor or setStateTextColor. toggle flips both the CheckBox checked state and a separate
 * toggleFlag, and toggleFlag alone picks which color pair is applied.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

public class TwoStateTextView extends CheckBox {

	/**
	 * Starts false and changes only in toggle, so setChecked calls flip the checked state without
	 * recoloring.
	 */
	private boolean toggleFlag;
	private int selectedDrawableRes;
	private int unselectedDrawableRes;
	/** 未选中时文字颜色（包括选中效果text_selector），背景色：0-无效果*/
	private int uncheckedTextColor, uncheckedBackgroudColor;
	/** 选中时文字颜色（包括选中效果text_selector），背景色：0-无效果*/
	private int checkedTextColor, checkedBackgroudColor;
	
	public TwoStateTextView(Context context, int checkedTextColor,
			int checkedBackgroudColor, int uncheckedTextColor,
			int uncheckedBackgroudColor) {
		// Runs the shared setup of the three-argument constructor before storing the colors.
		this(context, null);
		this.checkedTextColor = checkedTextColor;
		this.checkedBackgroudColor = checkedBackgroudColor;
		this.uncheckedTextColor = uncheckedTextColor;
		this.uncheckedBackgroudColor = uncheckedBackgroudColor;
	}

	public TwoStateTextView(Context context) {
		this(context, null);
	}

	public TwoStateTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Not clickable, so a touch does not toggle it; callers drive it through toggle.
		setClickable(false);
		setGravity(Gravity.CENTER);
		setMaxLines(1);
		// With a single line, longer text is cut and ends in an ellipsis.
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setStateColor(int checkedTextColor,int checkedBackgroudColor,int uncheckedTextColor,int uncheckedBackgroudColor){
		this.checkedTextColor = checkedTextColor;
		this.checkedBackgroudColor = checkedBackgroudColor;
		this.uncheckedTextColor = uncheckedTextColor;
		this.uncheckedBackgroudColor = uncheckedBackgroudColor;
	}
	public TwoStateTextView setStateTextColor(int checkedTextColor, int uncheckedTextColor) {
		this.checkedTextColor = checkedTextColor;
		this.uncheckedTextColor = uncheckedTextColor;
		return this;
	}
	
	/**
	 * 设置状态背景
	 * @param selectedDrawableRes
	 * @param unselectedDrawableRes
	 * @return
	 */
	public TwoStateTextView setStateDrawable(int selectedDrawableRes, int unselectedDrawableRes) {
		this.selectedDrawableRes = selectedDrawableRes;
		this.unselectedDrawableRes = unselectedDrawableRes;
		return this;
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		// Keeps both drawable fields equal to the resource just applied.
		selectedDrawableRes = resid;
		unselectedDrawableRes = resid;
	}

	@Override
	public void toggle() {
		super.toggle();
		toggleFlag = !toggleFlag;
		if(toggleFlag) {
			setTextColor(checkedTextColor);
			// A 0 color skips the call, so the background set by the previous state stays in
			// place; toggling back to unchecked with an unchecked background of 0 keeps the
			// checked color.
			if (checkedBackgroudColor != 0) {
				setBackgroundColor(checkedBackgroudColor);
			}
		} else {
			setTextColor(uncheckedTextColor);
			if (uncheckedBackgroudColor != 0) {
				setBackgroundColor(uncheckedBackgroudColor);
			}
		}
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		return super.performAccessibilityAction(action, arguments);
	}
}
