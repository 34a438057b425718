/*
 * Backs a grid of artwork images that loads in pages: a first page replaces the list and later
 * pages are appended. Each cell shows a thumbnail and its collector count. Tapping a thumbnail
 * opens a large-image view over every loaded item: on each bind the list is converted to Book
 * objects and passed with the tapped position and the group index to
 * BookLargeImageOnClickListener. setImageCollected changes one item's collected flag in place and
 * redraws.
 */
package com.garleria.student.ui.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Book;
import com.garleria.student.bean.Image;
import com.garleria.student.ui.global.listener.BookLargeImageOnClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/* 画作栏目适配器 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	/**
	 * A single holder field, reassigned on each getView call, so it only refers to the row
	 * currently being bound.
	 */
	private ViewHolder holder;
	private ImageLoader imageLoader;
	private List<Image> list=new ArrayList<Image>();
	private int  width,height;
	private Resources resources;    //资源
	/**
	 * Passed unchanged to each BookLargeImageOnClickListener. It stays 0 when the two-argument
	 * constructor is used.
	 */
	private int index;             //分组更多的点击index

	public GalleryAdapter(Context context,Activity activity) {
		this.context = context;
		this.activity=activity;
		imageLoader = YiKaoApplication.getImageLoaderInstance();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		resources = context.getResources();
	}

	/**
	 * Performs the same setup as the first constructor and also records the group index.
	 */
	public GalleryAdapter(Context context,Activity activity,int index) {
		this.context = context;
		this.activity=activity;
		this.index= index;
		imageLoader = YiKaoApplication.getImageLoaderInstance();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		resources = context.getResources();
	}

	/**
	 * 改变某一项的收藏状态
	 * @param pos  某一项
	 * @param isCollected   改变后的值
	 */
	public void setImageCollected(int pos, boolean isCollected){
		// Out-of-range positions are ignored. For example, pos 5 on a 5-item list changes nothing.
		if(pos<0 || list==null || pos>=list.size())
			return;
		list.get(pos).isCollection = isCollected;
		notifyDataSetChanged();
	}

	/**
	 * 更新搜索结果
	 * @param books
	 */
	public void addFirstPageData(List<Image> books) {
		// A null first page still clears the list, which leaves the adapter empty.
		list.clear();
		if (books != null){
			list.addAll(books);
		}
		notifyDataSetChanged();
	}

	/**
	 * 更新搜索结果
	 * @param images
	 */
	public void addOtherPageData(List<Image> images) {
		// Null or empty later pages are ignored without a redraw, so the current items stay on
		// screen.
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
		// Returns null only for an empty list. On a non-empty list, an out-of-range position
		// throws from List.get.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Image image = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_works_library, parent, false);
			holder.img_iv = (ImageView) convertView
					.findViewById(R.id.img_item_works_library_iv);
			holder.count_collect_tv=(TextView) convertView.findViewById(R.id.count_collect_item_works_library_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, a collectCount of 12 is shown as "12人收藏".
		holder.count_collect_tv.setText(image.collectCount+"人收藏");
		imageLoader.displayImage(image.thumbPic, holder.img_iv);
		// A new listener is attached on every bind, so a recycled cell opens the position it now
		// shows rather than the one it was built for.
		holder.img_iv.setOnClickListener(new BookLargeImageOnClickListener(activity, Book.convert(list), position, index));//这里将Image转换成Book，传递给大图
		return convertView;
	}

	class ViewHolder {
		ImageView img_iv; //图像
		TextView count_collect_tv; //收藏的人数
	}
}
