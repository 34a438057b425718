/*
 * Reuses the likes list for teachers unchanged; getInstance returns a new instance without setting
 * the parent's static fragment field.
 */
package com.garleria.student.ui.message.teacher;

import com.garleria.student.ui.message.StudentZanFragment;

/**
 * 老师消息：赞了我的（老师的回答被赞），与学生的列表相同
 */
public class TeacherMessageZanFragment extends StudentZanFragment {

	public static TeacherMessageZanFragment getInstance() {
		TeacherMessageZanFragment fragment = new TeacherMessageZanFragment();
		return fragment;
	}
}
