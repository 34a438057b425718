/*
 * Opens a user's profile page when an avatar, or a user row in a list, is tapped. Single views use
 * the id and role given at construction, while list rows read both from the tapped User item.
 * Teachers go to the teacher detail page and everyone else goes to the student communication page.
 */
package com.garleria.student.ui.global.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.garleria.student.bean.User;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;

/**
 * 头像的点击事件，其实就是两种选择，学霸和学生
 * 
 * 
 */
public class AskListAvatarOnClickListener implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	/**
	 * User id handed to the detail page; it stays null with the constructors that don't take one.
	 */
	private String id;

	private Context context;

	private boolean isTeacher = false;
	
	/**
	 * Only checked for emptiness in onClick; its value itself is not passed on.
	 */
	private String currentId;

	/**
	 * 
	 * @param context
	 */
	public AskListAvatarOnClickListener(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @param context
	 * @param id
	 * @param currentId  //当前id，不为空时学生页面以清除栈顶的方式打开
	 * @param is_teacher
	 */
	public AskListAvatarOnClickListener(Context context, String id, String currentId, boolean is_teacher) {
		this.context = context;
		this.currentId = currentId;
		this.isTeacher = is_teacher;
		this.id = id;
	}
	
	/**
	 * 
	 * @param context
	 * @param id
	 */
	public AskListAvatarOnClickListener(Context context, String id) {
		this.id = id;
		this.context = context;
	}	

	/**
	 * 
	 * @param context
	 * @param is_teacher 判断是是否是学霸，如果是true，跳转到老师的页面，否则到达的是学生的界面
	 */
	public AskListAvatarOnClickListener(Context context, boolean is_teacher) {
		this.context = context;
		this.isTeacher = is_teacher;
	}
	
	
	
	/**
	 * 
	 * @param context
	 * @param id
	 * @param is_teacher 判断是是否是学霸，如果是true，跳转到老师的页面，否则到达的是学生的界面
	 */
	public AskListAvatarOnClickListener(Context context, String id, boolean is_teacher) {
		this.id = id;
		this.context = context;
		this.isTeacher = is_teacher;
	}





	@Override
	public void onClick(View view) {
		Intent intent;

		if (isTeacher) {// 如果是true 那就是老师，否者就是学生
			intent = TeacherDetailActivity.newIntent(id);
		} else {
			intent = StudentDetailActivityV2.newCommunicationIntent(id);
			// A non-empty currentId adds flags so that an existing student page in the task is
			// brought forward with the activities above it cleared; the teacher branch never sets
			// these flags.
			if(!TextUtils.isEmpty(currentId)){
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			
		}
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
		// Row clicks ignore the id and isTeacher fields and take both from the adapter item; items
		// that are not User do nothing.
		Object obj = parent.getAdapter().getItem(position);
		if (obj != null && obj instanceof User) {
			User user = (User) obj;
			Intent intent ;
			if (user.isteacher) {
				intent = TeacherDetailActivity.newIntent(user.id);
			}else {
				intent = StudentDetailActivityV2.newCommunicationIntent(user.id);
			}
			context.startActivity(intent);
		}
	}

}
