/*
 * Sizes image views for loaded pictures and, as a universal-image-loader listener, rotates very
 * tall bitmaps. The constructor fixes two bounds from the screen size: half its width and a
 * quarter of its height. AdjustScale fits an image's longer side to one of these bounds.
 * onLoadingComplete turns images more than twice as tall as wide by 90 degrees and swaps the
 * view's layout width and height; the started, failed and cancelled callbacks do nothing.
 */
package com.garleria.student.ui.ask.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garleria.student.support.utils.Util;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ImageScaleUtils implements ImageLoadingListener{

	private final int mWidth;
	private final int mHeight;

	/**
	 * The context must be an Activity, since it is cast for the screen-size lookups; on a
	 * 1080x1920 screen the bounds are 540 wide and 480 high.
	 */
	public ImageScaleUtils(Context mContext) {
		int sWidth = Util.getScreenWidth((Activity)mContext);
		int sHeight = Util.getScreenHeigh((Activity)mContext);
		mWidth = (int) (sWidth*0.5);
		mHeight = sHeight/4;
	}


	/**
	 * Scales proportionally so the longer side hits its bound: a taller image gets height mHeight,
	 * any other image, squares included, gets width mWidth. With bounds 540x480, a 200x400 image
	 * gets scale 1.2 and becomes 240x480.
	 */
	public ImageView AdjustScale(int widht,int height,ImageView imageView){
		
		float maxBase = (height>widht)?height : widht;
		float scale = (height>widht)?mHeight/maxBase:mWidth/maxBase;

		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.height = (int) (height * scale);
		layoutParams.width = (int) (widht*scale);
		imageView.setLayoutParams(layoutParams);
		imageView.setAdjustViewBounds(true);
		imageView.setMaxHeight((int) (height * scale));
		imageView.setMaxWidth((int) (widht*scale));
		imageView.setMinimumHeight((int) (height * scale));
		imageView.setMinimumWidth((int) (widht*scale));
		
		return imageView;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		float widht = loadedImage.getWidth();
		float height = loadedImage.getHeight();
		
		// Only a height-to-width ratio above 2 triggers rotation: 100x300 (ratio 3) is rotated,
		// 100x200 (exactly 2) is left as loaded.
		boolean flag = (height/widht > 2);
		
		if (flag) {
			Matrix m = new Matrix();
			m.setRotate(90);
			Bitmap bitmap = 
					Bitmap.createBitmap(loadedImage, 0, 0, (int)widht, (int)height, m, true);
			
			// swap width and height of the view
			ViewGroup.LayoutParams lp =  view.getLayoutParams();
			// Swaps without a temporary: width 240 and height 480 give sum 720, so width becomes
			// 480 and then height becomes 720 - 480 = 240.
			int sum = lp.width + lp.height;
			lp.width = sum - lp.width;
			lp.height = sum - lp.width;
			
			((ImageView)view).setImageBitmap(bitmap);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
