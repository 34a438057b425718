/*
 * Shows the user's collected training classes in a pull-to-refresh, load-more list and opens the
 * studio detail page when one is tapped. onRefresh sets page to 0 and onLoadMore increments it,
 * and both go through getData. That method's listener stops both pull indicators and replaces the
 * adapter's rows on page 0 or appends them on later pages.
 */
package com.garleria.student.ui.usercenter.mycollection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.TrainClass;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.studio.StudioDetailsActivity;
import com.garleria.student.ui.usercenter.adapter.CollectionOrgAdapter;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 我的收藏：培训班
 */
public class MyCollectionOrgFragment extends BaseFragment implements IXListViewRefreshListener,
		IXListViewLoadMore, AdapterView.OnItemClickListener {

	private XListView list_xlv;
	private CollectionOrgAdapter adapter;
	/**
	 * Zero-based page sent as p; it also decides in the listener whether rows are replaced or
	 * appended.
	 */
	private int page = 0;

	public static MyCollectionOrgFragment getInstance() {
		return new MyCollectionOrgFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_collection_college_ask, container, false);
		list_xlv = (XListView) rootView.findViewById(R.id.list_my_collection_sub_xlv);
		empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
		adapter = new CollectionOrgAdapter(mContext);
		list_xlv.setAdapter(adapter);
		// The empty image is the list's empty view and shows whenever the adapter has no rows.
		list_xlv.setEmptyView(empty_iv);
		list_xlv.setPullRefreshEnable(this);
		list_xlv.setPullLoadEnable(this);
		list_xlv.setOnItemClickListener(this);
		getData();
		return rootView;
	}

	private void getData() {
		ArrayRequest<List<TrainClass>> request = new ArrayRequest<List<TrainClass>>(UrlConstants.COLLECT_ORG + "&mid="
				+ YiKaoApplication.getUserId_2() + "&p=" + page, new Response.Listener<List<TrainClass>>() {
			@Override
			public void onResponse(List<TrainClass> response) {
				// Both pull indicators are stopped regardless of which gesture started the
				// request.
				list_xlv.stopRefresh();
				list_xlv.stopLoadMore();
				// The current value of page is checked on arrival, e.g. a response after a refresh
				// (page 0) replaces, while one after the second load-more (page 2) appends.
				if (page == 0) {
					adapter.addFirstPageData(response);
				} else {
					adapter.addOtherPageData(response);
				}
			}
		}, new TypeToken<List<TrainClass>>() {
		}.getType());
		queue.add(request);
		queue.start();
	}

	@Override
	public void onRefresh() {
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before getData so the URL carries the next page number.
		page++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getItemAtPosition(position);
		// Only items that are TrainClass open the detail page, and their id is passed to
		// StudioDetailsActivity; taps on other positions do nothing.
		if (object instanceof TrainClass) {
			startActivity(StudioDetailsActivity.newIntent(mContext, ((TrainClass) object).id));
		}
	}
}
