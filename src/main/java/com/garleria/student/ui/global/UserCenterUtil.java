/*
 * Opens a member's profile screen: teachers go to TeacherDetailActivityV3 and everyone else to
 * StudentDetailActivityV2's communication intent, both keyed by teacherid; a null member or
 * context does nothing.
 */
package com.garleria.student.ui.global;

import android.content.Context;

import com.garleria.student.bean.Member;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;

public class UserCenterUtil {

	public static void startUserCenter(Context context, Member todoer){
		if(todoer!=null&&context!=null){
			if(todoer.isTeacher){
				context.startActivity(TeacherDetailActivityV3.newIntent(todoer.teacherid));
			}else{
				context.startActivity(StudentDetailActivityV2.newCommunicationIntent(todoer.teacherid));
			}
		}
	}
}
