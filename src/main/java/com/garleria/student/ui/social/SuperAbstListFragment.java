/*
 * Base for list fragments whose rows have type T. A subclass supplies the row view through getView
 * and the element type through getInstanceType. SuperAdapter forwards every getView call to the
 * fragment. onResponse parses the JSON "data" array with Gson into a List<T>; page 0 replaces the
 * data and later pages append.
 */
package com.garleria.student.ui.social;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.garleria.student.ui.adapter.AbstBaseAdapter;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 *列表fragment父类
 * @param <T> 列表数据类型
 */
public abstract class SuperAbstListFragment<T> extends AbstListFragment{
	
	protected AbstBaseAdapter<T> adapter;
	/**
	 * 获取adapter.getView()
	 */
	public abstract View getView(int position, View convertView,
			ViewGroup parent);
	/**
	 * The returned Type must describe a List of T, for example from a TypeToken, because the Gson
	 * result is used as List<T>.
	 */
	public abstract Type getInstanceType();
	public class SuperAdapter extends AbstBaseAdapter<T>{

		public SuperAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return SuperAbstListFragment.this.getView(position, convertView,
					parent);
		}
		
	}
	/**
	 * Clicks are ignored here, and subclasses override this to react to them.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An IllegalArgumentException from attaching the adapter is only printed and not rethrown.
		try {
			adapter = new SuperAdapter(mContext);
			list_xlv.setAdapter(adapter);
			list_xlv.getRefreshableView().setDividerHeight(0);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * BaseAdapter的子类类型
	 */
	public Class<?> getAdapterClass() {
		return null;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		if(response != null && response.optBoolean("success")){
			Gson gson = new Gson();
			List<T> datas = gson.fromJson(response.optJSONArray("data").toString(), getInstanceType());
			initAdapter(datas);
		}		
	}
	
	/**
	 * This is protected so that subclasses can change how a page is merged.
	 */
	protected void initAdapter(List<T> list){
		if(page == 0){
			adapter.addFirstPageData(list);
		}else{
			adapter.addOtherPageData(list);
		}
	}

}
