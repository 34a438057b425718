/*
 * Shows the knowledge points of one category in a two-column pull-to-refresh grid and pages
 * through results fetched over the network. Pulling down resets page to 0 and pulling up
 * increments it. Both send the same GET request with the current categoryId and page, and
 * onResponse or onErrorResponse ends the refresh. The category popup lets the user pick a first-
 * and second-level category, and submitting stores the new id and starts a pull-down load. Page 0
 * results replace the adapter's data while later pages are appended, and tapping a cell opens that
 * point's course list.
 */
package com.garleria.student.ui.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.Knowledge;
import com.garleria.student.bean.KnowledgePoint;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.course.point.YiKaoCourseListActivity;
import com.garleria.student.ui.global.CategoryPopupWindow;
import com.garleria.student.ui.interfaces.CategoryItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YiKaoCourseActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<GridView>, View.OnClickListener, Response.ErrorListener,
		AdapterView.OnItemClickListener, CategoryItemClickListener, Response.Listener<JSONObject> {

	/**
	 * Intent extra key under which newIntent(Knowledge) stores its argument.
	 */
	public final static String KNOWLEDGE = "knowledge"; // 传递知识点数据的key

	private YiKaoCourseAdapter adapter; // gridview的adapter

	/**
	 * Every parsed page is appended here, while the grid itself draws from the adapter's own data.
	 */
	private List<KnowledgePoint> knowledgePoints = new ArrayList<KnowledgePoint>(); // gridview显示的数据
	private CategoryPopupWindow popupWindow; // 类目选择

	private PullToRefreshGridView grid_gv; // 显示数据的gridview

	private ImageView back_iv, empty_view;
	private ImageButton search_ib;
	private TextView category_tv;

	/**
	 * Category id sent as the eid query parameter. It starts as the application's major category
	 * and is replaced in onSubmitClick.
	 */
	private int categoryId;
	/**
	 * Zero-based page index sent as the p parameter. onErrorResponse steps it back after a failed
	 * load-more.
	 */
	private int page = 0;
	
	private ArrayList<Conditions> list =new ArrayList<Conditions>();

	public static Intent newIntent() {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				YiKaoCourseActivity.class);
		return intent;
	}

	public static Intent newIntent(Knowledge knowledge) {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				YiKaoCourseActivity.class);
		intent.putExtra(KNOWLEDGE, knowledge);
		return intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_knowledge_point);
		
		back_iv = (ImageView) findViewById(R.id.back_knowledge_point_iv);
		search_ib = (ImageButton) findViewById(R.id.search_knowledge_point_ib);
		category_tv = (TextView) findViewById(R.id.category_knowledge_point_tv);

		grid_gv = (PullToRefreshGridView) findViewById(R.id.grid_knowledge_point_gv);
		empty_view = (ImageView) findViewById(R.id.empty_kao_iv);
		grid_gv.getRefreshableView().setNumColumns(2);

		categoryId = YiKaoApplication.getMajorCategory();
		popupWindow = new CategoryPopupWindow(this, this, category_tv);
		adapter = new YiKaoCourseAdapter(this);

		back_iv.setOnClickListener(this);
		search_ib.setOnClickListener(this);
		category_tv.setOnClickListener(this);
		grid_gv.setOnRefreshListener(this);
		grid_gv.setOnItemClickListener(this);
		grid_gv.setEmptyView(findViewById(R.id.empty_kao_iv));
		grid_gv.setAdapter(adapter);
		grid_gv.setRefreshing(false);
	}

	@Override
	/* 下拉刷新 */
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull-down always restarts at page 0, so initAdapter replaces the grid contents instead
		// of appending to them.
		page = 0;
		RequestUtils.requesGet(UrlConstants.ART_KNOWLEDGE_CATEGORY_THIRD + "&eid="
				+ categoryId + "&p=" + page, this, this, true);
	}

	@Override
	/* 上拉加载更多 */
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// page is advanced before the request is sent. If the request fails, onErrorResponse
		// undoes the step: when page 2 fails it drops back to 1, and the next pull-up asks for
		// page 2 again.
		page++;
		RequestUtils.requesGet(UrlConstants.ART_KNOWLEDGE_CATEGORY_THIRD + "&eid="
				+ categoryId + "&p=" + page, this, this, true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_knowledge_point_iv: // 返回
			finish();
			break;
		case R.id.search_knowledge_point_ib: // 搜索页面
			Intent intent = SearchWorkLibraryActivity.newIntent(SearchWorkLibraryActivity.WORK_LIBRARY_INDEX);
			startActivity(intent);
			break;
		case R.id.category_knowledge_point_tv: // 类目
			// The popup's list is reloaded from the local category store for the current major
			// category each time the label is tapped.
			ArrayList<Conditions> list = courseCategoryDBTask.query(YiKaoApplication.getMajorCategory(), 1);
			popupWindow.setList(list);
			break;
		}
	}

	@Override
	/* 点击进入详情 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getAdapter().getItem(position);
		// Only a KnowledgePoint item opens a course list, and any other object is ignored.
		if (object != null && object instanceof KnowledgePoint) {
			Intent intent = YiKaoCourseListActivity
					.newIntent((KnowledgePoint) object);
			startActivity(intent);
		}

	}

	@Override
	public void onFirstCategoryItemClick(String firstCategoryName,
			int firstCategoryId) {
		category_tv.setText(firstCategoryName);
		// An id of 0 leaves the second-level list as it is. Any other id loads that category's
		// children into the popup.
		if (firstCategoryId != 0) {
			ArrayList<Conditions> list = courseCategoryDBTask
					.queryThirdData(firstCategoryId);
			popupWindow.addSecondCategoryView(list);
		}
	}

	@Override
	public void onSubmitClick(String firstCategoryName,
			String secondCategoryName, int firstId, int secondId) {

		// The second-level id takes precedence. With secondId 0 and firstId 12, the grid filters
		// by 12.
		categoryId = secondId;
		if (secondId == 0)
			categoryId = firstId;
		
		// The label shows the most specific category name that was chosen.
		if (TextUtils.isEmpty(secondCategoryName))
			category_tv.setText(firstCategoryName);
		else
			category_tv.setText(secondCategoryName);
		
		showLoadingDialog();
		// The grid is switched to pull-from-start mode before the refresh starts, so the refresh
		// runs the pull-down path and reloads page 0 for the new category.
		grid_gv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		grid_gv.setRefreshing(false);

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.showDebugLog("KnowledgePointActivity onErrorResponse "
				+ error.getMessage());
		// Only load-more requests move page above 0, so only they are rolled back. A failed page 0
		// load leaves page at 0.
		if (page > 0)
			page--;
		grid_gv.onRefreshComplete();
		dismissLoadingDialog();
	}

	@Override
	public void onResponse(JSONObject response) {
		dismissLoadingDialog();
		grid_gv.onRefreshComplete();
		// If the response lacks a true success flag, nothing is bound, but the refresh and the
		// dialog have already been ended above.
		boolean isSuccess = response.optBoolean("success");
		if (isSuccess) {
			Gson gson = new Gson();
			List<KnowledgePoint> list = gson.fromJson(
					response.optJSONArray("data").toString(),
					new TypeToken<List<KnowledgePoint>>() {
					}.getType());
			grid_gv.onRefreshComplete();
			dismissLoadingDialog();
			if (list != null) {
				// An empty page installs empty_view as the grid's empty view, and the empty list
				// is still passed on to the adapter.
				if (list.isEmpty())
					grid_gv.setEmptyView(empty_view);
				knowledgePoints.addAll(list);
				initAdapter(list);
			}
		}
	}

	private void initAdapter(List<KnowledgePoint> response) {
		// page is read when the response arrives and decides between the two calls. Page 0 goes
		// through addFirstPageData and any later page through addOtherPageData.
		if (page == 0)
			adapter.addFirstPageData(response);
		else
			adapter.addOtherPageData(response);
	}

	/**
	 * grid适配器
	 * 
	 */
	private class YiKaoCourseAdapter extends
			AbstBaseAdapter<KnowledgePoint> {

		public YiKaoCourseAdapter(Context context) {
			super(context);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell shows the point's cover, title and read count. For example, click 35 is
			// shown as "35次阅读".
			KnowledgePoint point = datas.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_activity_knowledge_point, null, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.litpic = (ImageView) convertView
						.findViewById(R.id.cover_item_point_iv);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.catgory_item_point_tv);
				viewHolder.click = (TextView) convertView
						.findViewById(R.id.quantity_item_point_tv);

				convertView.setTag(viewHolder);
			}
			// Recycled cells reuse the holder stored when they were inflated.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			imageLoader.displayImage(point.litpic,
					viewHolder.litpic);
			viewHolder.title.setText(point.title);
			viewHolder.click.setText(point.click + "次阅读");

			return convertView;
		}

		private class ViewHolder {
			ImageView litpic;
			TextView title;
			TextView click;

		}

	}
}
