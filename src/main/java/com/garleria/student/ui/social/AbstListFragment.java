package com.garleria.student.ui.social;

import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.ui.base.BaseFragment;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 公共的列表fragment界面
 */
public abstract class AbstListFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener,
Response.Listener<JSONObject>,Response.ErrorListener,AdapterView.OnItemLongClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	protected ImageView empty_iv;/*默认的imageview*/
	protected PullToRefreshListView list_xlv;/*加载分页组件*/
	protected int page=0;/*首页是0*/
	protected String requestUrl;/*请求地址*/
	protected SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
    public static AbstListFragment getInstance(String url){
    	AbstListFragment fragment=null;
    	return fragment;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_detail_activity_list,container, false);
		// subclasses set the list up in their onCreateView, before onViewCreated
		list_xlv= (PullToRefreshListView) view.findViewById(R.id.list_my_collection_sub_xlv);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		empty_iv = (ImageView) view.findViewById(R.id.empty_kao_iv);
		list_xlv= (PullToRefreshListView) view.findViewById(R.id.list_my_collection_sub_xlv);
		list_xlv.setEmptyView(empty_iv);
		list_xlv.getRefreshableView().setLayoutTransition(new LayoutTransition());
		list_xlv.setOnRefreshListener(this);
		list_xlv.setOnItemClickListener(this);
		list_xlv.getRefreshableView().setOnItemClickListener(this);
		list_xlv.getRefreshableView().setOnItemLongClickListener(this);
		empty_iv.setOnClickListener(this);
		Bundle bundle = getArguments();
		if(bundle != null)
        requestUrl=getArguments().getString("url");
	}
	private boolean isAlreadyLoad=false;
	/**
	 * 初始化数据，只在第一次调用时刷新列表
	 */
	protected void initData(){
		if (!isAlreadyLoad) {
			isAlreadyLoad=true;
			if (list_xlv!=null) {
				list_xlv.setRefreshing(false);
			}
		}
	}

	protected String getUrl(){
		return requestUrl+"&mid="+ YiKaoApplication.getUserId_2()+"&p="+page;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=0;
		getData(getUrl());
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getData(getUrl());
	}
	AnimationDrawable rocketAnimation;
	protected void getData(String requestUrl){
		if (isNeedLoadDataFromNet()) {
			if (page==0) {
				empty_iv.setImageResource(R.drawable.loading_animation);
				rocketAnimation = (AnimationDrawable) empty_iv.getDrawable();
				rocketAnimation.start();
			}
			RequestUtils.requesGet(requestUrl,this,this,true,TAG);//获取页面数据
		}
	}

	protected boolean isNeedLoadDataFromNet(){
		return true;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		rocketAnimation.stop();
		empty_iv.setImageResource(R.drawable.nocontent);
		list_xlv.onRefreshComplete();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		rocketAnimation.stop();
		empty_iv.setImageResource(R.drawable.nocontent);
		ToastUtil.showToast(mContext, "咦?网络状况貌似出了点问题.");
		list_xlv.onRefreshComplete();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_kao_iv:
			list_xlv.setRefreshing();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注册需要刷新界面的广播
	 */
	private BroadcastReceiver receiver;
	@Override
	public void onResume() {
		super.onResume();
		receiver=new NeedRefreshBroadcastReceiver();
		IntentFilter filter = new IntentFilter(StringConstants.NEED_REFRESH_BROADCAST_RECEIVER); 
		filter.addCategory(Intent.CATEGORY_DEFAULT); 
		mContext.registerReceiver(receiver, filter);
		/*初始化数据*/
		initData();
	}
	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(receiver);
	}
	
	private class NeedRefreshBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("book", false)) {
				list_xlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				list_xlv.setRefreshing(false);
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		return true;
	}

}
