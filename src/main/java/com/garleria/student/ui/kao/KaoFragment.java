/*
 * A paged list of colleges filtered by keyword and province. Three fields, page, provinceId and
 * keyword, make up the query, and getData reads all of them. Any filter change or pull-down resets
 * page to 0, and a pull-up moves page forward. A response for page 0 replaces the rows, and any
 * later page is appended. The province menu comes from the local database, with "全国" and id 0
 * inserted first. A tap on a College opens its detail screen.
 */
package com.garleria.student.ui.kao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.bean.College;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.KaoMajor;
import com.garleria.student.support.database.ProvinceDBTask;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.usercenter.adapter.ProvinceListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 院校列表：按关键字搜索（回车，由 CollegeListActivity 调用 searchForResult），
 * 右侧滑出的省份菜单（slidingMenu）筛选，点击进入院校详情。
 */
public class KaoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	/** 省份筛选菜单 */
	public ListView slidingMenu;
	private EditText keyword_et;
	private TextView province_tv;
	private PullToRefreshListView list_lv;
	private CollegeAdapter adapter;
	/**
	 * 0 is the first page; it is sent as the "p" parameter.
	 */
	private int page = 0;
	/**
	 * 0 stands for the "全国" entry, which has id 0.
	 */
	private int provinceId = 0;
	private String keyword = "";

	public static KaoFragment getInstance() {
		return new KaoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_kao, container, false);
		keyword_et = (EditText) rootView.findViewById(R.id.keyword_kao_et);
		province_tv = (TextView) rootView.findViewById(R.id.province_kao_tv);
		list_lv = (PullToRefreshListView) rootView.findViewById(R.id.list_kao_lv);
		empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
		slidingMenu = (ListView) rootView.findViewById(R.id.sliding_menu_kao_lv);

		adapter = new CollegeAdapter(mContext);
		list_lv.setAdapter(adapter);
		// BOTH lets pull-down reload page 0 and pull-up fetch the next page.
		list_lv.setMode(PullToRefreshBase.Mode.BOTH);
		list_lv.setOnRefreshListener(this);
		// getItemAtPosition with an instanceof check below means only College rows react to taps.
		list_lv.getRefreshableView().setOnItemClickListener(this);

		ArrayList<Conditions> provinces = new ProvinceDBTask().readDatabase();
		Conditions all = new Conditions();
		all.ename = "全国";
		all.id = 0;
		// Index 0 puts the all-provinces entry at the top of the menu.
		provinces.add(0, all);
		ProvinceListAdapter provinceAdapter = new ProvinceListAdapter(mContext);
		provinceAdapter.addFirstPageData(provinces);
		slidingMenu.setAdapter(provinceAdapter);
		slidingMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conditions province = (Conditions) parent.getItemAtPosition(position);
				provinceId = province.id;
				province_tv.setText(province.ename);
				slidingMenu.setVisibility(View.GONE);
				// Back to page 0, so the response replaces the rows instead of appending.
				page = 0;
				getData();
			}
		});
		province_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.setVisibility(slidingMenu.isShown() ? View.GONE : View.VISIBLE);
			}
		});
		getData();
		return rootView;
	}

	/**
	 * 重新进入院校列表（CollegeListActivity.onNewIntent）：清除筛选，从第一页加载
	 */
	public void getIntent(Intent intent) {
		provinceId = 0;
		keyword = "";
		// Before onCreateView the views are null. In that case only the fields are reset, and the
		// first getData in onCreateView uses them.
		if (keyword_et != null) {
			keyword_et.setText("");
			province_tv.setText("全国");
			page = 0;
			getData();
		}
	}

	/** 按输入的关键字搜索 */
	public void searchForResult() {
		// Trimmed, so a keyword of only spaces searches with an empty keyword.
		keyword = keyword_et.getText().toString().trim();
		page = 0;
		getData();
	}

	private void getData() {
		String key = "";
		try {
			// Encoded so spaces and Chinese text are valid in the query, e.g. "a b" becomes "a+b".
			// If encoding throws, key stays "" and the search runs without a keyword.
			key = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The dialog shows only for the first page; later pages rely on the list's own pull-up
		// indicator.
		if (page == 0) {
			showLoadingDialog();
		}
		// Example: empty keyword, province 0, page 2 gives "&keyword=&province=0&p=2" after the
		// base URL.
		String url = UrlConstants.COLLEGE_LIST + "&keyword=" + key + "&province=" + provinceId + "&p=" + page;
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				// Done on success and on error alike, so the pull indicator always stops.
				list_lv.onRefreshComplete();
				if (response != null && response.optBoolean("success")) {
					KaoMajor kaoMajor = new Gson().fromJson(response.toString(), KaoMajor.class);
					// page is read when the response arrives.
					if (page == 0) {
						adapter.addFirstPageData(kaoMajor.collegesList);
					} else {
						adapter.addOtherPageData(kaoMajor.collegesList);
					}
					// The empty image shows only when no rows are left after the update.
					empty_iv.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				list_lv.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request so getData asks for the next page and appends it.
		page++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getItemAtPosition(position);
		if (object instanceof College) {
			College college = (College) object;
			startActivity(CollegeDetailActivity.newIntent(college.id, college.title));
		}
	}

	/**
	 * 院校列表项（院校列表和"我的收藏-大学"共用）
	 */
	public static class CollegeAdapter extends AbstBaseAdapter<College> {

		public CollegeAdapter(Context context) {
			super(context, R.layout.item_kao_college);
		}

		@Override
		public void convert(ViewHolder helper, College item) {
			helper.setText(R.id.title_item_kao_college_tv, item.title);
			// Example: province "A" with flag "B" gives "A  B"; a null province with an empty flag
			// gives "".
			String info = item.province == null ? "" : item.province;
			if (!TextUtils.isEmpty(item.flag)) {
				info += "  " + item.flag;
			}
			helper.setText(R.id.info_item_kao_college_tv, info);
			helper.display(R.id.litpic_item_kao_college_iv, item.litpic);
		}
	}
}
