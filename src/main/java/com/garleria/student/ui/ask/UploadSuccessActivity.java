/*
 * Confirmation screen shown after an upload, with two buttons. One returns to HomeActivity; the
 * other opens UploadWorkActivity to post another question and finishes this screen.
 */
package com.garleria.student.ui.ask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class UploadSuccessActivity extends CustomActionBarActivity implements
		View.OnClickListener {
	private Button backHomeButton;
	private Button continueButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFirstTitleVisible();
		setFirstTitle("上传成功");
		setContentView(R.layout.activity_uploading_success);
		initView();
	}

	private void initView() {
		backHomeButton = (Button) findViewById(R.id.backHome_UploadingSuccess_btn);
		continueButton = (Button) findViewById(R.id.continueQues_UploadingSuccess_btn);
		backHomeButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case does not call finish. FLAG_ACTIVITY_CLEAR_TOP closes this screen only when a
		// HomeActivity is already below it in the task, by clearing every activity above that one.
		case R.id.backHome_UploadingSuccess_btn:
			Intent intent1 = new Intent(this,HomeActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;

		case R.id.continueQues_UploadingSuccess_btn:
			Intent intent2 = new Intent(this,UploadWorkActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			finish();
			break;

		default:
			break;
		}
	}
}
