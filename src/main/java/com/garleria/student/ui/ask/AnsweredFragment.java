/*
 * Shows answered questions in a pull-to-refresh list, loading JSON pages over the network into the
 * adapter. A refresh resets the page to 0 and a load-more raises it; both build the same URL from
 * the user id and page. A page-0 response replaces the list and later pages are appended, while a
 * failed request steps the page back. While resumed, a broadcast receiver swaps an updated Ask
 * into its existing position. onItemClickedListener changes the filter and restarts the refresh,
 * and the shouldRefresh flag starts the first refresh.
 */
package com.garleria.student.ui.ask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Request.Method;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AskListAdapter;
import com.garleria.student.ui.base.BaseFragment;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已回答的提问列表
 */
public class AnsweredFragment extends BaseFragment implements IXListViewRefreshListener, IXListViewLoadMore,AdapterView.OnItemClickListener,View.OnTouchListener{
	
	private static final int MSG_SUCCESS = 0;
	
	private View rootView;
	
	/*列表*/
	private XListView list_xlv;
	private AskListAdapter adapter;
	/**
	 * Zero-based page index sent as p; 0 marks a refresh whose result replaces the list.
	 */
	private int page = 0;
	private ImageView empty_iv;
	
	/**
	 * The user id and page are appended per request, and onItemClickedListener rebuilds this from
	 * the base so only one eid is ever present.
	 */
	public String requestUrl = UrlConstants.ASK_LIST + "&isask=1";
	
	public static AnsweredFragment fragment;
	/**
	 * Lazily creates one shared instance that later calls return.
	 */
	public static AnsweredFragment getInstance(){
		if (fragment == null) {
			fragment = new AnsweredFragment();
		}
		return fragment;
	}
	
	private BroadcastReceiver receiver;
	
	private class AskReceBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Ask ask = (Ask) intent.getSerializableExtra("ask");
			//首先判断该提问是否在当前页的提问列表里
			List<Ask> lists = adapter.getData();
			// Matching relies on Ask equality; removing and re-adding at the same index keeps the
			// list order while showing the new data.
			if(lists.contains(ask)){
				int position = lists.indexOf(ask);
				lists.remove(position);
				lists.add(position,ask);
				adapter.notifyDataSetChanged();
			}
		}	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view, list and adapter are built once and reused, so loaded data survives view
		// re-creation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_all_ask, container, false);
			empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
			list_xlv = (XListView) rootView.findViewById(R.id.list_all_ask_xlv);//列表
		    list_xlv.setPullRefreshEnable(this);//添加下拉刷新功能
		    list_xlv.setPullLoadEnable(this);//添加加载更多功能
		    list_xlv.setOnItemClickListener(this);//添加点击
		    adapter = new AskListAdapter(getActivity());
			list_xlv.setAdapter(adapter);
			empty_iv.setOnTouchListener(this);
		}
		// A view may have only one parent, so the reused view is detached before being returned
		// again.
		ViewGroup parent = (ViewGroup)rootView.getParent();  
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
		Log.i("AnsweredFragment", "shouldRefresh="+shouldRefresh);
		if(shouldRefresh){
			list_xlv.startRefresh();
			// Cleared so later re-creation of the view does not start another refresh.
			shouldRefresh = false;//开始刷新后将该标识置为false
			Log.i("AnsweredFragment", "list_xlv start refresh!");
		}
	}
	/**
	 * 请求网络
	 */
	private void getData(String urlString)
	{	
		JsonObjectRequest request = new JsonObjectRequest(Method.GET,urlString, null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						//停止刷新
						list_xlv.stopRefresh(Util.getCurrentDate());
						list_xlv.stopLoadMore(Util.getCurrentDate());
						// Only a response with success true changes the list.
						if (response!=null && response.optBoolean("success")) {
							Gson gson = new Gson();
							JSONArray jsonArray = response.optJSONArray("data");
							List<Ask> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<Ask>>() {}.getType()); 
							//没有数据的情况下
							if(list.isEmpty()){
								
							}
							initAdapter(list);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//停止刷新
						list_xlv.stopRefresh(Util.getCurrentDate());
						list_xlv.stopLoadMore(Util.getCurrentDate());
						// Undoes the increment from onLoadMore, e.g. a failed page 2 leaves page
						// at 1 so the next load-more asks for p=2 again; a failed refresh keeps 0.
						if (page > 0) {
							page--;
						}
					}
				});
		queue.add(request);
		queue.start();
	}
	
	/**
	 * 适配器加载数据
	 * @param list
	 */
	private void initAdapter(List<Ask> list) {
		//刷新操作
		if (page == 0) {
			// Page 0 replaces the adapter contents; other pages are added after the existing
			// items.
			adapter.addFirstPageData(list);//重新加载数据并显示
		}else {
			adapter.addOtherPageData(list);
		}
	}

	@Override
	public void onLoadMore() {
		page ++;
		// From page 0 this requests p=1.
		getData(requestUrl+"&mid="+YiKaoApplication.getUserId_2()+"&p="+page);
	}

	@Override
	public void onRefresh() {
		page = 0;
		getData(requestUrl+"&mid="+YiKaoApplication.getUserId_2()+"&p="+page);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//注册一个广播
		receiver = new AskReceBroadcastReceiver();
		IntentFilter filter = new IntentFilter("AskReceBroadcastReceiver");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		mContext.registerReceiver(receiver, filter);
	}
	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(receiver);
	}
	
	public void onItemClickedListener(int id){
		requestUrl = UrlConstants.ASK_LIST + "&isask=1&eid=" + id;
		Log.i("AnsweredFragment", "requestUrl="+requestUrl);
		// Before the view exists only the URL changes, and the first refresh will use it.
		if(list_xlv != null){
			list_xlv.stopRefresh(Util.getCurrentDate());
			list_xlv.stopLoadMore(Util.getCurrentDate());//需要更新时间
			list_xlv.startRefresh();//刷新
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.empty_kao_iv:
			// Tapping the empty image retries loading; returning false leaves the touch
			// unconsumed.
			list_xlv.startRefresh();
			break;
		}
		return false;
	}
}
