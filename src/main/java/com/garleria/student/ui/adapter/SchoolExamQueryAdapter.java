/*
 * Shows school exam query results, with a thumbnail, title and optional short title per row,
 * loaded page by page. `addFirstPageData` replaces the list and `addOtherPageData` appends to it.
 * `getView` recycles rows through a tag-held holder, loading the image from `litpic` with the
 * shared image loader.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.SchoolExamBean;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SchoolExamQueryAdapter extends BaseAdapter {
	private ViewHolder holder;
	private List<SchoolExamBean> list = new ArrayList<SchoolExamBean>();
	private Context context;
	private Resources resources;
	private ImageLoader imageLoader;

	public SchoolExamQueryAdapter(Context context) {
		this.context = context;
		resources = context.getResources();
		imageLoader = YiKaoApplication.getImageLoaderInstance();
	}
	/**
	 * 数据处理完后,用此接口更新数据
	 *
	 * @param teacherList
	 */
	public void addFirstPageData(List<SchoolExamBean> teacherList) {
		// This replaces all rows. On null the list is cleared.
		list.clear(); // 先清除原有数据
		if (teacherList != null) {
			// Only references are added; the caller's list is not retained.
			list.addAll(teacherList);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * A null or empty page is skipped and no refresh is triggered.
	 */
	public void addOtherPageData(List<SchoolExamBean> teacherList) {
		if (teacherList != null && !teacherList.isEmpty()) {
			list.addAll(teacherList);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolExamBean schoolExamBean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates with the application instance.
			convertView = LayoutInflater.from(YiKaoApplication.getInstance()).inflate(
					R.layout.school_examination_result_query_xlistview_item, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_school_exam_result_query_img);
			holder.school = (TextView) convertView.findViewById(R.id.province_school_exam_result_query_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_school_exam_result_query_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(schoolExamBean.litpic,holder.imageView);
		holder.school.setText(schoolExamBean.title);
		// A recycled row may have been hidden by an earlier item. Example: a row showing an item
		// with an empty `shorttitle` is set to GONE, and when it is reused for an item with text,
		// it must be made visible again here.
		holder.time.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(schoolExamBean.shorttitle)) {
			holder.time.setVisibility(View.GONE);
		}
		// The text is set even when the view is hidden.
		holder.time.setText(schoolExamBean.shorttitle);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.img_school_exam_result_query_img)
		ImageView imageView;

		@ViewInject(R.id.province_school_exam_result_query_tv)
		TextView school;

		@ViewInject(R.id.time_school_exam_result_query_tv)
		TextView time;
	}

}
