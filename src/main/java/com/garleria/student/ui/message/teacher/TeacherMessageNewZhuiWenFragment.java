/*
 * Shows new follow-up questions for the teacher with pull-to-refresh and load-more, tracking the
 * page number in page. getDate fetches a page from QUESTION_LIST, with the user id as mid and the
 * page as p, for logged-in users only. Each response is kept in the fragment's list, replaced on
 * page 0 and appended on later pages, and it also reaches the adapter through initAdapter. Tapping
 * a row opens AskDetailActivity for its id. refresh() lets other code start a reload once the view
 * exists.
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
import com.garleria.student.ui.adapter.MessageZhuiwenAdapter;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.ask.utils.MessageOnItemClickListener;
import com.garleria.student.ui.base.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 新的追问
 */
public class TeacherMessageNewZhuiWenFragment extends BaseFragment implements AdapterView.OnItemClickListener, IXListViewLoadMore, IXListViewRefreshListener, View.OnTouchListener {
	
	public static TeacherMessageNewZhuiWenFragment fragment = null;
	private static final int MSG_SUCCESS = 0;
	private static final String TAG = "UndeterminedResponseFragment";
	private View rootView;
	private MessageZhuiwenAdapter adapter;
	private XListView contentListView = null; 
	private List<StudentMessageZhuiwen> list = new ArrayList<StudentMessageZhuiwen>();
	private int page = 0;
	private ImageView emptyImageView;

	public static TeacherMessageNewZhuiWenFragment getInstance(){
		fragment = new TeacherMessageNewZhuiWenFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated only once, then reused; listeners and adapter are attached only on that first
		// creation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_msg_undeterminedresponse, null);
			contentListView = (XListView) rootView.findViewById(R.id.fragment_undeterminedresponse_lv);
			emptyImageView = (ImageView)rootView.findViewById(R.id.empty_kao_iv);
			
			adapter = new MessageZhuiwenAdapter(getActivity());
			contentListView.setAdapter(adapter);
			
			// The tapped item comes from the parent's getItemAtPosition and must be a
			// StudentMessageZhuiwen, because its id is passed to AskDetailActivity.
			contentListView.setOnItemClickListener(new MessageOnItemClickListener(mContext){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					super.onItemClick(parent, view, position, id);
					StudentMessageZhuiwen studentMessageZhuiwen = (StudentMessageZhuiwen) parent.getItemAtPosition(position);
					Intent intent = AskDetailActivity.newIntent(studentMessageZhuiwen.id, true);
					TeacherMessageNewZhuiWenFragment.this.startActivity(intent);
				}
			});
			
			emptyImageView.setOnTouchListener(this);
			contentListView.setPullLoadEnable(this);
			contentListView.setPullRefreshEnable(this);
		}
		// Detaches the reused view from its old container before returning it, because a view can
		// have only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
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
		// A set shouldRefresh triggers one refresh here and is then cleared.
		if(shouldRefresh){
			contentListView.startRefresh();
			shouldRefresh = false;
		}
		
	}
	
	/**
	 * Does nothing until onCreateView has created the list view; after that it starts the list's
	 * refresh.
	 */
	public void refresh(){
		if(contentListView!= null){
			contentListView.startRefresh();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void getDate(final int pageIndex) {
		Type type = new TypeToken<List<StudentMessageZhuiwen>>() {}.getType();
		// Only logged-in users trigger a request; the URL carries the user id as mid and pageIndex
		// as p.
		if (Util.isLogin()) {
			ArrayRequest<List<StudentMessageZhuiwen>> request = new ArrayRequest<List<StudentMessageZhuiwen>>(UrlConstants.QUESTION_LIST + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + pageIndex,
				new Response.Listener<List<StudentMessageZhuiwen>>() {
					@Override
					public void onResponse(List<StudentMessageZhuiwen> response) {
						contentListView.stopRefresh(Util.getCurrentDate());
						contentListView.stopLoadMore(Util.getCurrentDate());
						if (response != null) {
							// Keeps list in step with all loaded pages: page 0 replaces it with
							// the response, and later pages append, so 20 rows and then 10 rows
							// give 30.
							if(page == 0) {
								list = response;
							} else {
								list.addAll(response);
							}
							// An empty page redraws and sets the empty view without calling
							// initAdapter, so the adapter keeps its current rows even on a
							// refresh.
							if(response.isEmpty()){
								adapter.notifyDataSetChanged();
								contentListView.setEmptyView(emptyImageView);
							}else {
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
		// page advances before the request, so a refresh followed by two load-mores requests p=0,
		// p=1 and then p=2.
		page++;
		getDate(page);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.empty_kao_iv:
			// Looks the list view up again from rootView before starting the refresh.
			contentListView = (XListView) rootView.findViewById(R.id.fragment_undeterminedresponse_lv);
			contentListView.startRefresh();
			break;

		default:
			break;
		}
		// Returning false leaves the touch unconsumed.
		return false;
	}

}
