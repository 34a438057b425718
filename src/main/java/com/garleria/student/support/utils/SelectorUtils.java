/*
 * Recolors the GradientDrawable states of a StateListDrawable by their position, then invalidates
 * it so the new colors are drawn.
 */
package com.garleria.student.support.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 修改 selector 中各状态形状的颜色。
 */
public class SelectorUtils {

	/**
	 * 按 selector 中各项的顺序依次设置颜色：第 i 个形状（shape）用 colors[i]。
	 */
	public static void changeViewColor(StateListDrawable drawable, int[] colors) {
		// The colors are set on the shared constant state's children, so every drawable sharing
		// that state sees the change.
		DrawableContainer.DrawableContainerState state =
				(DrawableContainer.DrawableContainerState) drawable.getConstantState();
		Drawable[] children = state.getChildren();
		// Extra colors or extra states are ignored; for example, 3 states with 2 colors recolor
		// only the first two.
		int count = Math.min(state.getChildCount(), colors.length);
		for (int i = 0; i < count; i++) {
			if (children[i] instanceof GradientDrawable) {
				((GradientDrawable) children[i]).setColor(colors[i]);
			}
		}
		drawable.invalidateSelf();
	}
}
