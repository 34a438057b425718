/*
 * Lists new student submissions for the teacher with pull-to-refresh and load-more. Each refresh
 * or load-more builds a URL from requestUrl, the user id as mid and the page number. getData
 * fetches a JSON object, and Gson turns its data array into Ask items. initAdapter then replaces
 * or appends adapter rows depending on page. onItemClickedListener switches requestUrl to ASK_LIST
 * filtered by an id and starts a new refresh, so every later page comes from that URL.
 */
package com.garleria.student.ui.message.teacher;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.TeacherAskListAdapter;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.listener.TeacherAskListOnItemClickListener;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * 新的提交--老师端
 */
public class TeacherMessageNewQuizFragment extends BaseFragment implements IXListViewRefreshListener, IXListViewLoadMore, View.OnTouchListener {
	
	public static TeacherMessageNewQuizFragment fragment;
	private TeacherAskListAdapter adapter;
	private XListView list_xlv;
	private ImageView empty_iv;
	private View rootView;
	private int page = 0;

	//request url
	public String requestUrl = UrlConstants.TEACHER_NEW_SUBMIT;
	
	private static final int MSG_SUCCESS = 0;
	
	public static TeacherMessageNewQuizFragment getInstance() {
		fragment = new TeacherMessageNewQuizFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once and kept; every later call returns the same view after detaching it from any
		// old parent, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_msg_undeterminedresponse, container, false);
			empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
			list_xlv = (XListView) rootView.findViewById(R.id.fragment_undeterminedresponse_lv);
			list_xlv.setPullRefreshEnable(this);
			list_xlv.setPullLoadEnable(this);
			list_xlv.setOnItemClickListener(new TeacherAskListOnItemClickListener(getActivity()));
			empty_iv.setOnTouchListener(this);
			
			adapter = new TeacherAskListAdapter(getActivity());
			list_xlv.setAdapter(adapter);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A set shouldRefresh starts a single refresh when the activity is created and is then
		// cleared.
		if(shouldRefresh){
			list_xlv.startRefresh();
			shouldRefresh = false;
		}
	}
	
	private void getData(String urlString) {
		// method 0 is GET
		JsonObjectRequest request = new JsonObjectRequest(0, urlString, null,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					list_xlv.stopRefresh(Util.getCurrentDate());
					list_xlv.stopLoadMore(Util.getCurrentDate());
					// Only a response whose "success" flag is true updates the list; any other
					// response leaves the rows unchanged, with the indicators already stopped.
					if (response != null) {
						if (response.optBoolean("success")) {
							String message = "今日已有" + response.optString("count") + "位同学获得回答";
							
							Gson gson = new Gson();
							// Reads the "data" array back as text so Gson can map each element to
							// an Ask.
							List<Ask> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Ask>>(){}.getType());
							// An empty page sets the empty view and still goes through
							// initAdapter, so a refresh that returns nothing clears the adapter.
							if(list.isEmpty()){
								list_xlv.setEmptyView(rootView.findViewById(R.id.empty_kao_iv));
							}
							initAdapter(list);
						}
					} 
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// After a failed request only the indicators stop; page keeps the value it was
					// advanced to.
					list_xlv.stopRefresh(Util.getCurrentDate());
					list_xlv.stopLoadMore(Util.getCurrentDate());
				}
			});
		queue.add(request);
		queue.start();
	}
	
	private void initAdapter(List<Ask> list) {
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}
	
	@Override
	public void onLoadMore() {
		page++;
		// After one refresh, the first load-more requests requestUrl with the user id as mid and
		// p=1.
		getData(requestUrl + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + page);
	}

	@Override
	public void onRefresh() {
		page = 0;
		getData(requestUrl + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + page);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 有列表条目点击,重新开始请求answered 
	 */
	public void onItemClickedListener(int id) {
		// The new URL applies from the next refresh or load-more, which append mid and p to it
		// just as they do to the default URL.
		requestUrl = UrlConstants.ASK_LIST + "&isask=1&eid="+id;
		Log.i("AnsweredFragment", "requestUrl="+requestUrl);
		// Before the view exists only the URL changes, and a later refresh picks it up. Otherwise
		// both indicators are stopped before a new refresh starts from the changed URL.
		if(list_xlv!=null){
			list_xlv.stopRefresh(Util.getCurrentDate());
			list_xlv.stopLoadMore(Util.getCurrentDate());
			list_xlv.startRefresh();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.empty_kao_iv:
			list_xlv.startRefresh();
			break;

		default:
			break;
		}
		// Returning false lets the touch continue to other handlers.
		return false;
	}
}
