/*
 * Shows evaluation (comment) messages page by page, delegating each row's view to a shared
 * `AskItemViewCreator`. `addFirstPageData` replaces the list and `addOtherPageData` appends to it,
 * and both notify the list view. `getView` passes the message and the recycled view to
 * `getReplyView`, which returns the row.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudentMessageEvaluate;
import com.garleria.student.ui.ask.AskItemViewCreator;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StudentMessageEvaluateAdapter extends BaseAdapter {
	private ViewHolder holder;
	private List<StudentMessageEvaluate> list = new ArrayList<StudentMessageEvaluate>();
	private Context context;
	private Resources resources;
	/**
	 * Created once in the constructor with the adapter's context and reused for every row.
	 */
	AskItemViewCreator creator;
	private ImageLoader imageLoader;

	public StudentMessageEvaluateAdapter(Context context) {
		this.context = context;
		resources = context.getResources();
		creator = new AskItemViewCreator(context);
		imageLoader = YiKaoApplication.getImageLoaderInstance();
	}
	/**
	 * 数据处理完后,用此接口更新数据
	 *
	 * @param teacherList
	 */
	public void addFirstPageData(List<StudentMessageEvaluate> teacherList) {
		// This replaces all rows. On null the list is cleared.
		list.clear(); // 先清除原有数据
		if (teacherList != null) {
			list.addAll(teacherList);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Only a non-null, non-empty page is appended and triggers a refresh.
	 */
	public void addOtherPageData(List<StudentMessageEvaluate> teacherList) {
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
		// Returns null only for an empty list.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentMessageEvaluate studentMessageEvaluate = list.get(position);
		// The recycled `convertView` goes to the creator, which decides whether to reuse it.
		return creator.getReplyView(studentMessageEvaluate, convertView);
	}
	
	class ViewHolder {
		/**
		 * 老师头像
		 */
		RoundAngleAvatarImageView avatarImageView;
		/**
		 * 评论内容
		 */
		TextView content;
		/**
		 * 被评论的老师名称
		 */
		TextView teacherName;
		/**
		 * 时间
		 */
		TextView time;
	}

}
