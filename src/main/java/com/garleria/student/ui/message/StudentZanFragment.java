/*
 * Shows a paged list of the likes the user received, with pull-to-refresh and load-more on an
 * XListView. onRefresh and onLoadMore set the page field and call getDate. The response listener
 * reads that same field to decide whether to replace or append adapter data. Tapping a row opens
 * the liked question, and touching the empty image starts a refresh.
 */
package com.garleria.student.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudentMessageZan;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.MessageZanAdapter;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.ask.utils.MessageOnItemClickListener;
import com.garleria.student.ui.base.BaseFragment;

import java.lang.reflect.Type;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 消息：赞了我的
 */
public class StudentZanFragment extends BaseFragment implements IXListViewLoadMore, IXListViewRefreshListener, View.OnTouchListener {

	/**
	 * Holds the instance most recently built by getInstance.
	 */
	public static StudentZanFragment fragment = null;
	private View rootView;
	private MessageZanAdapter adapter;
	private XListView contentListView = null;
	private ImageView emptyImageView;
	private int page = 0;

	public static StudentZanFragment getInstance() {
		fragment = new StudentZanFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so the list, adapter and listeners
		// are set up once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_msg_undeterminedresponse, null);
			contentListView = (XListView) rootView.findViewById(R.id.fragment_undeterminedresponse_lv);
			emptyImageView = (ImageView) rootView.findViewById(R.id.empty_kao_iv);

			adapter = new MessageZanAdapter(getActivity());
			contentListView.setAdapter(adapter);

			// 点击打开被赞的问答
			contentListView.setOnItemClickListener(new MessageOnItemClickListener(mContext) {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					super.onItemClick(parent, view, position, id);
					StudentMessageZan zan = (StudentMessageZan) parent.getItemAtPosition(position);
					if (zan != null) {
						Intent intent = AskDetailActivity.newIntent(zan.askid, true);
						startActivity(intent);
					}
				}
			});

			emptyImageView.setOnTouchListener(this);
			contentListView.setPullLoadEnable(this);
			contentListView.setPullRefreshEnable(this);
		}
		// A kept view may still be attached to its old container, and Android throws if a view
		// that has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the list's refresh once, then clears the flag so later activity re-creations do
		// not repeat it.
		if (shouldRefresh) {
			contentListView.startRefresh();
			shouldRefresh = false;
		}
	}

	private void getDate(final int pageIndex) {
		Type type = new TypeToken<List<StudentMessageZan>>() {}.getType();
		// Nothing is requested unless a user is logged in. The query page is pageIndex, so p=2
		// after a refresh and two load-mores.
		if (Util.isLogin()) {
			ArrayRequest<List<StudentMessageZan>> request = new ArrayRequest<List<StudentMessageZan>>(UrlConstants.ZAN_LIST + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + pageIndex,
				new Response.Listener<List<StudentMessageZan>>() {
					@Override
					public void onResponse(List<StudentMessageZan> response) {
						// Both indicators are stopped on every reply, whichever action started the
						// request.
						contentListView.stopRefresh(Util.getCurrentDate());
						contentListView.stopLoadMore(Util.getCurrentDate());
						if (response != null) {
							// An empty first page still goes to addFirstPageData, so earlier rows
							// are replaced by nothing; an empty later page leaves the list as it
							// is. In both cases the empty image becomes the list's empty view.
							if (response.isEmpty()) {
								if (page == 0) {
									adapter.addFirstPageData(response);
								}
								contentListView.setEmptyView(emptyImageView);
							} else if (page == 0) {
								adapter.addFirstPageData(response);
							} else {
								adapter.addOtherPageData(response);
							}
						}
					}
				}, type);
			queue.add(request);
			queue.start();
		}
	}

	@Override
	public void onRefresh() {
		page = 0;
		getDate(page);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so the listener sees page != 0 and appends.
		page++;
		getDate(page);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.empty_kao_iv) {
			contentListView.startRefresh();
		}
		// Returning false leaves the touch unconsumed for other handlers.
		return false;
	}
}
