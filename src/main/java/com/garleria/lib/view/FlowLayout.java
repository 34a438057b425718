/*
 * Places visible children in lines along a main axis, the width for HORIZONTAL and the height for
 * VERTICAL, wrapping when the next child would pass the available space or when its layout_newLine
 * is set. onMeasure does the placing: it stores each child's offset along its line and the line's
 * offset across lines in the child's LayoutParams. onLayout only turns those numbers into
 * coordinates, so it depends on a preceding onMeasure. Orientation, gravity and a right-to-left
 * flag come from XML.
 */
package com.garleria.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.garleria.bluelibrary.R;

/**
 * Lays its children out left to right (or top to bottom with a vertical orientation) and starts
 * a new line when the next child does not fit, or when a child asks for one (layout_newLine).
 */
public class FlowLayout extends ViewGroup {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int orientation = HORIZONTAL;
	private int gravity = Gravity.LEFT | Gravity.TOP;
	private boolean rtl = false;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		try {
			orientation = a.getInteger(R.styleable.FlowLayout_android_orientation, HORIZONTAL);
			gravity = a.getInteger(R.styleable.FlowLayout_android_gravity, gravity);
			// flowLayoutDirection 1 turns on right-to-left placement; any other value keeps left
			// to right.
			rtl = a.getInteger(R.styleable.FlowLayout_flowLayoutDirection, 0) == 1;
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean horizontal = orientation == HORIZONTAL;
		// Inner space after padding; with an UNSPECIFIED spec the size carries no limit, which is
		// why wrapping is skipped in that mode.
		int sizeW = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int sizeH = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		// Only the main-axis mode matters here: it decides whether lines wrap at all.
		int modeMain = horizontal ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
		int limit = horizontal ? sizeW : sizeH;

		int lineLength = 0, lineThickness = 0, totalThickness = 0, maxLength = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// No space is counted as used, so each child is bounded only by this view's padding
			// and its own margins, not by what is already on the line.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			// Length runs along the line and thickness across it, margins included.
			int childLength = horizontal ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
					: child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			int childThickness = horizontal ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
					: child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			// A line breaks on newLine or on overflow: with limit 300 and 250 already on the line,
			// an 80 px child wraps.
			boolean newLine = lp.newLine
					|| (modeMain != MeasureSpec.UNSPECIFIED && lineLength + childLength > limit);
			// lineLength > 0 stops a break before anything is on the line, so the first child, or
			// one wider than the limit on a fresh line, stays where it is.
			if (newLine && lineLength > 0) {
				totalThickness += lineThickness;
				lineLength = 0;
				lineThickness = 0;
			}
			// Offsets are relative to the content box; padding is added in onLayout.
			lp.lineStart = lineLength;
			lp.lineOffset = totalThickness;
			lineLength += childLength;
			lineThickness = Math.max(lineThickness, childThickness);
			maxLength = Math.max(maxLength, lineLength);
		}
		// Adds the thickness of the last line, which the loop never closes.
		totalThickness += lineThickness;

		// resolveSize keeps the result within an EXACTLY or AT_MOST spec.
		int width = (horizontal ? maxLength : totalThickness) + getPaddingLeft() + getPaddingRight();
		int height = (horizontal ? totalThickness : maxLength) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean horizontal = orientation == HORIZONTAL;
		int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left, top;
			if (horizontal) {
				left = lp.lineStart + lp.leftMargin;
				// Right to left mirrors the line start from the right edge of the inner width;
				// only horizontal mode reads rtl.
				if (rtl) {
					left = innerWidth - lp.lineStart - lp.rightMargin - w;
				}
				top = lp.lineOffset + lp.topMargin;
			} else {
				// In vertical mode lines are columns: lineOffset moves right and lineStart moves
				// down.
				left = lp.lineOffset + lp.leftMargin;
				top = lp.lineStart + lp.topMargin;
			}
			left += getPaddingLeft();
			top += getPaddingTop();
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams pass, so ViewGroup converts other params through
		// generateLayoutParams when a child is added.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
		return new LayoutParams(getContext(), attributeSet);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Margins are kept when the incoming params carry them.
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public boolean newLine = false;
		public int gravity = Gravity.NO_GRAVITY;
		public float weight = -1.0f;
		/**
		 * Written by onMeasure and read by onLayout.
		 */
		int lineStart;
		int lineOffset;

		public LayoutParams(Context context, AttributeSet attributeSet) {
			super(context, attributeSet);
			TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout_LayoutParams);
			try {
				newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
				gravity = a.getInt(R.styleable.FlowLayout_LayoutParams_android_layout_gravity, Gravity.NO_GRAVITY);
				weight = a.getFloat(R.styleable.FlowLayout_LayoutParams_layout_weight, -1.0f);
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams layoutParams) {
			super(layoutParams);
		}

		public LayoutParams(MarginLayoutParams layoutParams) {
			super(layoutParams);
		}
	}
}
