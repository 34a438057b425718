/*
 * Lets a new user pick a role before registering: choosing the student or teacher radio button
 * stores the identity through YiKaoApplication.putIdentityInfo, moves on to CodeActivity and
 * closes this screen.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class NewRegisterActivity extends CustomActionBarActivity {
	private static final String TAG = "NewRegisterActivity";
	private RadioGroup identity_rg;
	public static final String ACTION_NEWREGISTER = "com.garleria.student:newregister";
	public static final String ACTION_NEWFIND_PWD = "com.garleria.student.newfind_pwd";

	/**
	 * Builds an explicit intent for this screen carrying the given action, such as
	 * ACTION_NEWREGISTER or ACTION_NEWFIND_PWD.
	 */
	public static Intent newIntent(String action) {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				NewRegisterActivity.class);
		intent.setAction(action);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_sel);
		setFirstTitleVisible();
		setFirstTitle("注册");
		initView();
	}

	private void initView() {
		identity_rg = (RadioGroup) findViewById(R.id.identity_register_sel_rg);
		identity_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Log.i(TAG, "is change check");
						String action = null;
						// The student button stores false and the teacher button stores true; both
						// use the same register action, and any other id leaves action null so
						// nothing starts.
						switch (group.getCheckedRadioButtonId()) {
						case R.id.student_register_sel_rb:
							YiKaoApplication
									.putIdentityInfo(false);
							action = "com.garleria.student:register";
							break;
						case R.id.teacher_register_sel_rb:
							YiKaoApplication
									.putIdentityInfo(true);
							action = "com.garleria.student:register";
							break;

						default:
							break;
						}
						if (action != null) {
							Intent intent = CodeActivity.newIntent(action);
							startActivity(intent);
							// finish() removes this screen, so back from the next screen does not
							// return here.
							finish();
						}
					}
				});
	}

}
