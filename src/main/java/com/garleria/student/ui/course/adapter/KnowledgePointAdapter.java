/*
 * Binds KnowledgePoint items from AbstBaseAdapter's datas into item_activity_knowledge_point
 * cells. The cover, title and count views are cached in a ViewHolder tag so that recycled cells
 * skip the lookups.
 */
package com.garleria.student.ui.course.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.KnowledgePoint;
import com.garleria.student.ui.adapter.AbstBaseAdapter;

/* 知识点 适配器 */
public class KnowledgePointAdapter extends AbstBaseAdapter<KnowledgePoint> {

	public KnowledgePointAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KnowledgePoint point = datas.get(position);
		if (convertView == null) {
			// Inflated with a null root and no attach, so the grid supplies the cell's layout
			// params later.
			convertView = inflater.inflate(
					R.layout.item_activity_knowledge_point, null, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.litpic = (ImageView) convertView
					.findViewById(R.id.cover_item_point_iv);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.catgory_item_point_tv);
			viewHolder.click = (TextView) convertView
					.findViewById(R.id.quantity_item_point_tv);

			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		imageLoader.displayImage(point.litpic,
				viewHolder.litpic);
		viewHolder.title.setText(point.title);
		// Shows the bare click count, so 35 appears as "35", whereas the grid adapter in
		// YiKaoCourseActivity appends "次阅读".
		viewHolder.click.setText(point.click + "");

		return convertView;
	}

	private class ViewHolder {
		ImageView litpic;
		TextView title;
		TextView click;
	}

}
