package com.garleria.student.ui.social;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.ui.base.BaseFragment;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * 描述：这是一个基类的gridview Fragment
 */
public abstract class AbstGridFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener,
Response.Listener<JSONObject>,Response.ErrorListener,AdapterView.OnItemLongClickListener,PullToRefreshBase.OnRefreshListener2<GridView>{
	protected ImageView empty_iv;//默认的imageview
	protected PullToRefreshGridView grid_gv;//加载分页组件
	protected int page=0;//首页是0
	protected String requestUrl;//请求地址
    protected Serializable serializable;
	private View rootView;//缓存fragment 的根视图

	
    public static AbstGridFragment getInstance(String url){
    	AbstGridFragment fragment=null;
    	return fragment;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    
    @Override
	public void onAttach(Activity activity) {
    	super.onAttach(activity);
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(getClass().getName(),Activity.MODE_PRIVATE);
		if (TextUtils.isEmpty(requestUrl)||requestUrl.equals("null")) {//没有url时从存储中重新读取
			requestUrl=sharedPreferences.getString(getClass().getName(), "");
		}else{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(getClass().getName(), requestUrl);
			editor.commit();
		}
	}
    /**
     * 默认是2列
     * @return
     */
    protected int getnumColumns(){
		return 2;
    	
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fragment_base_grid_list,container, false);
			empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);  
			grid_gv = (PullToRefreshGridView) rootView.findViewById(R.id.grid_base_grid_list_gv);
			grid_gv.setEmptyView(empty_iv);
			grid_gv.getRefreshableView().setLayoutTransition(new LayoutTransition());
			empty_iv.setImageResource(R.drawable.loading_animation);
			rocketAnimation = (AnimationDrawable) empty_iv.getDrawable();
			rocketAnimation.start();
			grid_gv.setOnRefreshListener(this);
			grid_gv.setOnItemClickListener(this);
			grid_gv.getRefreshableView().setOnItemLongClickListener(this);
			grid_gv.getRefreshableView().setNumColumns(getnumColumns());
			empty_iv.setOnClickListener(this);
			requestUrl=getArguments().getString("url");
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
		if (grid_gv!=null) {
			grid_gv.setRefreshing(false);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		page=0;
		getData(requestUrl+"&mid="+YiKaoApplication.getUserId_2()+"&p="+page);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		page++;
		getData(requestUrl+"&mid="+YiKaoApplication.getUserId_2()+"&p="+page);
	}
	AnimationDrawable rocketAnimation;
	protected void getData(String requestUrl){
		empty_iv.setImageResource(R.drawable.loading_animation);
		rocketAnimation = (AnimationDrawable) empty_iv.getDrawable();
		rocketAnimation.start();
		RequestUtils.requesGet(requestUrl, this, this,true);
	}
	@Override
	public void onResponse(JSONObject response) {
		rocketAnimation.stop();
		empty_iv.setImageResource(R.drawable.nocontent);
		grid_gv.onRefreshComplete();
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		rocketAnimation.stop();
		empty_iv.setImageResource(R.drawable.nocontent);
		ToastUtil.showToast(mContext, "咦?网络状况貌似出了点问题.");
		grid_gv.onRefreshComplete();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_kao_iv:
			grid_gv.setRefreshing();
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
				grid_gv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				grid_gv.setRefreshing(false);
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		return true;
	}
	
}
