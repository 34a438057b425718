/*
 * Shows a teacher's works as square image cells. The static squareImage helper builds or reuses a
 * SquareLayout holding a single ImageView, which the certificate adapter also uses.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleria.student.bean.ProPic;
import com.garleria.student.ui.view.SquareLayout;

import java.util.List;

/**
 * Square thumbnails of a teacher's works.
 */
public class TeacherDetailsProctionAdapter extends AbstBaseAdapter<ProPic> {

	public TeacherDetailsProctionAdapter(List<ProPic> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return squareImage(mContext, convertView, getItem(position).pic, this);
	}

	/**
	 * A square cell holding one centre-cropped image loaded from url.
	 */
	static View squareImage(Context context, View convertView, String url, AbstBaseAdapter<?> adapter) {
		// A non-null convertView is a cell this helper made earlier, so its first child is the
		// ImageView.
		SquareLayout cell = (SquareLayout) convertView;
		if (cell == null) {
			cell = new SquareLayout(context);
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Runs for new and reused cells alike, so a recycled cell always gets the current url.
		adapter.imageLoader.displayImage(url, (ImageView) cell.getChildAt(0));
		return cell;
	}
}
