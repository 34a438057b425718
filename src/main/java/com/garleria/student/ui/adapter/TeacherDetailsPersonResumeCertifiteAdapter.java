/*
 * Shows a teacher's certificate images as square cells built by the shared squareImage helper,
 * each opening the full list large at the tapped image.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garleria.student.bean.Image;
import com.garleria.student.ui.global.listener.LargeMoreImageOnClickListener;

import java.util.ArrayList;

/**
 * Square thumbnails of a teacher's certificates; a tap opens them large from that picture on.
 */
public class TeacherDetailsPersonResumeCertifiteAdapter extends AbstBaseAdapter<Image> {

	/**
	 * Kept for the large-image listener, which needs the whole list and not just one item.
	 */
	private ArrayList<Image> list;

	public TeacherDetailsPersonResumeCertifiteAdapter(ArrayList<Image> list, Context context) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Image image = getItem(position);
		View cell = TeacherDetailsProctionAdapter.squareImage(mContext, convertView,
				image.thumbPic != null ? image.thumbPic : image.pic, this);
		// Set on every call because a recycled cell may hold a different position.
		cell.setOnClickListener(new LargeMoreImageOnClickListener(mContext, list, position));
		return cell;
	}
}
