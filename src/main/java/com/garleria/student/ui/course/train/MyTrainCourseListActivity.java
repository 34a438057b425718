/*
 * Lists training courses that are either fetched from the server for the current user or passed in
 * by the caller as a "list" extra. isBao is set in onCreate from whether that extra exists, and it
 * gates paging. Only in fetched mode do pull-down (page 0) and pull-up (next page) call getData,
 * which parses the "data" array and hands it to initAdapter. A tap opens the training class detail
 * by classId. A long press offers a single cancel-registration action that deletes the course on
 * the server and, on success, removes it from the adapter's data.
 */
package com.garleria.student.ui.course.train;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Course;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.course.adapter.TrainCourseAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.studio.TrainingClassDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我参加的培训班列表
 * 
 */
public class MyTrainCourseListActivity extends CustomActionBarActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView list_prlv;
	private TrainCourseAdapter adapter;
	private ImageView empty_iv;
	/**
	 * Zero-based page sent as "&p="; it is reset on pull-down and incremented on pull-up.
	 */
	private int page = 0;
	/**
	 * True when no list was passed in and courses come from the server; false for a
	 * caller-supplied list.
	 */
	private boolean isBao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_train_course);
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		list_prlv = (PullToRefreshListView) findViewById(R.id.list_my_train_course_prlv);
		list_prlv.setOnRefreshListener(this);
		list_prlv.setEmptyView(empty_iv);
		adapter = new TrainCourseAdapter(this, false);
		list_prlv.setAdapter(adapter);

		// The extra is cast to ArrayList<Course>; a caller-supplied list is shown once, and the
		// title comes from the "name" extra.
		ArrayList<Course> list = (ArrayList<Course>) getIntent()
				.getSerializableExtra("list");
		if (list == null) {
			setFirstTitle("我报的");

			isBao = true;
			// Fetched mode allows pulling only from the start edge and shows the list as
			// refreshing.
			list_prlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
			list_prlv.setRefreshing(false);
		} else {
			isBao = false;
			setFirstTitle(getIntent().getStringExtra("name"));
			adapter.addFirstPageData(list);
		}
		list_prlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);
				if (object == null)
					return;
				if (object instanceof Course) {
					Course course = (Course) object;
					// The detail screen is keyed by classId as a string, not by the row's id.
					Intent intent = TrainingClassDetailActivity.getInstance(
							MyTrainCourseListActivity.this,
							String.valueOf(course.classId));
					startActivity(intent);
				}
			}
		});
		list_prlv.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Object object = parent.getItemAtPosition(position);
						if (object == null)
							return true;
						if (object instanceof Course) {
							final Course course = (Course) object;
							String[] msgList = new String[] { "取消报名" };
							AlertDialog.Builder builder = DialogTools
									.getAlertDialog(
											MyTrainCourseListActivity.this,
											msgList,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// which is the index into msgList, whose only entry,
													// at 0, is the cancel action.
													switch (which) {
													case 0: // 取消报名
														// The delete request is keyed by course.id, unlike
														// the detail screen, which uses classId.
														RequestUtils
																.requesGet(
																		UrlConstants.DEL_BAO_TRAIN_CLASS
																				+ "&mid="
																				+ YiKaoApplication
																						.getUserId_2()
																				+ "&id="
																				+ course.id,
																		new Response.Listener<JSONObject>() {
																			@Override
																			public void onResponse(
																					JSONObject response) {
																				// The row is removed only when the server reports
																				// success; the captured course object identifies
																				// which entry to drop.
																				if (response != null
																						&& response.optBoolean("success")) {
																					adapter.getData()
																							.remove(course);
																					adapter.notifyDataSetChanged();
																				}
																			}
																		}, null);
														break;
													}
												}
											});
							Dialog dialog = builder.create();
							dialog.show();
						}
						// Returning true consumes the long press, so the item click listener does
						// not also fire.
						return true;
					}
				});

	}

	private void getData() {
		RequestUtils.requesGet(UrlConstants.My_BAO_TRAIN_COURSE + "&mid="
				+ YiKaoApplication.getUserId_2() + "&p=" + page,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						list_prlv.onRefreshComplete();
						dismissLoadingDialog();
						// Gson converts the "data" array to List<Course> using the TypeToken's
						// generic type.
						if (response != null && response.optBoolean("success")) {
							Gson gson = new Gson();
							List<Course> imageList = gson
									.fromJson(
											response.optJSONArray("data")
													.toString(),
											new TypeToken<List<Course>>() {
											}.getType());
							initAdapter(imageList);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the indicator and dialog are closed, and the page counter is
						// left as it is.
						list_prlv.onRefreshComplete();
						dismissLoadingDialog();
						ToastUtil.showToast(mContext, "请求失败，请重试");
					}
				}, true);
	}

	protected void initAdapter(List<Course> list) {
		// Page 0 replaces the adapter contents; later pages are appended.
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The passed-in list is shown as is and is never replaced by a server fetch.
		if (!isBao) {
			// The refresh indicator still has to be closed, or the list would stay in its
			// refreshing state.
			list_prlv.onRefreshComplete();
			return;
		}
		page = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up does nothing for a passed-in list, since it has no server pages.
		if (isBao) {
			page++;
			getData();
		}
	}

}
