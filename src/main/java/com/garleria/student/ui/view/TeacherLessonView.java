/*
 * Builds one row of the student's teacher list from the view_teacher_lesson_item layout, and
 * switches which parts of that row are shown according to one of four lesson states. Every
 * constructor ends in initView, which inflates the layout into this view, looks up the child
 * views, hides the new-item badge and applies the stored state through setType. Callers fill the
 * public child views directly, mark the row with setNew, and may attach a MyStudent with setCourse
 * to read back later.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.MyStudent;

/**
 * 我的老师：待开始、申请退款列表
 *
 */
public class TeacherLessonView extends RelativeLayout{

	//预定义状态
	public final static int IS_TEACHING = 0;
	/**
	 * Values accepted by setType and the (Context, int) constructor; any other int matches no case
	 * in setType.
	 */
	public final static int FINISH = 1;
	public final static int REFUND = 2;
	public final static int IN_REFUND = 3;
	
	/**
	 * ll_info stays in the layout as INVISIBLE in the ended states, while ll_refund, ll_in_refund
	 * and ll_extra are switched to GONE.
	 */
	private LinearLayout ll_info, ll_refund, ll_extra;
	public RatingBar star;
	private TextView tv_finish; // finish:课程结束了，评价老师
	public TextView tv_refund;  // refund：0课时，没上课
                                // 【申请退款中】（不能评价老师的）
	public ImageButton ib_call;
	public TextView tv_title;
	public ImageView iv_photo;
	public TextView tv_name, tv_province, tv_grade;
	public ImageButton ib_message;
	public TextView tv_left_time, tv_order_time;
	
	private LinearLayout ll_in_refund;
	private ImageView iv_new;
	
	/**
	 * Nothing in this class reads this; setCourse and getCourse only store and return it for the
	 * caller.
	 */
	private MyStudent course;
	
	// 课程已结束/退款状态
	private int type = IS_TEACHING; 
	
	public TeacherLessonView(Context context) {
		super(context);
		initView();
	}

	public TeacherLessonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public TeacherLessonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * This constructor calls the superclass directly, so it can store the type first and
	 * inflate once, with setType applying that type.
	 */
	public TeacherLessonView(Context context, int type){
		super(context);
		this.type = type;
		initView();
	}
	
	private void initView(){
		// Inflating must come before the findViewById calls below, because the children exist only
		// once the layout is attached to this view.
		inflate(getContext(), R.layout.view_teacher_lesson_item, this);
		
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
        ll_refund = (LinearLayout) findViewById(R.id.ll_refund);
        ll_extra = (LinearLayout) findViewById(R.id.ll_extra);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        star = (RatingBar) findViewById(R.id.star);
        ib_call = (ImageButton) findViewById(R.id.ib_call);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        ib_message = (ImageButton) findViewById(R.id.ib_message);
        tv_left_time = (TextView) findViewById(R.id.tv_left_time);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        ll_in_refund = (LinearLayout) findViewById(R.id.ll_in_refund);
		iv_new = (ImageView) findViewById(R.id.iv_new);
		// The badge starts hidden; INVISIBLE keeps its space, so showing it later does not shift
		// the row.
		iv_new.setVisibility(View.INVISIBLE);
		
		// Uses the type field, which is IS_TEACHING unless the (Context, int) constructor set it
		// before calling here.
		setType(type);
		
		// Children such as the two ImageButtons cannot take focus, so focus stays with this row
		// view.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
	
	/**
	 * Toggles between VISIBLE and INVISIBLE only, never GONE, so the row layout keeps the same
	 * size either way.
	 */
	public void setNew(boolean isNew){
		if(isNew)
			iv_new.setVisibility(View.VISIBLE);
		else
			iv_new.setVisibility(View.INVISIBLE);
	}
	public void setCourse(MyStudent course){
		this.course =course;
	}
	public MyStudent getCourse(){
		return course;
	}
	/**
	 * 0=正常上课，1=课程已经结束，2=申请退款完成，3=申请退款中
	 */
	public void setType(int type) {
		// Each case sets every panel it cares about, so states can be switched repeatedly in any
		// order. INVISIBLE keeps a view's space and GONE removes it. A value outside 0 to 3 leaves
		// every visibility as it was.
		switch (type) {
		case IS_TEACHING:// 待开始
			ll_info.setVisibility(View.VISIBLE);
			ll_extra.setVisibility(View.VISIBLE);
			ll_in_refund.setVisibility(View.GONE);
			ib_call.setVisibility(View.VISIBLE);
			star.setVisibility(View.INVISIBLE);
			tv_finish.setVisibility(View.INVISIBLE);
			ll_refund.setVisibility(View.GONE);
			break;
		// FINISH differs from REFUND and IN_REFUND only in showing tv_finish instead of one of the
		// two refund panels.
		case FINISH:// 待评价
			star.setVisibility(View.VISIBLE);
			tv_finish.setVisibility(View.VISIBLE);
			ll_in_refund.setVisibility(View.GONE);
			ib_call.setVisibility(View.GONE);
			ll_refund.setVisibility(View.GONE);
			ll_info.setVisibility(View.INVISIBLE);
			ll_extra.setVisibility(View.GONE);
			break;
		case REFUND:// 已退款
			star.setVisibility(View.VISIBLE);
			ll_refund.setVisibility(View.VISIBLE);
			ll_in_refund.setVisibility(View.GONE);
			ib_call.setVisibility(View.GONE);
			ll_info.setVisibility(View.INVISIBLE);
			ll_extra.setVisibility(View.GONE);
			tv_finish.setVisibility(View.INVISIBLE);
			break;
		case IN_REFUND:// 申请退款中
			star.setVisibility(View.VISIBLE);
			ll_refund.setVisibility(View.GONE);
			ll_in_refund.setVisibility(View.VISIBLE);
			ib_call.setVisibility(View.GONE);
			ll_info.setVisibility(View.INVISIBLE);
			ll_extra.setVisibility(View.GONE);
			tv_finish.setVisibility(View.INVISIBLE);
			break;
		}
	}

}
