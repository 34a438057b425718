package com.garleria.student.ui.group;

import android.content.Context;

import com.easemob.chat.EMConversation;

import java.util.List;

/**
 * The teacher's conversation list; the rows are the same as the student's.
 */
public class TeacherMessageAdapter extends StudentMessageAdapter {

	public TeacherMessageAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
	}
}
