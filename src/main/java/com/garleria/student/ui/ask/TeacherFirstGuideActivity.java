/*
 * Shows the teacher guide layout and closes as soon as its rl_know view is tapped.
 */
package com.garleria.student.ui.ask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;

public class TeacherFirstGuideActivity extends Activity {

	/**
	 * Builds the intent from the application instance, so no activity context is needed to create
	 * it; the caller still has to start it.
	 */
	public static Intent newIntent() {
		Intent intent = new Intent(YiKaoApplication.getInstance(),TeacherFirstGuideActivity.class);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_first_notify);
		
		View view = findViewById(R.id.rl_know);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
