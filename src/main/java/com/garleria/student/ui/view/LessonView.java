/*
 * Course list row whose visible parts follow an order state. setType shows or hides the finish
 * label, extra area, button bar, cancel button and refunding label for each state constant. Only
 * the constructor that takes a type inflates the layout and looks up children. The other three
 * constructors leave every child field null, so setType and the public widgets work only on views
 * built with a type. Callers attach the bought course with setCourse and wire listeners on the
 * public buttons.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.BuyCourse;

/**
 * 课程单元 列表中的每一项
 */
public class LessonView extends RelativeLayout {

    /** 待支付 */
    public static final int PAY = 2;

    /** 订单已取消 */
    public static final int ORDER_FINISH = 1;

    /** 已上课 */
    public static final int LEARNED = 3;

    /** 退款中*/
    public static final int IS_REFUNDING = 4;

    /**
     * Default when no state is given. getType reports this value, which only the constructor sets;
     * setType changes visibility but does not store its argument.
     */
    private int type = ORDER_FINISH;

    private LinearLayout ll_btns;
    private LinearLayout ll_extra;

    public Button btn_pay;
    public Button btn_refund;
    public Button btn_cancel;

    public ImageButton iv_message;

    public TextView tv_title;
    public TextView tv_price;
    public TextView tv_name;
    public TextView tv_left_time;
    private TextView tv_finish;
    private TextView tv_is_refunding;

    public ImageView iv_photo;

    /**
     * Held only for callers, so a click handler can find which course the row shows.
     */
    private BuyCourse course;

    public LessonView(Context context) {
        super(context);
    }

    public LessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LessonView(Context context, int type) {
        this(context);
        this.type = type;
        initView();
    }

    private void initView() {
        // Inflates into this RelativeLayout. All the findViewById lookups below depend on this
        // running first.
        View.inflate(getContext(), R.layout.view_lesson_item, this);
        ll_btns = (LinearLayout) findViewById(R.id.ll_buttons);
        ll_extra = (LinearLayout) findViewById(R.id.ll_extra);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_left_time = (TextView) findViewById(R.id.left_time);
        tv_price = (TextView) findViewById(R.id.tv_price);

        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_refund = (Button) findViewById(R.id.btn_refund);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_is_refunding = (TextView) findViewById(R.id.tv_is_refunding);

        iv_message = (ImageButton) findViewById(R.id.iv_message);

        // Applies the constructor's state after the lookups, since setType touches the children
        // found above.
        setType(type);
        // Keeps the buttons from taking focus so a list row stays clickable as a whole.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setCourse(BuyCourse course) {
        this.course = course;
    }

    public BuyCourse getCourse() {
        return course;
    }

    public void setType(int type) {
        // INVISIBLE keeps a view's space while GONE removes it, so a state change shifts the
        // layout only where GONE is used. A value outside the four constants changes nothing.
        switch (type) {
            case ORDER_FINISH:
                tv_finish.setVisibility(INVISIBLE);
                ll_extra.setVisibility(VISIBLE);
                ll_btns.setVisibility(GONE);
                btn_cancel.setVisibility(VISIBLE);
                tv_is_refunding.setVisibility(INVISIBLE);
                break;
            case PAY:
                tv_finish.setVisibility(VISIBLE);
                ll_extra.setVisibility(VISIBLE);
                ll_btns.setVisibility(VISIBLE);
                tv_is_refunding.setVisibility(INVISIBLE);
                btn_cancel.setVisibility(GONE);
                break;
            case LEARNED:
                tv_finish.setVisibility(INVISIBLE);
                ll_btns.setVisibility(GONE);
                btn_cancel.setVisibility(GONE);
                tv_is_refunding.setVisibility(INVISIBLE);
                ll_extra.setVisibility(GONE);
                break;
            case IS_REFUNDING:
                tv_finish.setVisibility(INVISIBLE);
                ll_extra.setVisibility(VISIBLE);
                ll_btns.setVisibility(GONE);
                btn_cancel.setVisibility(GONE);
                tv_is_refunding.setVisibility(VISIBLE);
                break;
        }
    }

    public int getType() {
        return type;
    }

}
