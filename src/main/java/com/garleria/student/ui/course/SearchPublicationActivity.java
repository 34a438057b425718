/*
 * Searches publications by keyword and lists them in an XListView that loads more at the bottom;
 * tapping a Book opens its detail screen. Enter stores the keyword, resets the page to 0 and calls
 * getList. Load-more advances the page and repeats getList with the stored keyword. getList builds
 * the encoded URL for getData, whose listener ends the loading dialog and list indicators and
 * passes the books to initAdapter. The searchContent and page fields carry the search between
 * these calls.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Book;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.course.adapter.PublicationListAdapter;
import com.garleria.student.ui.course.publication.PublicationDetailActivity;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

public class SearchPublicationActivity extends CustomActionBarActivity implements IXListViewLoadMore,
		AdapterView.OnItemClickListener {
	private static final String TAG = "SearchActivity";
	private EditText content_et;
	private TextView hint_tv;
	private XListView list_xlv;
	private PublicationListAdapter adapter;
	/**
	 * Keyword from the last Enter press; null before the first search, which makes getList return
	 * early.
	 */
	private String searchContent;
	/**
	 * Zero-based page number sent as p; reset by Enter and incremented by onLoadMore.
	 */
	private int page = 0;
	private ImageView empty_iv;

	public static Intent newIntent() {
		Intent intent = new Intent(YiKaoApplication.getInstance(), SearchPublicationActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setFirstTitleVisible();
		setFirstTitle("出版物搜索");
		content_et = (EditText) findViewById(R.id.content_search_et);
		hint_tv = (TextView) findViewById(R.id.hint_search_tv);
		list_xlv = (XListView) findViewById(R.id.list_search_xlv);
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		adapter = new PublicationListAdapter(this);
		list_xlv.setAdapter(adapter);
		// Registers this activity as the load-more listener, which is how onLoadMore gets called.
		list_xlv.setPullLoadEnable(this);
		list_xlv.setOnItemClickListener(this);
	}

	/** 获取数据 */
	private void getData(String url) {
		showLoadingDialog();
		ArrayRequest<List<Book>> request = new ArrayRequest<List<Book>>(url,
				new Response.Listener<List<Book>>() {

					@Override
					public void onResponse(List<Book> response) {
						dismissLoadingDialog();
						// Both indicators are stopped with the current date, so whichever one
						// triggered the request is ended.
						list_xlv.stopLoadMore(Util.getCurrentDate());
						list_xlv.stopRefresh(Util.getCurrentDate());
						if (response != null) {
							list_xlv.setEmptyView(empty_iv);
							initAdapter(response);
						}
					}
				}, new TypeToken<List<Book>>() {
				}.getType());
		queue.add(request);
		queue.start();
	}

	/** 初始化适配器 */
	private void initAdapter(List<Book> list) {
		Log.i(TAG, "list size = " + list.size());
		// Page 0 goes to addFirstPageData; any later page goes to addOtherPageData.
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
			// Enter is always consumed, whether a search started or the empty-input toast was
			// shown.
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	private void getList() {
		// nothing to search for before the first keyword is entered
		if (searchContent == null)
			return;
		String urlString = null;
		try {
			// This endpoint takes the keyword as "keywords". Example: "oil" on page 2 gives
			// PUBLICATION_LIST + "&keywords=oil&p=2".
			urlString = UrlConstants.PUBLICATION_LIST + "&keywords="
					+ URLEncoder.encode(searchContent, "utf-8") + "&p=" + page;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (urlString != null)
			getData(urlString);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so the next page number is the one fetched.
		page++;
		getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG, "position = " + position);
		Object itemObj = parent.getItemAtPosition(position);
		if (itemObj != null && itemObj instanceof Book) {
			Book book = (Book) itemObj;
			// The detail screen is opened with the tapped book's bookName and id.
			Intent intent = PublicationDetailActivity.newIntent(book.bookName, book.id);
			startActivity(intent);
		}
	}

}
