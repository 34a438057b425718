/*
 * Shows a pull-to-refresh grid of teaching videos, fetched page by page for a chosen category.
 * onCreate wires the views, the category popup and the adapter, then fetches page 0. Pulling down
 * reloads page 0, pulling up requests the next page, and submitting a category resets both the
 * page and categoryId before fetching again. Each successful response is parsed with Gson and
 * handed to the adapter, which replaces its data for page 0 and appends it for later pages.
 */
package com.garleria.student.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.MovieListBean;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.course.adapter.MovieLibraryAdapter;
import com.garleria.student.ui.global.CategoryPopupWindow;
import com.garleria.student.ui.interfaces.CategoryItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourseMovieActivity extends BaseActivity implements
		View.OnClickListener, CategoryItemClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView> {

	private static final String TAG = "WorksLibraryActivity";
	private ImageButton search_ib;// 搜索框
	private TextView category_tv;
	private MovieLibraryAdapter adapter;
	private PullToRefreshGridView list_lv;
	private ImageView empty_iv, back_iv;
	private CategoryPopupWindow popupWindow;
	/**
	 * Zero-based page number sent as p. Page 0 means the adapter's data is replaced.
	 */
	private int page = 0;
	/**
	 * Sent as eid; it starts as the user's major category and onSubmitClick replaces it.
	 */
	private int categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_course_movie_list);
		categoryId = YiKaoApplication.getMajorCategory();
		back_iv = (ImageView) findViewById(R.id.back_course_movie_list_iv);
		search_ib = (ImageButton) findViewById(R.id.search_course_movie_list_ib);
		category_tv = (TextView) findViewById(R.id.category_course_movie_list_tv);
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		list_lv = (PullToRefreshGridView) findViewById(R.id.pullGridView_course_movie_list_gv);

		category_tv.setText("教学视频");
		back_iv.setOnClickListener(this);
		search_ib.setOnClickListener(this);
		category_tv.setOnClickListener(this);
		list_lv.setOnRefreshListener(this);
		popupWindow = new CategoryPopupWindow(this, this, category_tv);
		adapter = new MovieLibraryAdapter(CourseMovieActivity.this);
		list_lv.setAdapter(adapter);
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getData() {
		// Only the first page shows a blocking dialog; later pages rely on the pull indicator.
		if (page == 0)
			showLoadingDialog();
		// For page 2 and category 5 this requests MOVIE_LIST + "&p=2&eid=5".
		String url = UrlConstants.MOVIE_LIST + "&p="+page+"&eid="+categoryId;

		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Both callbacks stop the refresh animation and close the dialog whatever the
				// outcome.
				list_lv.onRefreshComplete();
				dismissLoadingDialog();
				if (response != null) {
					if (response.optBoolean("success")) {
						Gson gson = new Gson();
						List<MovieListBean> imageList = gson.fromJson(response
								.optJSONArray("data").toString(),
								new TypeToken<List<MovieListBean>>() {
								}.getType());
						// An empty result shows the empty image view as the grid's empty view.
						if (imageList.isEmpty())
							list_lv.setEmptyView(empty_iv);
						initAdapter(imageList);
					}
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				list_lv.onRefreshComplete();
				dismissLoadingDialog();
				// Rolling back keeps the next pull-up on the page that failed: if page 3 fails,
				// page drops to 2 and the next pull-up asks for 3 again.
				if (page > 0)
					page--;
			}
		}, true);
	}

	private void initAdapter(List<MovieListBean> response) {
		Log.i(TAG, "page = " + page);
		if (page == 0) {
			adapter.addFirstPageData(response);
		} else
			adapter.addOtherPageData(response);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_course_movie_list_iv:
			finish();
			break;
		case R.id.category_course_movie_list_tv:
			// Loads the category list for the current major category from the local table and
			// passes it to the popup.
			ArrayList<Conditions> list = courseCategoryDBTask
					.query(YiKaoApplication.getMajorCategory(), 2);
			popupWindow.setList(list);
			break;
		case R.id.search_course_movie_list_ib:
			Intent intent = SearchMovieActivity.newIntent();
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFirstCategoryItemClick(String content, int id) {
		category_tv.setText(content);
		// An id of 0 means there is no second level, so no extra list is added.
		if (id != 0) {
			ArrayList<Conditions> list = courseCategoryDBTask.queryThirdData(id);
			popupWindow.addSecondCategoryView(list);
		}
	}

	@Override
	public void onSubmitClick(String first, String second, int id, int id2) {
		// The second-level id wins, with the first-level id used when it is 0; for example id 4
		// with id2 0 filters on 4.
		categoryId = id2;
		if (id2 == 0)
			categoryId = id;
		if (TextUtils.isEmpty(second))
			category_tv.setText(first);
		else
			category_tv.setText(second);
		// 切换分类后从第一页重新加载
		page = 0;
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Resets to the first page, so the response replaces the grid contents.
		page = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Advances before fetching; the error callback undoes this if the request fails.
		page++;
		getData();
	}

}
