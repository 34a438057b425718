/*
 * Collects a school name and start and end dates for a new education entry, and sends them to the
 * server in one GET request. Tapping either date field opens a DatePickerFragment. Its callback
 * stores the pick in startCalendar or endCalendar and writes the field text, showing the other
 * date instead when the pick would put start after end. The action-bar operation view checks that
 * all three fields are filled, builds the URL from the displayed texts, and closes the screen once
 * the server answers.
 */
package com.garleria.student.ui.usercenter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class AddEducationExperienceActivity extends CustomActionBarActivity {
	@ViewInject(R.id.startTime)
	private TextView startTime;
	@ViewInject(R.id.endTime)
	private TextView endTime;
	@ViewInject(R.id.school)
	private EditText school;
	/**
	 * The last picked dates, null until the user picks. While the other one is null, the ordering
	 * check in the date callbacks is skipped.
	 */
	private GregorianCalendar startCalendar;
	private GregorianCalendar endCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_education_experience_layout);
		ViewUtils.inject(this);
		setOperationLayoutText("确定");
		operationTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order start, end, school, so only the first empty field is
				// reported.
				if (startTime.getText().length() == 0) {
					toast("请输入就读时间");
				} else if (endTime.getText().length() == 0) {
					toast("请输入毕业时间");
				} else if (school.getText().length() == 0) {
					toast("请输入您就读的学校");
				} else {
					showLoadingDialog("正在提交，请稍候");
					String url = "";
					try {
						// Only the school name is URL-encoded; the date texts are sent exactly as
						// displayed, made of digits and hyphens.
						url = UrlConstants.EDU_ADD
								+ "&mid=" + YiKaoApplication.getUserId_2()
								+ "&stime=" + startTime.getText().toString()
								+ "&etime=" + endTime.getText().toString()
								+ "&school=" + URLEncoder.encode(school.getText().toString(),"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject json) {
							// Any parsed JSON reply closes the screen without looking at its
							// content, while an error keeps the form filled so the user can submit
							// again.
							dismissLoadingDialog();
							finish();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError e) {
							dismissLoadingDialog();
							toast("提交遇到问题,请稍后重试");
						}
					});
				}
			}
		});
		startTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, hence the +1 in the text: monthOfYear
						// 2 is shown as month 3. compareTo is negative when end falls before
						// start; the field then shows the end date, while startCalendar keeps the
						// day actually picked.
						startCalendar = new GregorianCalendar(year,monthOfYear,dayOfMonth);
						String dateString = "";
						if(endCalendar != null && endCalendar.compareTo(startCalendar)<0){
							dateString = endCalendar.get(Calendar.YEAR)+"-"+(endCalendar.get(Calendar.MONTH)+1)+"-"+endCalendar.get(Calendar.DAY_OF_MONTH);
						}else{
							dateString = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
						}
						startTime.setText(dateString);
					}
				});
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});
		endTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Mirror of the start handler: an end earlier than startCalendar is
						// displayed as the start date, while endCalendar keeps the picked day.
						endCalendar = new GregorianCalendar(year,monthOfYear,dayOfMonth);
						String dateString = "";
						if(startCalendar != null && endCalendar.compareTo(startCalendar)<0){
							dateString = startCalendar.get(Calendar.YEAR)+"-"+(startCalendar.get(Calendar.MONTH)+1)+"-"+startCalendar.get(Calendar.DAY_OF_MONTH);
						}else{
							dateString = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
						}
						endTime.setText(dateString);
					}
				});
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});
	}

	/**
	 * Dialog that opens on today's date and forwards the chosen date to the listener. Only the
	 * second constructor sets that listener.
	 */
	public static class DatePickerFragment extends DialogFragment {
		private DatePickerDialog.OnDateSetListener listener;

		public DatePickerFragment() {
		}

		public DatePickerFragment(DatePickerDialog.OnDateSetListener listener) {
			this.listener = listener;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), listener, year,
					month, day);
		}
	}
}
