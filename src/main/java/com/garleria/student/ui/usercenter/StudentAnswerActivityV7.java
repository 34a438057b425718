/*
 * Hosts one StudentMessageZhuiwenFragment in the container of a shared list layout, titled "回复我的".
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.message.StudentMessageZhuiwenFragment;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class StudentAnswerActivityV7 extends CustomActionBarActivity {

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, StudentAnswerActivityV7.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFirstTitleVisible();
		setFirstTitle("回复我的");
		setContentView(R.layout.activity_include_list_fragment);
		// The fragment is added only on first creation; on recreation the fragment manager
		// restores it, and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			StudentMessageZhuiwenFragment fragment = StudentMessageZhuiwenFragment.getInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

}
