/*
 * Draws the view's drawable as a circle centred in the view, scaled to cover it, with up to two
 * border rings of one thickness. onDraw turns the drawable into a bitmap and paints it through a
 * BitmapShader whose matrix scales and centres it. It then strokes the inner ring next to the
 * image and the outer ring at the view's edge.
 */
package com.garleria.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garleria.bluelibrary.R;

/**
 * A circular ImageView: the bitmap is scaled to fill the circle, with an optional outer and
 * inner border ring (roundedimageview attributes).
 */
public class RoundImageView extends ImageView {

	/**
	 * A colour of 0 means that ring is not drawn, and its thickness is not taken from the image
	 * radius.
	 */
	private int borderThickness = 0;
	private int insideColor = 0;
	private int outsideColor = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth(), height = getHeight();
		// Nothing is drawn without a drawable or before the view has a size.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		// A drawable with no intrinsic size cannot be made into a bitmap, so ImageView draws it
		// the normal way.
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		float radius = Math.min(width, height) / 2f;
		// Each drawn ring takes one thickness from the radius: a 100x80 view with thickness 5 and
		// both colours set gives radius 40 and image radius 30.
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		float imageRadius = radius - rings * borderThickness;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover the circle, cropping the longer side: a 200x100
		// bitmap for image radius 30 scales by 0.6 to 120x60.
		float scale = Math.max(2 * imageRadius / bitmap.getWidth(), 2 * imageRadius / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// The translation after scaling puts the scaled bitmap's centre on the view's centre.
		matrix.postTranslate(width / 2f - bitmap.getWidth() * scale / 2f, height / 2f - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(width / 2f, height / 2f, imageRadius, paint);
		borderPaint.setStrokeWidth(borderThickness);
		if (insideColor != 0) {
			borderPaint.setColor(insideColor);
			// A stroke is centred on its radius, so offsetting by half the thickness puts this
			// ring just outside the image and the outer ring just inside the view edge.
			canvas.drawCircle(width / 2f, height / 2f, imageRadius + borderThickness / 2f, borderPaint);
		}
		if (outsideColor != 0) {
			borderPaint.setColor(outsideColor);
			canvas.drawCircle(width / 2f, height / 2f, radius - borderThickness / 2f, borderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is used directly; other drawables are drawn into a new
		// bitmap at their intrinsic size.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
