/*
 * Shows the teacher's own answers in a pull-to-refresh, load-more list. A refresh sets page to 0
 * and a load-more increments it. getDate then requests that page from COMMENT_LIST for the current
 * user, and the response goes through initAdapter, which replaces the adapter rows on page 0 and
 * appends them on later pages. Tapping a row opens AskDetailActivity for that item's id, and
 * touching the empty image starts a new refresh. getInstance stores each new instance in the
 * static fragment field.
 */
package com.garleria.student.ui.message.teacher;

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
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.ask.utils.MessageOnItemClickListener;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.message.adapter.TeacherMessageMyAnswerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 老师端--消息--答疑任你答--我的回答
 */
public class MyAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener,IXListViewLoadMore,IXListViewRefreshListener ,View.OnTouchListener{
	
	private static final String TAG = "MyAnswerFragment";
	public static MyAnswerFragment fragment = null;
	private TeacherMessageMyAnswerAdapter adapter;
	private XListView contentListView = null; 
	private List<StudentMessageZhuiwen> list = new ArrayList<StudentMessageZhuiwen>();
	private int page = 0;
	private ImageView emptyImageView;
	private View rootView;
	
	/**
	 * Each call replaces the static field with a new MyAnswerFragment, and that is what callers
	 * receive.
	 */
	public static MyAnswerFragment getInstance(){
		fragment = new MyAnswerFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in rootView and reused when the view is created again, so list
		// contents and listeners persist across recreation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_msg_undeterminedresponse, null);
			contentListView = (XListView) rootView.findViewById(R.id.fragment_undeterminedresponse_lv);
			emptyImageView = (ImageView)rootView.findViewById(R.id.empty_kao_iv);
			
			adapter = new TeacherMessageMyAnswerAdapter(getActivity());
			
			contentListView.setAdapter(adapter);
			
			// Looks up the tapped row through the parent's getItemAtPosition, so the adapter's
			// item decides which id is sent to AskDetailActivity.
			contentListView.setOnItemClickListener(new MessageOnItemClickListener(mContext){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					super.onItemClick(parent, view, position, id);
					StudentMessageZhuiwen studentMessageZhuiwen = (StudentMessageZhuiwen)parent.getItemAtPosition(position);
					Intent intent = AskDetailActivity.newIntent(studentMessageZhuiwen.id, true);
					MyAnswerFragment.this.startActivity(intent);
				}
			});
			
			emptyImageView.setOnTouchListener(this);
			contentListView.setPullLoadEnable(this);
			contentListView.setPullRefreshEnable(this);
		}
		// A cached view may still be attached to its earlier container, and Android refuses to add
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * page is read when the response arrives, so page 0 replaces the adapter rows and any later
	 * page appends to them.
	 */
	private void initAdapter(List<StudentMessageZhuiwen> list){
		if(page==0){
			adapter.addFirstPageData(list);
		}else{
			adapter.addOtherPageData(list);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A set shouldRefresh starts one refresh here and is then cleared, so later activity
		// creations do not refresh again.
		if(shouldRefresh){
			contentListView.startRefresh();
			shouldRefresh = false;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void getDate(final int pageIndex) {
		Type type = new TypeToken<List<StudentMessageZhuiwen>>() {}.getType();
		if (Util.isLogin()) {
			// The URL carries the user id and the page, for example "&p=2" for the third page;
			// nothing is requested while the user is not logged in.
			ArrayRequest<List<StudentMessageZhuiwen>> request = new ArrayRequest<List<StudentMessageZhuiwen>>(UrlConstants.COMMENT_LIST + "&id=" + YiKaoApplication.getUserId_2() + "&p=" + pageIndex,
				new Response.Listener<List<StudentMessageZhuiwen>>() {
					@Override
					public void onResponse(List<StudentMessageZhuiwen> response) {
						// Both indicators stop on every response because refresh and load-more
						// share this callback.
						contentListView.stopRefresh(Util.getCurrentDate());
						contentListView.stopLoadMore(Util.getCurrentDate());
						if (response != null) {
							// An empty page only sets the empty view and redraws; it skips
							// initAdapter, so the adapter rows stay as they were.
							if(response.isEmpty()){
								contentListView.setEmptyView(empty_iv);
								adapter.notifyDataSetChanged();
							}else {
								list =  response;
								initAdapter(response);
							}
						}
					}
				}, type);
			queue.add(request);
			queue.start();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("MSG_DAIHUIDA", list.get(position));
		intent.putExtras(bundle);
	}

	@Override
	public void onRefresh() {
		page = 0;
		getDate(page);
	}

	@Override
	public void onLoadMore() {
		// page advances before the request, so after a refresh two load-mores ask for p=1 and then
		// p=2.
		page++;
		getDate(page);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.empty_kao_iv:
			contentListView.startRefresh();
			break;

		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so other handlers still receive it.
		return false;
	}

}
