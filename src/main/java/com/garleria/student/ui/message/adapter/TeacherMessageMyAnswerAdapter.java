/*
 * Backs a list of StudentMessageZhuiwen items whose rows an AskItemViewCreator builds, using the
 * same first-page and next-page loading as the other message adapters. It also acts as an
 * image-loading listener. When a loaded bitmap is more than 1.7 times taller than it is wide, it
 * rotates the bitmap 90 degrees, swaps the view's layout width and height, and shows the rotated
 * bitmap. The constructor casts the context to Activity to read the screen size, so it must be
 * given an Activity.
 */
package com.garleria.student.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudentMessageZhuiwen;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.AskItemViewCreator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师端－消息－问题任你答－我的回答
 */
public class TeacherMessageMyAnswerAdapter extends BaseAdapter implements ImageLoadingListener {

	@SuppressWarnings("unused")
	private static final String TAG = "TeacherAskListAdapter";
	public List<StudentMessageZhuiwen> list = new ArrayList<StudentMessageZhuiwen>();
	private ImageLoader imageLoader ;
	private Context context;
	private int width ;
	private int height ;
	private int mWidth ;
	private int mHeight ;
	private ViewHolder holder;
	private AskItemViewCreator creator;

	public TeacherMessageMyAnswerAdapter(Context context) {
		this.context = context;
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		width = Util.getScreenWidth((Activity) context);
		height = Util.getScreenHeigh((Activity) context);
		// mWidth is 80% of the screen width and mHeight is a quarter of the screen height; a
		// 1080x1920 screen gives 864 and 480.
		mWidth = (int) (width*0.8);
		mHeight = height / 4;
		creator = new AskItemViewCreator(context);
	}

	public void addFirstPageData(List<StudentMessageZhuiwen> asks) {
		// Page 0 replaces everything, and a null page just empties the list; later pages append
		// only when they carry rows.
		list.clear();
		if (asks != null) {
			list.addAll(asks);
		}
		notifyDataSetChanged();
	}

	public void addOtherPageData(List<StudentMessageZhuiwen> asks) {
		if (asks != null && !asks.isEmpty()) {
			list.addAll(asks);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Null only when the list is empty; otherwise the row at position is returned.
		return list.size() == 0 ? null : (StudentMessageZhuiwen)list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		StudentMessageZhuiwen ask = list.get(position);
		
		return creator.getView(ask, convertView);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		float widht = loadedImage.getWidth();
		float height = loadedImage.getHeight();
		// Height over width: a 500x1000 image gives 2.0 and is rotated, while a 500x800 image
		// gives 1.6 and is left as loaded.
		boolean isLong = height / widht> 1.7F;
		
		Matrix m = new Matrix();
		m.setRotate(90);
		if(isLong){
			// rotate tall images and swap the view's width and height
			Bitmap bitmap = Bitmap.createBitmap(loadedImage, 0, 0, (int)widht, (int)height,m, true);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// Swaps without a temporary: for width 300 and height 200 the sum is 500, so width
			// becomes 500-300=200 and height becomes 500-200=300.
			int sum = lp.width+lp.height;
			lp.width = sum - lp.width;
			lp.height = sum - lp.width;
			
			((ImageView)view).setImageBitmap(bitmap);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
	
	class ViewHolder {
		TextView category;
		TextView time;
		TextView content;
		ImageView contentImageView;
	}
	
}
