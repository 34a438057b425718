/*
 * Runs a keyword search for videos and shows the results in a pull-to-refresh grid, one page at a
 * time. Pressing Enter stores the typed text, resets the page to 0 and calls getList, which builds
 * the encoded URL and hands it to getData. Pulling up advances the page and calls getList again
 * with the same stored keyword. getData queues an ArrayRequest whose callbacks close the loading
 * dialog and the refresh indicator, then pass the list to initAdapter. The searchContent and page
 * fields link these steps across calls.
 */
package com.garleria.student.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Book;
import com.garleria.student.bean.MovieListBean;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.course.adapter.MovieLibraryAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchMovieActivity extends CustomActionBarActivity implements PullToRefreshBase.OnRefreshListener2<GridView>,
		AdapterView.OnItemClickListener {
	private static final String TAG = "SearchActivity";
	private EditText content_et;
	private TextView hint_tv;
	private PullToRefreshGridView grid_gv;
	private MovieLibraryAdapter adapter;
	/**
	 * Last keyword submitted with Enter; it stays null until then, and getList builds no URL while
	 * it is null.
	 */
	private String searchContent;
	/**
	 * Zero-based page sent as the p parameter; set to 0 by each new search and incremented by each
	 * pull-up.
	 */
	private int page = 0;
	private ImageView empty_iv;

	/**
	 * Uses the application instance as the Context, so callers need no Context of their own to
	 * build the intent.
	 */
	public static Intent newIntent() {
		Intent intent = new Intent(YiKaoApplication.getInstance(), SearchMovieActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_movie);
		setFirstTitleVisible();
		setFirstTitle("范画视频搜索");
		content_et = (EditText) findViewById(R.id.content_search_movie_list_et);
		hint_tv = (TextView) findViewById(R.id.hint_search_movie_list_tv);
		grid_gv = (PullToRefreshGridView) findViewById(R.id.grid_search_movie_list_gv);
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		adapter = new MovieLibraryAdapter(this);
		grid_gv.setAdapter(adapter);
		// This activity receives both pull directions, but only pull-up loads anything.
		grid_gv.setOnRefreshListener(this);
		grid_gv.setOnItemClickListener(this);
	}

	/** 获取数据 */
	private void getData(String url) {
		showLoadingDialog();
		ArrayRequest<List<MovieListBean>> request = new ArrayRequest<List<MovieListBean>>(url,
				new Response.Listener<List<MovieListBean>>() {

					@Override
					public void onResponse(List<MovieListBean> response) {
						dismissLoadingDialog();
						// The refresh indicator is ended even when the response is null, so the
						// grid does not stay in its pulling state.
						grid_gv.onRefreshComplete();
						if (response != null) {
							// The empty image becomes the grid's empty view only once a non-null
							// response has arrived.
							grid_gv.setEmptyView(empty_iv);
							initAdapter(response);
						}
					}
				}, new TypeToken<List<MovieListBean>>() {
				}.getType()) {

			@Override
			public void deliverError(VolleyError error) {
				dismissLoadingDialog();
				grid_gv.onRefreshComplete();
				super.deliverError(error);
			}
		};
		queue.add(request);
		queue.start();
	}

	/** 初始化适配器 */
	private void initAdapter(List<MovieListBean> list) {
		Log.i(TAG, "list size = " + list.size());
		// Example: a fresh search has page 0 and goes to addFirstPageData; after two pull-ups page
		// is 2 and the list goes to addOtherPageData.
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i(TAG, "dispatchkeyEvent");
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// 回车事件
			Util.closeInputMethod(this);
			searchContent = content_et.getText().toString();
			if (!TextUtils.isEmpty(searchContent)) {
				page = 0;
				hint_tv.setVisibility(View.GONE);
				getList();
			} else {
				toast("请先输入搜索内容!");
			}
			// Returning true consumes the Enter event so it is not passed on to the focused text
			// field.
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	private void getList() {
		String urlString = null;
		if (searchContent != null) {
			try {
				// Example: keyword "a b" on page 1 gives SEARCHER_MOVIE + "&keyword=a+b&p=1";
				// non-ASCII text is percent-encoded as UTF-8 bytes.
				urlString = UrlConstants.SEARCHER_MOVIE + "&keyword="
						+ URLEncoder.encode(searchContent, "utf-8") + "&p=" + page;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// urlString is still null only when encoding threw, and in that case no request is
			// sent.
			if (urlString != null)
				getData(urlString);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		page++;
		getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG, "position = " + position);
		Object itemObj = parent.getItemAtPosition(position);
		if (itemObj != null && itemObj instanceof Book) {
		}
	}
}
