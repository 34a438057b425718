/*
 * Adapts Course items from AbstBaseAdapter's datas and can add a search header on top. When
 * isAdapterForList is true, position 0 is a header whose text field opens
 * TrainCourseSearchActivity, and each data position moves down by one. Otherwise positions map
 * straight to datas. Data rows come from a single ViewForCourseItemCreated made in the
 * constructor, which gets the recycled convertView.
 */
package com.garleria.student.ui.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garleria.student.R;
import com.garleria.student.bean.Course;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.course.ViewForCourseItemCreated;
import com.garleria.student.ui.studio.TrainCourseSearchActivity;

public class TrainCourseAdapter extends AbstBaseAdapter<Course> {

    private Context context;
    
    /**
     * One helper is shared by every data row. Its name is reused by the local variable in getView,
     * so code there must use this.view to reach it.
     */
    private ViewForCourseItemCreated view;

    private boolean isAdapterForList;

    public TrainCourseAdapter(Context context, boolean isAdapterForList) {
        super(context);
        this.context = context;
        this.isAdapterForList = isAdapterForList;
        this.view = new ViewForCourseItemCreated(context);
    }

    @Override
    public Course getItem(int position) {
        // With 2 courses in list mode, the count is 3. Position 0 gives null for the header, and
        // position 2 gives datas.get(1).
        if (isAdapterForList)
            return position == 0 ? null : datas.get(position - 1);
        else
            return datas.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // In list mode the header is type 0 and the courses are type 1; otherwise the superclass
        // decides.
        return isAdapterForList ? position == 0 ? 0 : 1 : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep a recycled header view from being handed to createCourseItemView as
        // convertView.
        return isAdapterForList ? 2 : 1;
    }

    @Override
    public int getCount() {
        // The extra row in list mode is the header.
        return isAdapterForList ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (isAdapterForList) {
            if (position == 0) {
                // The header is inflated again on every call and convertView is ignored for it.
                view = inflater.inflate(R.layout.item_activity_teacher_list_top, parent, false);
                EditText content_et = (EditText) view.findViewById(R.id.content_item_teacher_list_top_et);
                content_et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search screen gets an empty Bundle, so it starts with no arguments
                        // from here.
                        Intent intent = TrainCourseSearchActivity.newIntent(new Bundle());
                        context.startActivity(intent);
                    }
                });
            } else {
            	// getItem already subtracts the header, so position 1 binds datas.get(0).
            	view = this.view.createCourseItemView(getItem(position), convertView);
            }
        } else {
        	view = this.view.createCourseItemView(getItem(position), convertView);
        }
        return view;
    }
}
