/*
 * Opens a single image full screen on tap, passing the image address given at construction to the
 * gesture image page.
 */
package com.garleria.student.ui.global.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garleria.student.ui.global.GesImage;

/**
 * 这是点击查看大图圖片的方法，使用這個类作为點擊事件，使图片的展示有都效果,
 * 
 * 
 */
public class LargeImageOnClickListener implements View.OnClickListener {

	private Context context;

	/**
	 * Public, so callers can change the address after construction; each tap reads the current
	 * value.
	 */
	public String urlString;

	/**
	 * 
	 * @param context
	 * @param urlString
	 *            图片地址
	 */
	public LargeImageOnClickListener(Context context, String urlString) {
		this.context = context;
		this.urlString = urlString;
	}

	@Override
	public void onClick(View view) {

		Intent intent = GesImage.newIntent(urlString);

		context.startActivity(intent);

	}
}
