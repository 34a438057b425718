/*
 * Builds or recycles one lesson row through ViewHolder, filling in the course name, description
 * and image. A tap on the row opens the lesson detail, and a tap on the avatar opens the detail in
 * its play form.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.bean.Course;
import com.garleria.student.ui.adapter.ViewHolder;

public class LessonListItemCreator {
	private Context mContext;
	public LessonListItemCreator(Context context){
		mContext = context;
	}
	
	public View createLessonListView(final Course course, View convertView){
		// ViewHolder.get inflates layout_lesson_item when convertView is null, and otherwise
		// reuses the recycled view.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, null, R.layout.layout_lesson_item, 0);
		viewHolder.setText(R.id.tv_name, course.courseName)
		.setText(R.id.tv_content, course.describe)
		.display(R.id.iv_avatar, course.image);
      
		// The course is captured as final so each row's listener opens its own lesson's id and
		// parentid.
		viewHolder.setOnClickListener(R.id.parent, new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				TelephoneLessonDetailActivity.startSpocInstance(mContext,course.id, course.parentid);
			}
		});
		
		viewHolder.setOnClickListener(R.id.iv_avatar, new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				TelephoneLessonDetailActivity.startSpocWithPlayInstance(mContext, course.id, course.parentid);
			}
		});
		return viewHolder.getConvertView();
	}
}
