/*
 * Runs a keyword search against a base URL passed in the launching Intent and shows the paged
 * results in a pull-to-refresh list. onCreate builds the list adapter by reflection from an
 * adapter class carried as a serializable extra. Enter and pull-to-refresh reset page to 0, and
 * load-more increments it; each then goes through getList, which builds the request URL from the
 * typed keyword and page, and getData sends a GET. Replies flagged success go to the overridable
 * onResponse hook, where a subclass can parse the items and pass them to initAdapter.
 */
package com.garleria.student.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * 在页面通过AbsBaseAdapter子类和url搜索
 * 
 * @param <T>
 */
public class CommonSearchActivity<T> extends CustomActionBarActivity implements AdapterView.OnItemClickListener,
		IXListViewLoadMore, IXListViewRefreshListener {

	protected XListView list_xlv;
	private EditText content_et;
	private TextView hint_tv;

	protected ViewGroup emptyViewContainer;
	protected ImageView empty_iv;

	/**
	 * Adapter type read from the "askId" extra; it needs a public constructor that takes exactly
	 * one Context.
	 */
	private Class<? extends AbstBaseAdapter> abstBaseAdapterClass;
	/**
	 * Base URL from the "att_pro" extra; getList appends every parameter to it with a leading '&'.
	 */
	private String requestUrl;
	/**
	 * Full URL of the latest search, rebuilt on every getList call and read by getData.
	 */
	private String url;
	private AbstBaseAdapter<T> adapter;
	private String searchContent;
	private String title;
	/**
	 * Zero-based result page, sent as p; initAdapter uses 0 to tell a first page from a later one.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Intent intent = getIntent();
		abstBaseAdapterClass = (Class<? extends AbstBaseAdapter>) intent.getSerializableExtra("askId");

		requestUrl = intent.getStringExtra("att_pro");

		content_et = (EditText) findViewById(R.id.content_search_et);
		hint_tv = (TextView) findViewById(R.id.hint_search_tv);
		list_xlv = (XListView) findViewById(R.id.list_search_xlv);
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		emptyViewContainer = (ViewGroup) findViewById(R.id.empty_view_container);

		try {
			// The activity itself is passed as the Context argument of the adapter's constructor.
			Constructor<AbstBaseAdapter<T>> constructor = (Constructor<AbstBaseAdapter<T>>) abstBaseAdapterClass
					.getConstructor(Context.class);
			adapter = constructor.newInstance(this);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		list_xlv.setAdapter(adapter);
		list_xlv.NotRefreshAtBegin();
		// Registers this activity for both the onRefresh and onLoadMore callbacks of the list.
		list_xlv.setPullRefreshEnable(this);
		list_xlv.setPullLoadEnable(this);
		list_xlv.setOnItemClickListener(this);
	}

	private void getData() {
		showLoadingDialog();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				// Both indicators are stopped because the same request serves refresh and
				// load-more, whichever gesture started it.
				list_xlv.stopRefresh(Util.getCurrentDate());
				list_xlv.stopLoadMore(Util.getCurrentDate());
				// Only a reply whose success flag is true reaches the subclass hook; other replies
				// just end the loading state.
				if (response.optBoolean("success")) {
					CommonSearchActivity.this.onResponse(response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				list_xlv.stopRefresh(Util.getCurrentDate());
				list_xlv.stopLoadMore(Util.getCurrentDate());
				// A failed load-more leaves the page where it was, so the next attempt asks for it again.
				if (page > 0) {
					page--;
				}
			}
		});
	}

	/**
	 * 子类处理搜索成功后的响应
	 * 
	 * @param response
	 */
	protected void onResponse(JSONObject response) {

	}

	protected void initAdapter(List<T> list) {
		// Page 0 goes to addFirstPageData and any later page to addOtherPageData, so two
		// load-mores (page 2) add to the list already shown.
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter starts a new search from the first page and returns true, so the key event is
		// consumed here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			Util.closeInputMethod(CommonSearchActivity.this);
			page = 0;
			getList();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void getList() {
		searchContent = content_et.getText().toString();
		if (!TextUtils.isEmpty(searchContent)) {
			hint_tv.setVisibility(View.GONE);
			try {
				// The keyword is URL-encoded as UTF-8. For example, "math" on page 1 yields
				// requestUrl + "&keyword=math&mid=…&p=1&eid=…".
				url = requestUrl + "&keyword=" + URLEncoder.encode(searchContent, "UTF-8") + "&mid="
						+ YiKaoApplication.getUserId_2() + "&p=" + page + "&eid="
						+ YiKaoApplication.getMajorCategory();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			getData();
		} else {
			// Empty input shows a toast, and no request is sent.
			toast("请先输入搜索内容!");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh() {
		page = 0;
		getList();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request goes out; the error listener in getData steps it
		// back.
		page++;
		getList();
	}
}
