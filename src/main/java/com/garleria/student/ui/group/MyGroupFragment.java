/*
 * Lists groups from the URL it is given; the AbstListFragment base does the loading and paging and
 * calls onResponse with each JSON reply. A successful reply's "data" array is parsed with Gson
 * into GroupBean objects. They go to GroupListAdapter as a fresh first page or as an appended
 * page. A tap opens the group chat if the user has joined the group, otherwise its introduction
 * screen. MyGroupActivity and RecruitGroupActivity both show this fragment, each with a different
 * URL.
 */
package com.garleria.student.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.ui.social.AbstListFragment;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * @des 我的群聊列表
 */
public class MyGroupFragment extends AbstListFragment
{
	private GroupListAdapter adapter;

	/**
	 * Passes the URL through the arguments bundle under "url".
	 */
	public static MyGroupFragment getInstance(String url)
	{
		MyGroupFragment fragment = new MyGroupFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		list_xlv.getRefreshableView().setDivider(null);
		list_xlv.getRefreshableView().setDividerHeight(0);
		// Created when the view is built, before any response can arrive, since initAdapter writes
		// into it.
		adapter = new GroupListAdapter(mContext);
		list_xlv.setAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Adapter adapterTemp = list_xlv.getRefreshableView().getAdapter();
		// The position counts any header rows, so the item is fetched through the wrapping
		// HeaderViewListAdapter, which accounts for them, rather than from adapter directly.
		Object obj = ((HeaderViewListAdapter)adapterTemp).getItem(position);
		GroupBean bean = (GroupBean)obj;
		// isJoin decides the destination: chat for joined groups, introduction for the rest.
		if(bean.isJoin)
		{
			startActivity(ChatActivity.getGroupChatInstance(mContext, bean.groupId, bean.groupName));
		}
		else
		{
			startActivity(GroupIntroduceActivity.getInstance(mContext, bean.groupId));
		}
		
	}

	@Override
	public void onResponse(JSONObject response)
	{
		super.onResponse(response);
		// Only a reply with "success" true is parsed; the TypeToken keeps the generic
		// List<GroupBean> type for Gson.
		if(response != null && response.optBoolean("success"))
		{
			Gson g = new Gson();
			Type type = new TypeToken<List<GroupBean>>(){}.getType();
			List<GroupBean> list = g.fromJson(response.optJSONArray("data").toString(), type);
			initAdapter(list);
		}
	}

	/**
	 * 初始化列表
	 */
	private void initAdapter(List<GroupBean> list)
	{
		// page comes from the base class; 0 means the first page, so its data is added as a first
		// page and later pages are appended.
		if(page==0){
			adapter.addFirstPageData(list);
		}else{
			adapter.addOtherPageData(list);
		}
	}
}
