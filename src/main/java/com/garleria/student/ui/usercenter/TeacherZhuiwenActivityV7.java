/*
 * Hosts TeacherMessageNewZhuiWenFragment inside R.id.container of a plain list layout, with the
 * title set before the content view.
 */
package com.garleria.student.ui.usercenter;

import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.message.teacher.TeacherMessageNewZhuiWenFragment;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

/**
 * Shows TeacherMessageNewZhuiWenFragment under the "追问我的" title.
 */
public class TeacherZhuiwenActivityV7 extends CustomActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFirstTitleVisible();
		setFirstTitle("追问我的");
		setContentView(R.layout.activity_include_list_fragment);
		// The fragment is only added on a fresh start; after recreation the fragment manager
		// restores the existing one, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			TeacherMessageNewZhuiWenFragment fragment = TeacherMessageNewZhuiWenFragment.getInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

}
