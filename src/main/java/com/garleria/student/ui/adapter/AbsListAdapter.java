/*
 * Keeps a list of Ask items and calls notifyDataSetChanged whenever that list changes. A
 * first-page load replaces the list and later pages are appended to it. The BaseAdapter overrides
 * here report zero items, a null item and a null view whatever the list holds, so a subclass has
 * to override them to show any rows.
 */
package com.garleria.student.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsListAdapter extends BaseAdapter{
	/**
	 * Public, and getData hands back this same reference, so edits made through either one skip
	 * the refresh that the methods below perform.
	 */
	public List<Ask> list = new ArrayList<Ask>();

	protected ImageLoader imageLoader;

	public AbsListAdapter() {
		super();
		this.imageLoader = YiKaoApplication.getImageLoaderInstance();
	}
	
	@Override
	public int getCount() {
		// Returns 0 however many items the list holds.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public final List<Ask> getData(){
		return list;
	}
	public void clearPageData(){
		list.clear();
        // 刷新adapter
		notifyDataSetChanged();
	}
	/**
	 * Clears the list in every case, and refreshes whether or not orderList is null.
	 */
	public void addFirstPageData(List<Ask> orderList) {
		list.clear();
		if (orderList != null) {
			list.addAll(orderList);
		}
		// 刷新adapter
		notifyDataSetChanged();
	}

	/**
	 * A null or empty page leaves the list alone and triggers no refresh.
	 */
	public void addOtherPageData(List<Ask> orderList) {
		if (orderList != null && !orderList.isEmpty()) {
			list.addAll(orderList);
			// 刷新adapter
			notifyDataSetChanged();
		}
	}
	public abstract void addTopMessageLayout(LinearLayout layout);
}
