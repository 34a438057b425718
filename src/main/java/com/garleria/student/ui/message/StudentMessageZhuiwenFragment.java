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
import com.garleria.student.bean.StudentMessageZhuiwen;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.MessageZhuiwenAdapter;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.ask.utils.MessageOnItemClickListener;
import com.garleria.student.ui.base.BaseFragment;

import java.lang.reflect.Type;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 学生消息：回复我的（我的提问收到的回答与追问）
 */
public class StudentMessageZhuiwenFragment extends BaseFragment implements IXListViewLoadMore, IXListViewRefreshListener, View.OnTouchListener {

	public static StudentMessageZhuiwenFragment fragment = null;
	private View rootView;
	private MessageZhuiwenAdapter adapter;
	private XListView contentListView = null;
	private ImageView emptyImageView;
	private int page = 0;

	public static StudentMessageZhuiwenFragment getInstance() {
		fragment = new StudentMessageZhuiwenFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_msg_undeterminedresponse, null);
			contentListView = (XListView) rootView.findViewById(R.id.fragment_undeterminedresponse_lv);
			emptyImageView = (ImageView) rootView.findViewById(R.id.empty_kao_iv);

			adapter = new MessageZhuiwenAdapter(getActivity());
			contentListView.setAdapter(adapter);

			contentListView.setOnItemClickListener(new MessageOnItemClickListener(mContext) {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					super.onItemClick(parent, view, position, id);
					StudentMessageZhuiwen zhuiwen = (StudentMessageZhuiwen) parent.getItemAtPosition(position);
					if (zhuiwen != null) {
						Intent intent = AskDetailActivity.newIntent(zhuiwen.id, true);
						StudentMessageZhuiwenFragment.this.startActivity(intent);
					}
				}
			});

			emptyImageView.setOnTouchListener(this);
			contentListView.setPullLoadEnable(this);
			contentListView.setPullRefreshEnable(this);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (shouldRefresh) {
			contentListView.startRefresh();
			shouldRefresh = false;
		}
	}

	private void getDate(final int pageIndex) {
		Type type = new TypeToken<List<StudentMessageZhuiwen>>() {}.getType();
		if (Util.isLogin()) {
			ArrayRequest<List<StudentMessageZhuiwen>> request = new ArrayRequest<List<StudentMessageZhuiwen>>(UrlConstants.QUESTION_LIST + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + pageIndex,
				new Response.Listener<List<StudentMessageZhuiwen>>() {
					@Override
					public void onResponse(List<StudentMessageZhuiwen> response) {
						contentListView.stopRefresh(Util.getCurrentDate());
						contentListView.stopLoadMore(Util.getCurrentDate());
						if (response != null) {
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
		page++;
		getDate(page);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.empty_kao_iv) {
			contentListView.startRefresh();
		}
		return false;
	}
}
