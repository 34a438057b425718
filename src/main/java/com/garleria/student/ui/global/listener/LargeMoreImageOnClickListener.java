/*
 * Opens a gallery of several images on tap, starting at the given position in the list.
 */
package com.garleria.student.ui.global.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garleria.student.bean.Image;
import com.garleria.student.ui.global.LargeImagesActivity;

import java.util.ArrayList;

/**
 * 这是点击查看大图圖片的方法，使用這個类作为點擊事件，使图片的展示有都效果,
 * 
 * 
 * 
 * 
 */
public class LargeMoreImageOnClickListener implements View.OnClickListener {

	/**
	 * The empty default list is replaced by the constructor's argument, so a null argument leaves
	 * this field null.
	 */
	private ArrayList<Image> list = new ArrayList<Image>();
	/**
	 * Index into list of the first image shown; for example, 0 starts at the first picture.
	 */
	private int position;
	private Context context;

	/**
	 * 
	 * @param context
	 * @param list
	 * @param position
	 *            从哪一张图片开始
	 */
	public LargeMoreImageOnClickListener(Context context, ArrayList<Image> list, int position) {
		this.list = list;
		this.position = position;
		this.context = context;
	}

	@Override
	public void onClick(View view) {

		Intent intent = LargeImagesActivity.newIntent(list, position);
		context.startActivity(intent);

	}
}
