/*
 * Renders one selectable lesson package from the fragment_buy_lesson_item layout, with name,
 * description, price, a per-session unit text and a star rating, and recolors itself to show
 * whether it is selected. setAll fills everything, storing vtype and numbers first because setTime
 * reads them to choose the unit text. The rating bar consumes touches so it only displays a value.
 * setChecked switches between a blue background with white text and a white background with mixed
 * text colors.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.R;

public class ToggleLessonVeiw extends RelativeLayout {

    private TextView tv_name, tv_describe, tv_number, tv_time;
    private RatingBar rb;

    private boolean isChecked = false;
    private String vtype;
    private String numbers;

    public ToggleLessonVeiw(Context context) {
        super(context);
        initVeiw();
    }

    public ToggleLessonVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVeiw();
    }

    public ToggleLessonVeiw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVeiw();
    }

    private void initVeiw() {
        inflate(getContext(), R.layout.fragment_buy_lesson_item, this);

        tv_name = (TextView) findViewById(R.id.lessonName);
        tv_describe = (TextView) findViewById(R.id.lessonDescribe);
        tv_number = (TextView) findViewById(R.id.lesson_price_number);
        tv_time = (TextView) findViewById(R.id.lesson_price_time);

        rb = (RatingBar) findViewById(R.id.star);
        // Returning true consumes every touch, so the user cannot change the rating shown.
        rb.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;// 屏蔽触摸事件
            }
        });

        // Applies the unselected colors at construction, so a new item starts unchecked.
        setChecked(false);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void setDescribe(String describe) {
        tv_describe.setText(describe);
    }

    public void setNumber(String number) {
        tv_number.setText(number);
    }

    public void setTime(String eachTime) {
        // vtype must be set first, which setAll does. With "1" the price is per single session;
        // with "2" it covers numbers sessions, so numbers "10" and eachTime "45" give 元/10次
        // （每次45分钟）. Any other vtype leaves the text unchanged.
        if (vtype.equals("1")) {
            tv_time.setText("元/1次 （每次" + eachTime + "分钟）");
        } else if (vtype.equals("2")) {
            tv_time.setText("元/" + numbers + "次 （每次" + eachTime + "分钟）");
        }

    }

    public void setStars(float stars) {
        rb.setRating(stars);
    }

    public void setAll(String name, String describe, String number, String eachTime, float stars, String vtype,
            String numbers) {
       
        // These must be stored before setTime below, which reads both.
        this.vtype = vtype;
        this.numbers = numbers;

        setName(name);
        setDescribe(describe);
        setNumber(number);
        setTime(eachTime);
        setStars(stars); 
    }

    /**
     * 设置选中状态
     * 
     * @param isChecked
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked) {
            // Selected: the whole item turns blue and all four texts white.
            setBackgroundColor(getResources().getColor(R.color.checked_blue));
            tv_name.setTextColor(getResources().getColor(R.color.white));
            tv_describe.setTextColor(getResources().getColor(R.color.white));
            tv_number.setTextColor(getResources().getColor(R.color.white));
            tv_time.setTextColor(getResources().getColor(R.color.white));
        } else {
            // Unselected: each text gets its own color, with the price in orange.
            setBackgroundColor(getResources().getColor(R.color.white));
            
            tv_name.setTextColor(getResources().getColor(R.color.black));
            tv_describe.setTextColor(getResources().getColor(R.color.light5_grey));
            tv_number.setTextColor(getResources().getColor(R.color.orange));
            tv_time.setTextColor(getResources().getColor(R.color.light5_grey));
        }
    }

    public boolean isChecked() {
        return isChecked;
    }
}
