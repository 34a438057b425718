/*
 * Builds or refills one course list row and binds a Course into it. On first use it inflates the
 * row layout and caches its five child views in a ViewHolder stored as the view's tag. On every
 * call it writes the course's picture, name, prices and sign-up count into those cached views.
 * Callers pass back the recycled view, so inflation happens once per row view and not once per
 * bind.
 */
package com.garleria.student.ui.course;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Course;
import com.nostra13.universalimageloader.core.ImageLoader;

/*****
 * @Description : 在课程fragment中创建数据item的view
 *
 *****/

public class ViewForCourseItemCreated {

	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	private Context context;

	public ViewForCourseItemCreated(Context context) {
		this.context = context;
		// The inflater and the image loader are fetched once here and reused for every row this
		// instance builds.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = YiKaoApplication.getImageLoaderInstance();
	}

	public View createCourseItemView(Course course, View convertView) {
		if (convertView == null) {
			// Inflated with a null parent, so the row's layout params are supplied by the list it
			// is later added to.
			convertView = inflater.inflate(R.layout.item_fragment_train_course,
					null);
			ViewHolder holder = new ViewHolder();
			holder.image_iv = (ImageView) convertView
					.findViewById(R.id.image_item_train_course_iv);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.name_item_train_course_tv);
			holder.price_new_tv = (TextView) convertView
					.findViewById(R.id.price_new_item_train_course_tv);
			holder.price_old_tv = (TextView) convertView
					.findViewById(R.id.price_old_item_train_course_tv);
			holder.bao_tv = (TextView) convertView
					.findViewById(R.id.bao_item_train_course_tv);
			convertView.setTag(holder);
		}

		// A recycled view still carries the holder attached when it was inflated, so the
		// findViewById lookups are not repeated.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		imageLoader.displayImage(course.image, holder.image_iv);
		// With courseName "Basics" and orgName "Studio A" the row shows "Basics (Studio A)". With
		// a null orgName it shows only "Basics".
		if(course.orgName != null)
			holder.name_tv.setText(course.courseName + " (" + course.orgName + ")");
		else 
			holder.name_tv.setText(course.courseName);
		holder.price_old_tv.setText("￥" + course.oldPrice);
		holder.price_new_tv.setText("￥" + course.newPrice);
		holder.bao_tv.setText(course.baoCount + "人已报");
		// setFlags replaces the paint's whole flag set with the strike-through flag alone, so the
		// old price is drawn crossed out.
		holder.price_old_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	class ViewHolder {
		ImageView image_iv;
		TextView name_tv;
		TextView price_old_tv;
		TextView price_new_tv;
		TextView bao_tv;
	}
}
