/*
 * A list fragment that takes each successful response, reads its "data" array with Gson as a list
 * of the subclass's item type, and passes that list to an inner adapter. On page 0 the adapter's
 * rows are replaced, and on any other page they are appended. onViewCreated has to run before a
 * response arrives, because initAdapter uses the adapter created there. Row binding goes from the
 * adapter's convert to this fragment's abstract convert.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.ui.social.AbstListFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public abstract class AbstSuperListFragment<T> extends AbstListFragment {
	protected List<T> list;
	protected AbstBaseAdapter<T> adapter;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	/**
	 * 解析的逻辑
	 */
	@Override
	public void onResponse(JSONObject jsonObject) {
		super.onResponse(jsonObject);
		if(jsonObject != null && jsonObject.optBoolean("success")){
			Gson gson = new Gson();
			// Building the list type from itemType makes Gson create objects of that class and not
			// generic maps.
			list = gson.fromJson(jsonObject.optJSONArray("data").toString(), TypeToken.getParameterized(List.class, itemType()).getType());
			initAdapter(list);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new CustomAdapter(mContext);
		list_xlv.setAdapter(adapter);
	}

	public void initAdapter(List<T> list) {
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}
	public abstract void convert(ViewHolder viewHolder, T t);

	/**
	 * Walks up from the runtime class to the direct subclass of AbstSuperListFragment and reads
	 * its first type argument. For example, a class declared as extending
	 * AbstSuperListFragment<Ask> gives Ask, so that subclass has to name T concretely.
	 */
	private Type itemType() {
		Class<?> c = getClass();
		while (c.getSuperclass() != AbstSuperListFragment.class) {
			c = c.getSuperclass();
		}
		return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
	}
	
	/**
	 * Forwards convert to the fragment, so each fragment binds its rows without needing an adapter
	 * class of its own.
	 */
	private class CustomAdapter extends AbstBaseAdapter<T> {

		public CustomAdapter(Context context) {
			super(context);
		}

		@Override
		public void convert(ViewHolder helper, T item) {
			AbstSuperListFragment.this.convert(helper, item);
		}
	}
	
}
