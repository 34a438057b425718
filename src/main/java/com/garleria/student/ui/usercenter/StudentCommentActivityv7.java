/*
 * Hosts the comment list screen: the activity sets its action-bar title and layout, then places a
 * StudentCommentFragment into the container view.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.message.StudentCommentFragment;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

/**
 * 用户评论界面
 * 
 */
public class StudentCommentActivityv7 extends CustomActionBarActivity {

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, StudentCommentActivityv7.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setFirstTitleVisible();
		setFirstTitle("评论我的");
		setContentView(R.layout.activity_include_list_fragment);
		// Only on a fresh start; after recreation the fragment manager restores the fragment it
		// already holds, so adding here too would stack a second copy.
		if (arg0 == null) {
			StudentCommentFragment fragment = StudentCommentFragment.getInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
}
