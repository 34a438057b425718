/*
 * Builds a clickable row of an icon and a label from XML attributes. The constructor reads the
 * text, size, color, icon and margin, creates both children, and adds them in the order chosen by
 * getDirection. Subclasses change that order or the orientation by overriding getDirection or by
 * adjusting the layout after the base constructor runs. Each child passes through the overridden
 * addView, which gives it wrap-content params with a left margin of margin pixels.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.student.R;

public class ImageTextView extends LinearLayout {
    private ImageView imageView;
    private TextView  textView;
    protected int margin = 5;
    protected ViewGroup.MarginLayoutParams marginLayoutParams;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        // Text size is a pixel dimension that defaults to 26 px and is applied in px below. margin
        // is read as a plain integer and used as pixels.
        float textSize = typedArray.getDimensionPixelSize(R.styleable.ImageTextView_text_size, 26);
        int textColor = typedArray.getColor(R.styleable.ImageTextView_text_color, Color.rgb(112, 157, 206));
        String text = typedArray.getString(R.styleable.ImageTextView_text2);
        int imageId = typedArray.getResourceId(R.styleable.ImageTextView_image, 0);
        margin = typedArray.getInteger(R.styleable.ImageTextView_margin, 5);
        // Must come after the last read, because the TypedArray goes back to a shared pool.
        typedArray.recycle();

        imageView=new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(imageId);

        textView = new TextView(context);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setMinEms(1);
        // addView attaches its own params and replaces these, so after construction this field is
        // no longer the text's layout params.
        marginLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(margin, 0, 0, 0);
        textView.setLayoutParams(marginLayoutParams);

        // getDirection is overridable and runs during construction. HORIZONTAL is 0 and puts the
        // icon first; a subclass returning VERTICAL puts the text first. A subclass override runs
        // here before that subclass's own fields are set.
        if (getDirection() == 0) {
            addView(imageView);
            addView(textView);
        } else {
            addView(textView);
            addView(imageView);
        }
        this.setGravity(Gravity.CENTER);
        this.setClickable(true);
        // Children cannot take focus, so the whole row acts as one clickable target.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    }

    public int getDirection() {
        return HORIZONTAL;
    }

    /**
     * These params are attached after the view was added, so they take effect. The spacing is in
     * pixels.
     */
    public void setImageTextViewBetweenwidth(int itemSpace) {
        marginLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(itemSpace, 0, 0, 0);
        textView.setLayoutParams(marginLayoutParams);
    }

    public void setTextSize(int textSize) {
        // Uses sp, whereas the XML attribute is applied in px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 0 means no icon; the image view is hidden entirely and its space freed.
     */
    public void setLeftIcon(int leftIconId) {
        if (leftIconId == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(leftIconId);
        }
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }


    public void setText(String text) {
        textView.setText(text);
    }
    
    public void setTextColor(int color){
    	textView.setTextColor(color);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void addView(View childView) {
        // Any params the child had are discarded. Icon and text get the same left margin, so the
        // icon also sits margin pixels from the edge.
        LayoutParams marginLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(margin, 0, 0, 0);
        super.addView(childView, marginLayoutParams);
    }
}
