/*
 * Span that applies the base draw state and then turns underlining off, so its text draws without
 * an underline.
 */
package com.garleria.student.ui.view;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderLineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {

        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

}
