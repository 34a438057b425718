/*
 * Edit screen for the user's major. It shows the current value passed in under "attend_major" and,
 * on submit, sends the trimmed text to the server. Submission can start from the action-bar
 * operation view or from the submit_input_name menu item, and both paths end in getData. On a
 * reply with success true it hands the text back to the caller under "att_pro" with result code 3
 * and closes.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AttendMajorActivity extends CustomActionBarActivity {
	private EditText editText;
	private String defaultString;
	private TextView hinTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_name);
		setFirstTitleVisible();
		setOperationLayoutText("提交");
		operationTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String urlString = editText.getText().toString().trim();
				getData(urlString);
			}
		});
		// Read before initView, which puts this text in the field and moves the cursor to its end.
		defaultString = getIntent().getStringExtra("attend_major");
		initView();
		setFirstTitle("就读专业");
		hinTextView.setText("请输入真实专业");
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.content_inputname_et);
		hinTextView = (TextView) findViewById(R.id.hint_inputname_tv);
		editText.setText(defaultString);
		editText.setSelection(defaultString.length());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.input_name, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.submit_input_name:
			String urlString = editText.getText().toString().trim();
			getData(urlString);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a GET request with the member id and the URL-encoded major in the query, then adds it
	 * to the inherited queue. No error listener is given, so a network failure, like a reply
	 * without success true, leaves the screen open with no message.
	 */
	private void getData(final String urlString) {
		JsonObjectRequest request = null;
		try {
			// 0 = GET
			request = new JsonObjectRequest(0,
					UrlConstants.CHANGE_MAJIR + "&mid=" + YiKaoApplication.getUserId_2()+"&pro="+URLEncoder.encode(urlString,"UTF-8"),
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								if (response.optBoolean("success")) {
									Intent intent = new Intent();
									// The trimmed text sent to the server is the one returned, so
									// the caller can show it without reloading.
									intent.putExtra("att_pro", urlString);
									setResult(3, intent);
									finish();
								} else {
									return;
								}
							}
						}
					}, null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		queue.add(request);
		queue.start();

	}
}
