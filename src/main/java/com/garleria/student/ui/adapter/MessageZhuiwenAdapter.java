/*
 * Shows follow-up ("zhuiwen") messages page by page, building every row through a shared
 * `AskItemViewCreator`. `addFirstPageData` replaces the list and `addOtherPageData` appends to it,
 * and both notify the list view. `getView` passes the message and the recycled view to the
 * creator, which returns the row to display.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudentMessageZhuiwen;
import com.garleria.student.ui.ask.AskItemViewCreator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageZhuiwenAdapter extends BaseAdapter {
	private ViewHolder holder;
	private List<StudentMessageZhuiwen> list = new ArrayList<StudentMessageZhuiwen>();
	private Context context;
	private Resources resources;
	private ImageLoader imageLoader;

	/**
	 * Built once in the constructor from the adapter's context and reused for every row.
	 */
	AskItemViewCreator creator;

	public MessageZhuiwenAdapter(Context context) {
		this.context = context;
		resources = context.getResources();
	    imageLoader = YiKaoApplication.getImageLoaderInstance();
	    creator = new AskItemViewCreator(context);
	}
	/**
	 * 数据处理完后,用此接口更新数据
	 *
	 * @param studentMessageZhuiwens
	 */
	public void addFirstPageData(List<StudentMessageZhuiwen> studentMessageZhuiwens) {
		// This replaces all rows. On null the list is cleared.
		list.clear(); // 先清除原有数据
		if (studentMessageZhuiwens != null) {
			list.addAll(studentMessageZhuiwens);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Appends the next page. Null or empty input is ignored and no refresh is triggered.
	 */
	public void addOtherPageData(List<StudentMessageZhuiwen> studentMessageZhuiwens) {
		if (studentMessageZhuiwens != null && !studentMessageZhuiwens.isEmpty()) {
			list.addAll(studentMessageZhuiwens);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Null is returned only when the list is empty.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentMessageZhuiwen studentMessageZhuiwen = list.get(position);
		// `convertView` is handed to the creator so it can reuse the recycled row.
		return creator.getReplyView(studentMessageZhuiwen, convertView);
	}
	
	class ViewHolder {
		/**
		 * 回答内容
		 */
		TextView content;
		/**
		 * 提问时间
		 */
		TextView time;
		/**
		 * 学员姓名
		 */
		TextView category;
		/** 
		 * 图片
		 */
		ImageView contentImageView;
	}

}
