/*
 * Backs a video list that loads in pages: a first page replaces the list and later pages are
 * appended. Each row shows a cover, a play count and a title. Tapping the cover starts
 * CourseMovieDetailsActivity with the video's id and title. Row views are cached in a ViewHolder
 * tag, and the shared holder field refers to the row being bound.
 */
package com.garleria.student.ui.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MovieListBean;
import com.garleria.student.ui.course.movie.CourseMovieDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//视频列表的适配器
public class MovieLibraryAdapter extends BaseAdapter {
	/**
	 * The adapter's own list. Lists passed in are only read and added from.
	 */
	private ArrayList<MovieListBean> list=new ArrayList<MovieListBean>();
	private ViewHolder holder;
	private Context context;
	private ImageLoader imageLoader;
	public MovieLibraryAdapter(Context context){
		this.context=context;
		imageLoader = YiKaoApplication.getImageLoaderInstance();
	}
	/**
	 * The first page replaces everything, and a null page leaves the list empty.
	 */
	public void addFirstPageData(List<MovieListBean> images) {
		list.clear();
        if (images != null){
        	list.addAll(images);
        }
        notifyDataSetChanged();
    }

    /**
     * Later pages are appended only when they are non-empty, so an empty last page triggers no
     * redraw.
     */
    public void addOtherPageData(List<MovieListBean> images) {
        if(images!=null && !images.isEmpty()){
        	list.addAll(images);
            notifyDataSetChanged();
        }
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MovieListBean movieListBean = list.get(position);
		if(convertView==null){
			holder=new ViewHolder();
			// Inflated against the parent without attaching, so the list's layout params apply to
			// the row.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_movie_library, parent, false);
			holder.img_iv=(ImageView) convertView.findViewById(R.id.img_item_movie_library_iv);
			holder.count_tv=(TextView) convertView.findViewById(R.id.count_item_movie_library_tv);
			holder.category_tv=(TextView) convertView.findViewById(R.id.category_item_movie_library_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//视频封面
		imageLoader.displayImage(movieListBean.litpic, holder.img_iv);
		//播放次数
		holder.count_tv.setText(movieListBean.click+"次播放");
		//视频标题
		holder.category_tv.setText(movieListBean.title);
		//点击封面进入视频详情页
		holder.img_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures this row's movieListBean, so a recycled row opens the
				// video it currently shows. The detail screen receives the video under the extras
				// "id" and "course_movie_title".
				Intent intent = new Intent(context,CourseMovieDetailsActivity.class);
				intent.putExtra("id",movieListBean.id);
				intent.putExtra("course_movie_title", movieListBean.title);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView img_iv;
		TextView count_tv;
		TextView category_tv;
	}

}
