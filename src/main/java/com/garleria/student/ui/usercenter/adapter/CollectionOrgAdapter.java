/*
 * Shows a list of training classes, each row with an image, name, rating, review count, province,
 * category, "want to apply" count and visit count. Callers load the first page with
 * addFirstPageData and append later pages with addOtherPageData, and both refresh the list.
 * getView reads the shared list by position and fills rows through a ViewHolder cached on each row
 * view.
 */
package com.garleria.student.ui.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.TrainClass;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectionOrgAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the rows in display order; only the two add methods below change it, and getView reads
	 * it by position.
	 */
	public List<TrainClass> list = new ArrayList<TrainClass>();
	private ViewHolder holder;
	private ImageLoader imageLoader;

	public CollectionOrgAdapter(Context context) {
		this.context = context;
		imageLoader = YiKaoApplication.getImageLoaderInstance();
	}

	/** 添加第一页数据 */
	public void addFirstPageData(List<TrainClass> tarin_lsit) {
		// Replaces everything with the new page; a null page still clears the list and refreshes
		// it, leaving it empty.
		list.clear();
		if (tarin_lsit != null) {
			list.addAll(tarin_lsit);
		}
		this.notifyDataSetChanged();
	}

	/** 添加非第一页数据 */
	public void addOtherPageData(List<TrainClass> tarin_lsit) {
		// A null later page leaves the list unchanged and skips the refresh.
		if (tarin_lsit != null) {
			list.addAll(tarin_lsit);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TrainClass getItem(int position) {
		// Returns null only when the list is empty; otherwise it returns the row at the position.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position - 1 >= 0) {
			int i = position - 1;
		}
		TrainClass trainClass = list.get(position);
		// Inflates and looks up the child views only when there is no recycled view, then stores
		// them as the view's tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_activity_train_class, parent, false);
			holder = new ViewHolder();
			holder.icon_iv = (ImageView) convertView
					.findViewById(R.id.studio_item_iv);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.name_studio_item_tv);
			holder.num_rb = (RatingBar) convertView
					.findViewById(R.id.num_studio_item_rb);
			holder.evaluate_tv = (TextView) convertView
					.findViewById(R.id.num_evaluate_studio_item_tv);
			holder.province_tv = (TextView) convertView
					.findViewById(R.id.province_studio_item_tv);
			holder.category_tv = (TextView) convertView
					.findViewById(R.id.category_studio_item_tv);
			holder.kao_tv = (TextView) convertView
					.findViewById(R.id.kao_item_train_class_tv);
			holder.visit_tv = (TextView) convertView
					.findViewById(R.id.visit_item_train_class_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on every call, because a recycled row still shows the previous item's
		// values; for example evaluateCount 12 is shown as "12评价".
		imageLoader.displayImage(trainClass.avatarUrl, holder.icon_iv);
		holder.name_tv.setText(trainClass.name);
		holder.evaluate_tv.setText(trainClass.evaluateCount + "评价");
		holder.kao_tv.setText(trainClass.kao + "人想报");
		holder.num_rb.setRating(trainClass.start);
		holder.visit_tv.setText(trainClass.visitCount + "次访问");
		holder.province_tv.setText(trainClass.province);
		holder.category_tv.setText(trainClass.category);
		return convertView;
	}

	class ViewHolder {
		private ImageView icon_iv;
		private TextView name_tv;
		private RatingBar num_rb;
		private TextView evaluate_tv;
		private TextView province_tv;
		private TextView category_tv;
		private TextView kao_tv;
		private TextView visit_tv;
	}
}
