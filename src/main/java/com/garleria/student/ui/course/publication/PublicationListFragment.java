/*
 * Lists publications of one order type and category, fetched page by page into an XListView, and
 * opens the detail screen for a tapped Book. getInstance stores the type and both category ids in
 * the arguments; onCreateView reads them back and builds requestUrl, and onActivityCreated begins
 * the first load with startRefresh. onRefresh resets page to 0 and onLoadMore increments it; each
 * appends "&p=" and the page to requestUrl and calls getData. initAdapter then either replaces or
 * appends the response, depending on the current page. onCategoryChanged rebuilds requestUrl for
 * new ids and starts a refresh.
 */
package com.garleria.student.ui.course.publication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.bean.Book;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.course.adapter.PublicationListAdapter;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class PublicationListFragment extends BaseFragment implements
		IXListViewRefreshListener, IXListViewLoadMore, AdapterView.OnItemClickListener {

	private static final String TAG = "PublicationListFragment";
	// 获取数据
	private int type;
	private int page = 0;

	// UI
	private View rootView;
	private XListView list_xlv;
	private PublicationListAdapter adapter;
	private ImageView empty_iv;

	private int firstId = 0;
	private int secondId = 0;

	/**
	 * Field initializers run before any arguments are read, so type is 0 here; onCreateView
	 * overwrites this value before any request is made.
	 */
	private String requestUrl = UrlConstants.PUBLICATION_LIST + "&order="
			+ type; // not containning "page=x"
	/**
	 * Stays empty until onRefresh or onLoadMore builds it; getData always requests this string.
	 */
	private String requestUrlWithPageString = "";

	public static PublicationListFragment getInstance(int type,
			int firstSubject, int secondSubject) {
		PublicationListFragment fragment = new PublicationListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("first_id", firstSubject);
		args.putInt("second_id", secondSubject);
		fragment.setArguments(args);
		return fragment;
	}

	/******************
	 * Override METHOD
	 ******************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreations, so the list and its adapter survive;
		// only the first call inflates.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_publication_list,
					container, false);
			list_xlv = (XListView) rootView
					.findViewById(R.id.list_publication_list_xlv);
			empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
			adapter = new PublicationListAdapter(getActivity());
			list_xlv.setAdapter(adapter);
			list_xlv.setPullLoadEnable(this);
			list_xlv.setPullRefreshEnable(this);
			list_xlv.setOnItemClickListener(this);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A cached view may still be attached to its previous container, and Android refuses to
		// add a view that already has a parent.
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Ids are re-read from the arguments on every view creation. setCategoryId and
		// onCategoryChanged keep the arguments up to date.
		this.type = getArguments().getInt("type");
		this.firstId = getArguments().getInt("first_id");
		this.secondId = getArguments().getInt("second_id");
		// The second id wins when nonzero: first 3 and second 0 give eid 3, while first 3 and
		// second 7 give eid 7. Here eid is appended even when it is -1.
		int eid = firstId;
		if (secondId != 0) {
			eid = secondId;
		}
		requestUrl = UrlConstants.PUBLICATION_LIST + "&order=" + type + "&eid="
				+ eid;
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so list_xlv is already set.
		list_xlv.startRefresh();
	}

	/**
	 * 从服务器获取数据
	 */
	private void getData() {
		ArrayRequest<List<Book>> request = new ArrayRequest<List<Book>>(
				requestUrlWithPageString, new Response.Listener<List<Book>>() {
					@Override
					public void onResponse(List<Book> response) {
						// Both indicators are stopped because the same request serves refresh and
						// load-more.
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

	private void initAdapter(List<Book> list) {
		Log.i(TAG, "list size = " + list.size());
		// page is read when the response arrives, so it reflects the latest onRefresh or
		// onLoadMore call.
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		page++;
		// Example: after a refresh at page 0, the first load-more requests requestUrl plus "&p=1".
		requestUrlWithPageString = requestUrl + "&p=" + page;
		getData();
	}

	@Override
	public void onRefresh() {
		page = 0;
		requestUrlWithPageString = requestUrl + "&p=" + page;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "position = " + position);
		Object object = parent.getItemAtPosition(position);
		// Rows that do not hold a Book are ignored.
		if (object == null)
			return;
		if (object instanceof Book) {
			Book book = (Book) object;
			Intent intent = PublicationDetailActivity.newIntent(book.bookName,
					book.id);
			startActivity(intent);
		}

	}

	/**
	 * Only stores the ids; requestUrl is not rebuilt until the next onCreateView reads the
	 * arguments.
	 */
	public void setCategoryId(int firstCategoryId, int secondCategoryId)
 {
		this.firstId = firstCategoryId;
		this.secondId = secondCategoryId;
		getArguments().putInt("first_id", firstCategoryId);
		getArguments().putInt("second_id", secondCategoryId);
	}

	public void onCategoryChanged(int firstCategoryId, int secondCategoryId) {
		this.firstId = firstCategoryId;
		this.secondId = secondCategoryId;
		getArguments().putInt("first_id", firstCategoryId);
		getArguments().putInt("second_id", secondCategoryId);
		int eid = firstId;
		if (secondId != 0) {
			eid = secondId;
		}
		// eid -1 drops the category filter: (-1, 0) gives eid -1 and a URL with only the order
		// parameter.
		if (eid == -1) {
			requestUrl = UrlConstants.PUBLICATION_LIST + "&order=" + type;
		} else {
			requestUrl = UrlConstants.PUBLICATION_LIST + "&order=" + type
					+ "&eid=" + eid;
		}
		Log.e(TAG, "onCaegoryChanged, requestUrl=" + requestUrl);
		// Needs the view to exist, since list_xlv is set only in onCreateView.
		list_xlv.startRefresh();

	}
}
