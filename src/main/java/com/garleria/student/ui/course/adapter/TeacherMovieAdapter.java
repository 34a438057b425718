/*
 * Shows video entries in a paged list. addFirstPageData replaces the MovieListBean items and
 * addOtherPageData appends to them, and both call notifyDataSetChanged so the view redraws.
 * getView recycles rows through a ViewHolder tag. It loads each thumbnail via the shared
 * ImageLoader and shows the title and the play count.
 */
package com.garleria.student.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.lib.volley.RequestQueue;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MovieListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeacherMovieAdapter extends BaseAdapter {
	private static final String TAG = "MyFansAdapter";
	
	/**
	 * Scratch field that each getView call overwrites; it holds only the last row's holder.
	 */
	private ViewHolder holder;
	private Context context = null;
	private List<MovieListBean> list;
	private ImageLoader imageLoader;
	/**
	 * Overwritten on every getView, so it holds the most recently bound row, not the item the user
	 * selected.
	 */
	private MovieListBean movieListBean; //当前条目的数据
	private RequestQueue queue;



	public TeacherMovieAdapter(Context context) {
		this.context = context;
		list = new ArrayList<MovieListBean>();
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		queue = YiKaoApplication.getQueueInstance();
	}

	/**
	 * 数据刷新（刷新）
	 * 
	 * @param users
	 */
	public void addFirstPageData(List<MovieListBean> users) {
		// Unlike addOtherPageData, an empty list still clears and redraws, so a refresh with no
		// results empties the view.
		list.clear();
		this.list.addAll(users);
		notifyDataSetChanged();
	}

	/**
	 * 数据刷新(加载更多)
	 * 
	 * @param users
	 */
	public void addOtherPageData(List<MovieListBean> users) {
		// An empty page is skipped with no redraw. Other pages are appended in call order.
		if (!users.isEmpty()) {
			this.list.addAll(users);
			notifyDataSetChanged();
		}
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Both branches return the same element, and an out-of-range position throws from
		// List.get.
		return list.get(position) == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		movieListBean = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_more_movie, parent, false);
			holder.contentImg = (ImageView) convertView.findViewById(R.id.content_item_teacher_more_movie_iv);
            holder.categoryTv = (TextView) convertView.findViewById(R.id.category_item_teacher_more_movie_tv);
            holder.countTv = (TextView) convertView.findViewById(R.id.count_item_teacher_more_movie_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // The thumbnail loads asynchronously into the recycled ImageView, so the row shows the new
        // item's picture.
        imageLoader.displayImage(movieListBean.litpic,holder.contentImg);
        holder.categoryTv.setText(movieListBean.title);
        // The click count is turned into text, so 25 becomes "25次播放".
        holder.countTv.setText(movieListBean.click+"次播放");

		return convertView;
	}
	
	class ViewHolder {
        ImageView contentImg;
        TextView categoryTv;
        TextView countTv;
	}
}
