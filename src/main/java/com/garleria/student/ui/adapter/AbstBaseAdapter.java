/*
 * A generic list adapter that keeps its rows in datas and builds each row with ViewHolder.get,
 * using the layout id given at construction. It then passes the holder and the row's item to
 * convert, which subclasses override. Each method that changes datas calls notifyDataSetChanged.
 * Every constructor ends up in the (Context, List) one, which gets the layout inflater, the shared
 * image loader and a BitmapUtils limited to 2 threads.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garleria.student.app.YiKaoApplication;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	public List<T> datas;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader;
	protected BitmapUtils bitmapUtils;
	private int layoutId;
	public AbstBaseAdapter(Context context) {
		this(context, new ArrayList<T>());
	}
	
	/**
	 * layoutId is set after the delegated constructor has run, and with the one-argument
	 * constructor it stays 0; getView passes that value to ViewHolder.get.
	 */
	public AbstBaseAdapter(Context context, int layoutId) {
		this(context, new ArrayList<T>());
		this.layoutId = layoutId;
	}
	
	public AbstBaseAdapter(Context context, List<T> ds) {
		this.mContext = context;
		this.datas = ds;
		this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = YiKaoApplication.getImageLoaderInstance();
		this.bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configThreadPoolSize(2);
	}
	public void addOne(T t){
		this.datas.add(t);
		notifyDataSetChanged();
	}
	
	/**
	 * A position outside 0 to size-1 is ignored and nothing is refreshed.
	 */
	public void remove(int position){
		if(datas != null && position >= 0 && position < datas.size()){
			datas.remove(position);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The same range check applies here, so inserting at the end is ignored: with 3 items,
	 * position 3 does nothing. The cast is unchecked, so an object of another type can enter datas
	 * here without an error.
	 */
	public void add(int position, Object object){
		if(datas != null && position >= 0 && position < datas.size()){
			datas.add(position, (T) object);
			notifyDataSetChanged();
		}
	}
	
	public List<T> getData() {
		return this.datas;
	}
	
	public void convert(ViewHolder helper, T item){
		
	}
	
	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public T getItem(int position) {
		return this.datas.get(position);
	}
	
	/**
	 * Returns the same placeholder string for every position unless a subclass overrides it.
	 */
	public String getItemKeyWord(int position){
		return "请重写关键字";
	};

	@Override
	public long getItemId(int position) {
		// Each row's id is its position.
		return position;
	}
	/**
	 * A null list keeps the old rows. An empty list clears them and still refreshes, through add.
	 */
	public void addFirstPageData(List<T> list) {
		if (list != null) {
			this.datas.clear();
			this.add(list);
		}
	}
	public void addOtherPageData(List<T> list) {
		if (list != null && !list.isEmpty()) {
			this.add(list);
		}
	}
	/**
	 * There is no null check here, so callers guard against null, as both page methods above do.
	 */
	public void add(List<T> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		convert(viewHolder, datas.get(position));
		return viewHolder.getConvertView();
	}


}
