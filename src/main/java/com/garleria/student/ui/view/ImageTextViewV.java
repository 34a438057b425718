/*
 * Stacks the base view's icon and label vertically, switching orientation after the base
 * constructor has already added both children.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageTextViewV extends ImageTextView {
    protected ImageView imageView;
    protected TextView textView;

    public ImageTextViewV(Context context) {
        this(context, null);
    }

    public ImageTextViewV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextViewV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setOrientation(LinearLayout.VERTICAL);
        // Replaces the CENTER gravity set by the base constructor, so children center across the
        // width but stack from the top.
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        marginLayoutParams.setMargins(0, margin, 0, 0);

    }

}
