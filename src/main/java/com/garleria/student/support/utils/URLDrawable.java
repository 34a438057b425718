/*
 * A placeholder BitmapDrawable that draws nothing until its public drawable field is assigned,
 * then passes every draw call on to that drawable.
 */
package com.garleria.student.support.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Html.ImageGetter 的占位图：图片下载完成后赋给 drawable，之后绘制它。
 */
public class URLDrawable extends BitmapDrawable {

	public Drawable drawable;

	@SuppressWarnings("deprecation")
	public URLDrawable() {
		super();
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}
}
