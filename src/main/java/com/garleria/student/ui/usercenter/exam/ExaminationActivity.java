/*
 * Shows the signed-in user's exam schedule, one row per school and major. onCreate wires the list
 * to ScheduleAdapter and sends a single request. Its listener hides the spinner and gives the
 * whole array to the adapter as the first page. There is no paging or refresh, so each creation of
 * the screen makes one request.
 */
package com.garleria.student.ui.usercenter.exam;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.ExaminationSchedule;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.List;

/**
 * 我的考试 - 日程：所收藏院校各专业的考试时间、确认时间、考点和考试范围
 */
public class ExaminationActivity extends CustomActionBarActivity {

	private ListView list_lv;
	private ProgressBar progress_pb;
	private ScheduleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_regulations);
		setFirstTitle("考试日程");
		list_lv = (ListView) findViewById(R.id.list_prospectus_list_lv);
		progress_pb = (ProgressBar) findViewById(R.id.progress_prospectus_list_pb);
		adapter = new ScheduleAdapter(this);
		list_lv.setAdapter(adapter);
		getData();
	}

	private void getData() {
		// mid carries the current user id, and the TypeToken makes ArrayRequest parse the body
		// into ExaminationSchedule objects.
		ArrayRequest<List<ExaminationSchedule>> request = new ArrayRequest<List<ExaminationSchedule>>(
				UrlConstants.EXAMINATION_SCHEDULE + "&mid=" + YiKaoApplication.getUserId_2(),
				new Response.Listener<List<ExaminationSchedule>>() {
					@Override
					public void onResponse(List<ExaminationSchedule> response) {
						// The spinner is hidden before the null check, so a null response removes
						// it without adding rows.
						progress_pb.setVisibility(View.GONE);
						if (response != null) {
							adapter.addFirstPageData(response);
							// An empty list is still given to the adapter before the toast
							// suggests collecting colleges.
							if (response.isEmpty()) {
								toast("还没有考试日程，先去收藏院校吧");
							}
						}
					}
				}, new TypeToken<List<ExaminationSchedule>>() {
				}.getType());
		queue.add(request);
		queue.start();
	}

	private static class ScheduleAdapter extends AbstBaseAdapter<ExaminationSchedule> {

		ScheduleAdapter(Context context) {
			super(context, R.layout.item_my_exam);
		}

		@Override
		public void convert(ViewHolder helper, ExaminationSchedule item) {
			// The title joins school and major with two spaces.
			helper.setText(R.id.title_item_my_exam_tv, item.school + "  " + item.major);
			// The body is five labelled lines in a fixed order, and each value is concatenated as
			// it is, so a null field shows as the text null.
			helper.setText(R.id.body_item_my_exam_tv, "考试时间：" + item.date + "\n确认时间：" + item.confirm
					+ "\n考点：" + item.site + "\n考试范围：" + item.range + "\n网上报名：" + item.online);
		}
	}
}
