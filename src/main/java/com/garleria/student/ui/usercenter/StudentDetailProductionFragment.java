/*
 * Lists one student's works page by page. onCreateView reads the student id and is_self flag,
 * builds the row creator and the list, then loads page 0, and onScroll fetches the next page when
 * the last row is on screen. page, hasMore and loading are shared by the scroll listener and both
 * response callbacks: loading blocks overlapping requests and hasMore ends paging after a page of
 * fewer than ten. Each successful page is appended to productions, which ProductionAdapter reads
 * directly.
 */
package com.garleria.student.ui.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.bean.Production;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学生详情（旧版 StudentDetailActivity）中的"作品"：该学生的作品，滑到底部加载下一页。
 * 学生 id 取自宿主页面的启动参数 "id"。
 */
public class StudentDetailProductionFragment extends BaseFragment implements AbsListView.OnScrollListener {

	private String studentId;
	private ListView list_lv;
	private ProductionViewCreater creator;
	/**
	 * Backing list for ProductionAdapter; in this class pages are only appended to it.
	 */
	private List<Production> productions = new ArrayList<Production>();
	private ProductionAdapter adapter = new ProductionAdapter();
	/**
	 * Zero-based page number sent as p; raised before each load-more and lowered again on error.
	 */
	private int page = 0;
	private boolean hasMore = true;
	private boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_student_detail_list, container, false);
		studentId = getActivity().getIntent().getStringExtra("id");
		// is_self defaults to false when the extra is absent and is handed to the row creator.
		creator = new ProductionViewCreater(getActivity(),
				getActivity().getIntent().getBooleanExtra("is_self", false), null);
		list_lv = (ListView) rootView.findViewById(R.id.list_student_detail_lv);
		empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
		list_lv.setAdapter(adapter);
		list_lv.setOnScrollListener(this);
		getData();
		return rootView;
	}

	private void getData() {
		// Marked before the request goes out so scroll callbacks arriving during the wait do not
		// send a second one.
		loading = true;
		// Only the student id and page are sent here; no mid parameter is added.
		String requestUrl = UrlConstants.MY_WORK + "&id=" + studentId + "&p=" + page;
		RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				loading = false;
				if (response != null && response.optBoolean("success")) {
					List<Production> data = new Gson().fromJson(response.optJSONArray("data").toString(),
							new TypeToken<List<Production>>() {
							}.getType());
					// Appends after earlier pages, e.g. a first page of 10 followed by a second of
					// 4 leaves 14 rows and hasMore false.
					productions.addAll(data);
					// 少于一页（10条）即为最后一页
					hasMore = data.size() >= 10;
					adapter.notifyDataSetChanged();
					// The empty image is visible only while no work has been loaded at all.
					empty_iv.setVisibility(productions.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading = false;
				// Rolls the page back so the next scroll to the bottom retries it; page 0 stays 0.
				// hasMore is left as it was.
				if (page > 0) {
					page--;
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Requires rows and a visible last row, e.g. first 8 plus visible 2 >= total 10 triggers
		// page++ and a load.
		if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			page++;
			getData();
		}
	}

	/**
	 * Serves productions by position and uses the position as item id. Each row comes from
	 * ProductionViewCreater, which also receives the position.
	 */
	private class ProductionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return productions.size();
		}

		@Override
		public Production getItem(int position) {
			return productions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return creator.getView(productions.get(position), convertView, position);
		}
	}
}
