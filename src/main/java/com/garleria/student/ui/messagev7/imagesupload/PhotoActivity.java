/*
 * Pages through the compressed pictures in Bimp.bmp with a ViewPager and lets the user remove the
 * one on screen. The position field tracks the page shown. It is set from the launch extra,
 * updated on each page change, and read by the delete button.
 */
package com.garleria.student.ui.messagev7.imagesupload;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;

/**
 * 预览已选的待上传图片，可删除：直接修改 Bimp 中的共享列表，
 * 调用页在 onResume / UploadMorePicGridAdapter.update() 中刷新。
 * 启动参数 "ID"：点击的缩略图位置。
 */
public class PhotoActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private TextView index_tv;
	private PhotoAdapter adapter;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		pager = (ViewPager) findViewById(R.id.pager_photo_vp);
		index_tv = (TextView) findViewById(R.id.index_photo_tv);
		position = getIntent().getIntExtra("ID", 0);

		findViewById(R.id.del_photo_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(position);
			}
		});
		findViewById(R.id.finish_photo_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new PhotoAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(position);
		setIndex();
	}

	/**
	 * 删除一张图片：压缩图、路径一起删，已处理数减一；删完后退出
	 */
	private void delete(int pos) {
		// Locking on Bimp.class keeps the two lists and the counter changing together with respect
		// to other code that locks on the same class.
		synchronized (Bimp.class) {
			if (pos >= Bimp.bmp.size()) {
				return;
			}
			Bimp.bmp.remove(pos);
			// drr is bounds-checked on its own, so a shorter drr list does not throw here.
			if (pos < Bimp.drr.size()) {
				Bimp.drr.remove(pos);
			}
			// One fewer picture has been processed, which keeps max in step with the lists.
			Bimp.max--;
		}
		if (Bimp.bmp.isEmpty()) {
			finish();
			return;
		}
		// 重建页面，停在原位置（删除的是最后一张时停在新的最后一张）
		position = Math.min(pos, Bimp.bmp.size() - 1);
		// A fresh adapter forces every page to be rebuilt. A PagerAdapter that keeps the default
		// getItemPosition does not redraw its existing pages after the list shrinks.
		adapter = new PhotoAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
		setIndex();
	}

	private void setIndex() {
		// Shows a one-based counter, such as 1/3 on the first of three pictures.
		index_tv.setText((position + 1) + "/" + Bimp.bmp.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		position = pos;
		setIndex();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(Bimp.bmp.get(position));
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
