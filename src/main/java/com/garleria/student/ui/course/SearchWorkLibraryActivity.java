/*
 * Searches the image library by keyword and either shows the results in a pull-to-refresh grid or
 * returns the built search URL to the caller. The index extra selects the type parameter, and the
 * askId extra switches to result mode. In result mode, getList stores the URL in the launch
 * intent, sets it as the result and finishes, so no request is made here. Otherwise Enter and
 * pull-up drive getList and getData in the same way as in the other search screens, with page and
 * searchContent held as fields.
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
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Image;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.course.adapter.GalleryAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchWorkLibraryActivity extends CustomActionBarActivity implements
		PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {
	/**
	 * Index values callers can pass in; this class only forwards index as the type parameter.
	 */
	public static final int DRAW_PHOTO_INDEX = 2;
	public static final int WORK_LIBRARY_INDEX = 1;
	private static final String TAG = "SearchActivity";
	/**
	 * Read from the "index" extra, defaulting to 0 when it is absent.
	 */
	private int index;
	private EditText content_et;
	private TextView hint_tv;
	private PullToRefreshGridView grid_gv;
	private GalleryAdapter adapter;
	private String searchContent;
	private int page = 0;
	private ImageView empty_iv;
	/**
	 * True only when the launch intent has askId set to true, which newIntentForResult provides.
	 */
	boolean isForSeach = false;

	public static Intent newIntent(int index) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), SearchWorkLibraryActivity.class);
		intent.putExtra("index", index);
		return intent;
	}

	/**
	 * Same as newIntent, but adds askId so the screen returns the search URL rather than loading
	 * it.
	 */
	public static Intent newIntentForResult(int index) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), SearchWorkLibraryActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("askId", true);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_library_photo);
		setFirstTitleVisible();
		content_et = (EditText) findViewById(R.id.content_search_library_photo_et);
		hint_tv = (TextView) findViewById(R.id.hint_search_library_photo_tv);
		grid_gv = (PullToRefreshGridView) findViewById(R.id.grid_search_library_photo_gv);
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		adapter = new GalleryAdapter(this, this);
		grid_gv.setAdapter(adapter);
		index = getIntent().getIntExtra("index", 0);
		// Both extras are read after the adapter is attached but before any search can run, so
		// getList always sees them.
		isForSeach = getIntent().getBooleanExtra("askId", false);
		setFirstTitle("超级图库搜索");
		grid_gv.setOnRefreshListener(this);
		grid_gv.setOnItemClickListener(this);
	}

	/** 获取数据 */
	private void getData(String url) {
		showLoadingDialog();
		ArrayRequest<List<Image>> request = new ArrayRequest<List<Image>>(url,
				new Response.Listener<List<Image>>() {

					@Override
					public void onResponse(List<Image> response) {
						dismissLoadingDialog();
						grid_gv.onRefreshComplete();
						if (response != null) {
							grid_gv.setEmptyView(empty_iv);
							initAdapter(response);
						}
					}
				}, new TypeToken<List<Image>>() {
				}.getType());
		queue.add(request);
		queue.start();
	}

	/** 初始化适配器 */
	private void initAdapter(List<Image> list) {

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
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	private void getList() {
		String urlString = null;
		try {
			// An empty or null keyword builds no URL. A pull-up before any search therefore sends
			// no request, although it still advances page.
			if (!TextUtils.isEmpty(searchContent)) {
				// Example: index 1, keyword "cat", page 0 gives SEARCHER_LIBRARY_PHOTO +
				// "&type=1&keyword=cat&p=0".
				urlString = UrlConstants.SEARCHER_LIBRARY_PHOTO + "&type=" + index + "&keyword="
						+ URLEncoder.encode(searchContent, "utf-8") + "&p=" + page;
				Intent intent = getIntent();
				if (isForSeach) {
					// hand the search url back to the caller instead of loading it here
					intent.putExtra("urlString", urlString);
					// The result intent is the launch intent, so it carries index and askId along
					// with urlString under result code 100.
					setResult(100, intent);
					finish();

					// Returning here keeps getData from starting a request on a finishing
					// activity.
					return;
				}
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (urlString != null)
			getData(urlString);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-up reuses the stored keyword with the next page number.
		page++;
		getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG, "position = " + position);
		Object itemObj = parent.getItemAtPosition(position);
		if (itemObj != null && itemObj instanceof Image) {
			Image image = (Image) itemObj;
		}
	}
}
