/*
 * Menu screen with three entries, each opening an activity: kecheng opens StudentMyCourseActivity,
 * zhiyuan opens MyVolunteerActivity and richeng opens ExaminationActivity. The three views are
 * bound through xUtils annotations, and startTargetActivity launches the screen from any Context.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.exam.ExaminationActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的考试
 */
public class MyExam extends CustomActionBarActivity{
	@ViewInject(R.id.kecheng)
	private View kecheng;
	@ViewInject(R.id.zhiyuan)
	private View zhiyuan;
	@ViewInject(R.id.richeng)
	private View richeng;
	
	public static void startTargetActivity(Context context){
		context.startActivity(new Intent(context,MyExam.class));
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_exam_layout);
		// Injection has to come after setContentView because it looks up the annotated ids in that
		// layout; without it the listeners below would be set on null fields.
		ViewUtils.inject(this);
		kecheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, StudentMyCourseActivity.class));
			}
		});
		zhiyuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MyVolunteerActivity.class));
			}
		});
		richeng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ExaminationActivity.class));
			}
		});
	}
}
