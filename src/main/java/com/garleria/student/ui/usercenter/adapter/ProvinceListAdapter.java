/*
 * Builds each row in code as a padded black TextView showing the item's ename, and reuses the
 * recycled view when it is already a TextView.
 */
package com.garleria.student.ui.usercenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleria.student.bean.Conditions;
import com.garleria.student.ui.adapter.AbstBaseAdapter;

/**
 * One row per place (province, city, district or school): its name.
 */
public class ProvinceListAdapter extends AbstBaseAdapter<Conditions> {

	public ProvinceListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// Converts 14dp to pixels, e.g. 14 × 2.0 density gives 28px on each side; the int cast
		// drops any fraction.
		int padding = (int) (14 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setTextColor(Color.BLACK);
		row.setText(getItem(position).ename);
		return row;
	}
}
