/*
 * Reuses the teacher follow-up list unchanged for the student's replies tab; getInstance only
 * builds a new instance of this subclass.
 */
package com.garleria.student.ui.message;

import com.garleria.student.ui.message.teacher.TeacherMessageNewZhuiWenFragment;

/**
 * 学生消息：回复我的（我的提问收到的回答与追问），与老师的追问列表相同
 */
public class StudentMessageZhuiwenFragment extends TeacherMessageNewZhuiWenFragment {

	public static StudentMessageZhuiwenFragment getInstance() {
		StudentMessageZhuiwenFragment fragment = new StudentMessageZhuiwenFragment();
		return fragment;
	}
}
