/*
 * Lists, for the signed-in user, one row per major with the colleges that recruit it. onCreate
 * wires the list to VolunteerAdapter and immediately sends a single request. The response listener
 * hides the spinner and hands the whole array to the adapter as its first page. There is no paging
 * or refresh, so the data comes from that one request.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Major;
import com.garleria.student.bean.Volunteer;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.List;

/**
 * 我的考试 - 志愿：按专业列出所收藏院校中招收该专业的院校
 */
public class MyVolunteerActivity extends CustomActionBarActivity {

	private ListView list_lv;
	private ProgressBar progress_pb;
	private VolunteerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_regulations);
		setFirstTitle("我的志愿");
		list_lv = (ListView) findViewById(R.id.list_prospectus_list_lv);
		progress_pb = (ProgressBar) findViewById(R.id.progress_prospectus_list_pb);
		adapter = new VolunteerAdapter(this);
		list_lv.setAdapter(adapter);
		getData();
	}

	private void getData() {
		// The member id is appended as mid so the server answers for this user, and the TypeToken
		// tells ArrayRequest to parse the body as a list of Volunteer.
		ArrayRequest<List<Volunteer>> request = new ArrayRequest<List<Volunteer>>(
				UrlConstants.MY_VOLUNTEER + "&mid=" + YiKaoApplication.getUserId_2(),
				new Response.Listener<List<Volunteer>>() {
					@Override
					public void onResponse(List<Volunteer> response) {
						// The spinner is hidden before the null check, so it also goes away when
						// the response is null and nothing is added.
						progress_pb.setVisibility(View.GONE);
						if (response != null) {
							adapter.addFirstPageData(response);
							// An empty list is still passed to the adapter, and the toast then
							// suggests collecting colleges first.
							if (response.isEmpty()) {
								toast("还没有志愿，先去收藏院校吧");
							}
						}
					}
				}, new TypeToken<List<Volunteer>>() {
				}.getType());
		// queue is inherited from the base activity; the request is added and the queue started,
		// and onResponse runs later on delivery.
		queue.add(request);
		queue.start();
	}

	private static class VolunteerAdapter extends AbstBaseAdapter<Volunteer> {

		VolunteerAdapter(Context context) {
			super(context, R.layout.item_my_exam);
		}

		@Override
		public void convert(ViewHolder helper, Volunteer item) {
			helper.setText(R.id.title_item_my_exam_tv, item.majorName);
			// Builds one line per Major and puts a newline only between entries, e.g. two colleges
			// give "A  招生30人\nB  招生12人"; a null majorList leaves the body empty.
			StringBuilder colleges = new StringBuilder();
			if (item.majorList != null) {
				for (Major major : item.majorList) {
					if (colleges.length() > 0) {
						colleges.append("\n");
					}
					colleges.append(major.collegeName).append("  招生").append(major.recruit_count).append("人");
				}
			}
			helper.setText(R.id.body_item_my_exam_tv, colleges.toString());
		}
	}
}
