/*
 * Shows a drawable through an image matrix built from two parts: baseMatrix fits the image into
 * the view and suppMatrix holds the user's zoom and pan on top. The scale and gesture detectors
 * change suppMatrix, and each change goes through applyMatrix. applyMatrix combines both matrices,
 * shifts suppMatrix so the image stays centred or covers the view, and sets the result. A new
 * drawable or a new frame refits baseMatrix, and a new drawable also drops the user's zoom.
 */
package com.garleria.lib.view.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view and lets the user zoom it with two fingers (or
 * a double tap) and drag it while zoomed. Clicks and long clicks still reach their listeners.
 */
public class GestureImageView extends ImageView {

	/**
	 * Zoom runs from 1, the fitted size, up to this value, measured on suppMatrix alone.
	 */
	private static final float MAX_SCALE = 5f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused to hold the combined matrix passed to setImageMatrix.
	 */
	private final Matrix drawMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// MATRIX makes ImageView draw with the matrix that applyMatrix sets.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new total zoom, then applies only the ratio needed to reach it: at
				// 4.5 a pinch factor of 1.5 targets 5 and applies about 1.11.
				float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
				float factor = target / getScale();
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging moves only a zoomed image; at fitted size applyMatrix would centre it
				// again.
				if (getScale() > 1f) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles: a zoomed image goes back to fit, a fitted one zooms 2x
				// around the tap point.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Clicks are sent from here because onTouchEvent consumes every event.
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event; returning true keeps the whole gesture in this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// While zoomed, the pager must not take the drag.
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (suppMatrix == null) {
			// Called from ImageView's constructor, before this class's fields exist.
			return;
		}
		suppMatrix.reset();
		fitImage();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (baseMatrix != null) {
			fitImage();
		}
		return changed;
	}

	/**
	 * Reads the X scale only; every change here scales both axes equally, so it stands for both.
	 */
	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Centres the image and scales it to fit inside the view. */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER keeps the aspect ratio and centres the image inside the padded size.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	/** Keeps the zoomed image over the view, so no gap opens while dragging. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = 0, dy = 0, w = getWidth(), h = getHeight();
			// Narrower than the view it is centred; wider, any gap at the left or right edge is
			// closed: view 400 and image 600 with left at 30 gives dx -30.
			if (rect.width() <= w) dx = (w - rect.width()) / 2 - rect.left;
			else if (rect.left > 0) dx = -rect.left;
			else if (rect.right < w) dx = w - rect.right;
			if (rect.height() <= h) dy = (h - rect.height()) / 2 - rect.top;
			else if (rect.top > 0) dy = -rect.top;
			else if (rect.bottom < h) dy = h - rect.bottom;
			// The correction goes into suppMatrix so later gestures start from the corrected
			// position, and drawMatrix is rebuilt to include it.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		setImageMatrix(drawMatrix);
	}
}
