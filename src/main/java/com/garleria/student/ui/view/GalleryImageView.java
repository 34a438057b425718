/*
 * Draws any image as two offset copies, each scaled to fit an 80 dp box less a 10 px gap and
 * framed by a 2 px white border, which gives a stacked-photo look. setImageDrawable converts the
 * drawable twice through drawableToBitamp and addWhiteBorder, then layers the results.
 * setImageBitmap routes through the same path. The box sizes come from initParams, which runs
 * again before each conversion.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garleria.student.support.utils.Util;

public class GalleryImageView extends ImageView {
    private int viewHeight;
    private int viewWidth;
    private int gap;
    private int borderWidth = 2;


    public GalleryImageView(Context context) {
        super(context);
        initParams(context);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParams(context);
    }

    /**
     * Sizes the target box as 80 dp converted to pixels on both sides, while the gap and border
     * stay in raw pixels.
     */
    private void initParams(Context context) {
        gap = 10;  // 10px
        viewHeight = Util.dip2px(context, 80F);
        viewWidth = Util.dip2px(context, 80F);
        borderWidth = 2;   // 2px
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null) {
            super.setImageDrawable(null);
            return;
        }
        Drawable drawableFront = new BitmapDrawable(getResources(), addWhiteBorder(drawableToBitamp(drawable), borderWidth));
        // The second copy is drawn from a new drawable made from the shared constant state, so the
        // setBounds call inside drawableToBitamp runs on a separate instance from the first copy.
        Drawable drawableBehind = new BitmapDrawable(getResources(), addWhiteBorder(drawableToBitamp(drawable.getConstantState().newDrawable()), borderWidth));
        Drawable[] array=new Drawable[]{drawableFront, drawableBehind};
        LayerDrawable la=new LayerDrawable(array);
        // Offsets the two layers: the first is inset 10 px from the left and 20 px from the
        // bottom, the second 10 px from the top and right. The second layer is drawn over the
        // first.
        la.setLayerInset(0, 10, 0, 0, 20);
        la.setLayerInset(1, 0, 10, 10, 0);
        super.setImageDrawable(la);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap gets a border here and another one in setImageDrawable, so a bitmap set this
        // way ends with two frames, the inner one scaled along with the image.
        setImageDrawable(bm == null ? null : new BitmapDrawable(getResources(), addWhiteBorder(bm, borderWidth)));
    }


    //为图片加上白色边框
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        // The output grows by twice the border on each axis. A 100x60 bitmap with a 2 px border
        // becomes 104x64, with the image drawn at (2, 2) over white.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /*-----------------------------------------------------------------
        根据图片的尺寸和View的尺寸计算出位图尺寸，宽、高均不超过View的尺寸减去间距
    -----------------------------------------------------------------*/
    private Bitmap drawableToBitamp(Drawable drawable) {
        initParams(getContext());
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as plain colors, fall back to the full box less
        // the gap.
        if (w <= 0) {
            w = viewWidth - gap;
        }
        if (h <= 0) {
            h = viewHeight - gap;
        }

        double scale = 1;

        // When either side fits within the box minus gap, the shorter side is scaled to that
        // limit; square images keep scale 1. The scale then shrinks until both sides fit, so the
        // image keeps its aspect. With a 150 px limit, 100x60 gets scale 1.5 and ends as 150x90.
        if (h <= viewHeight - gap || w <= viewWidth - gap) {
            if (w > h) {
                scale = (viewHeight - gap) / (double) h;
            } else {
                scale = (viewWidth - gap) / (double) w;
            }
        }
        if (w == h) {
            scale = 1;
        }
        // Caps the scale so both sides fit. With a 150 px limit, 400x200 skips the first branch
        // and keeps scale 1, then takes min(150/400, 150/200) = 0.375 and becomes 150x75.
        scale = Math.min(scale, Math.min((viewWidth - gap) / (double) w, (viewHeight - gap) / (double) h));
        // Guards each side against exceeding the limit after the int cast.
        if ((int) (w * scale) > viewWidth - gap) {
            w = viewWidth - gap;
        } else {
            w = (int) (w * scale);
        }

        if ((int) (h * scale) > viewHeight - gap) {
            h = viewHeight - gap;
        } else {
            h = (int) (h * scale);
        }

        System.out.println("Drawable转Bitmap,getWidth=" + viewWidth + ", getHeight=" + viewHeight);
        // Non-opaque drawables need ARGB_8888 to keep transparency; opaque ones use the smaller
        // RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
