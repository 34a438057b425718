/*
 * Reverses the base row so the label comes before the icon.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class LeftTextViewRightImageView extends ImageTextView {

    public LeftTextViewRightImageView(Context context) {
        super(context);
    }

    public LeftTextViewRightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTextViewRightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Any value other than 0 makes the base constructor add the text first. The constant only
     * selects the order; the layout stays horizontal.
     */
    @Override
    public int getDirection() {
        return VERTICAL;
    }
}
