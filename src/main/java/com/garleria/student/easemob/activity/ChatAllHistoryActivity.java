/*
 * Shows the consultation conversation list: it sets the "咨询" title and layout, then puts a
 * MessageTeacherFragment into the container view.
 */
package com.garleria.student.easemob.activity;

import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.messagev7.MessageTeacherFragment;

/**
 * 会话历史（咨询）：显示MessageTeacherFragment的会话列表，点击打开ChatActivity
 */
public class ChatAllHistoryActivity extends CustomActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFirstTitle("咨询");
		setContentView(R.layout.activity_include_list_fragment);
		// Added only on a fresh start, because after recreation the fragment manager restores the
		// existing fragment and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, MessageTeacherFragment.getInstance()).commit();
		}
	}
}
