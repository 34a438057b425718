/*
 * Shows a pinned-header list built from a list of Paper, one section per Paper and one row per
 * entry of its yearPaper list. Each row is built fresh on every call: a title of year and category
 * above a horizontal strip of 80dp centre-cropped pictures, loaded through the application's
 * shared ImageLoader. Each picture gets a LargeMoreImageOnClickListener holding the whole image
 * list and its own index, so the large view starts at the tapped picture. All sizes go through
 * dp(), which scales by screen density.
 */
package com.garleria.student.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Paper;
import com.garleria.student.bean.YearPaper;
import com.garleria.student.ui.global.listener.LargeMoreImageOnClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Excellent exam papers: one section per paper category (header: category and year), one row per
 * year's paper with its pictures; a tap on a picture opens the pictures large.
 */
public class FinePaperAdapter extends SectionedBaseAdapter {

	private Context mContext;
	/**
	 * Kept for the picture listeners; mContext builds the views.
	 */
	private Activity activity;
	private List<Paper> paperList;
	private ImageLoader imageLoader;

	public FinePaperAdapter(Context context, Activity activity, List<Paper> paperList) {
		this.mContext = context;
		this.activity = activity;
		this.paperList = paperList;
		this.imageLoader = YiKaoApplication.getImageLoaderInstance();
	}

	@Override
	public Object getItem(int section, int position) {
		// The section picks the Paper and the position picks the entry in that Paper's yearPaper
		// list.
		return paperList.get(section).yearPaper.get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is the position inside its section only, so rows in different sections share ids.
		return position;
	}

	@Override
	public int getSectionCount() {
		// A null list gives zero sections, so the list never asks for headers or rows.
		return paperList == null ? 0 : paperList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// A Paper whose yearPaper is null shows as a header with no rows.
		List<YearPaper> list = paperList.get(section).yearPaper;
		return list == null ? 0 : list.size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		YearPaper yearPaper = (YearPaper) getItem(section, position);
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(8);
		row.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(mContext);
		// Null parts become empty strings: year "2015" with a null category shows "2015 ".
		title.setText((yearPaper.year == null ? "" : yearPaper.year) + " "
				+ (yearPaper.category == null ? "" : yearPaper.category));
		title.setTextColor(Color.DKGRAY);
		row.addView(title);
		LinearLayout images = new LinearLayout(mContext);
		images.setOrientation(LinearLayout.HORIZONTAL);
		if (yearPaper.imageList != null) {
			for (int i = 0; i < yearPaper.imageList.size(); i++) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(80), dp(80));
				lp.rightMargin = dp(4);
				images.addView(image, lp);
				imageLoader.displayImage(yearPaper.imageList.get(i).pic, image);
				// The index i lets the large view open at this picture within the full list.
				image.setOnClickListener(new LargeMoreImageOnClickListener(activity, yearPaper.imageList, i));
			}
		}
		row.addView(images);
		return row;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// A recycled header is reused only when it is a TextView; anything else is replaced.
		TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		Paper paper = paperList.get(section);
		header.setText((paper.category == null ? "" : paper.category) + " "
				+ (paper.year == null ? "" : paper.year));
		// Opaque light grey, written as ARGB.
		header.setBackgroundColor(0xfff0f0f0);
		header.setTextColor(Color.BLACK);
		header.setPadding(dp(8), dp(4), dp(8), dp(4));
		return header;
	}

	private int dp(int value) {
		// The result is truncated: at density 1.5, dp(8) is 12 and dp(4) is 6; at density 1.33,
		// dp(4) is 5.
		return (int) (value * mContext.getResources().getDisplayMetrics().density);
	}
}
