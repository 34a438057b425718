/*
 * Adapts TrainingBeanInfo items held in AbstBaseAdapter's datas in one of two modes, chosen when
 * the adapter is built. When isAdapterForList is true, position 0 is a search header and each data
 * item moves down one place. Otherwise positions map straight to datas. getItem, getItemViewType,
 * getViewTypeCount and getCount all apply the same offset, so the header and the data rows stay
 * consistent. Data rows are built by TrainingFragment.generateTrainingItemView.
 */
package com.garleria.student.ui.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.studio.TrainClassSearchActivity;
import com.garleria.student.ui.training.TrainingFragment;

/**
 * 培训---班型
 */
public class TrainClassAdapter extends AbstBaseAdapter<TrainingFragment.TrainingBeanInfo> {

    private Context context;

    /**
     * Set only in the constructor and read by each override, so the mode can't change once rows
     * are shown.
     */
    private boolean isAdapterForList;

    public TrainClassAdapter(Context context, boolean isAdapterForList) {
        super(context);
        this.context = context;
        this.isAdapterForList = isAdapterForList;
    }

    @Override
    public TrainingFragment.TrainingBeanInfo getItem(int position) {
        // With 3 items in list mode, the count is 4. Position 0 gives null for the header, and
        // position 3 gives datas.get(2).
        if (isAdapterForList)
            return position == 0 ? null : datas.get(position - 1);
        else
            return datas.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // In list mode the header is type 0 and the data rows are type 1; otherwise the superclass
        // decides.
        return isAdapterForList ? position == 0 ? 0 : 1 : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Having two types keeps a recycled header from being passed as convertView to a data row,
        // or the reverse.
        return isAdapterForList ? 2 : 1;
    }

    @Override
    public int getCount() {
        return isAdapterForList ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isAdapterForList) {
            if (position == 0) {
                // The header is inflated again on every call and convertView is not reused for it.
                View top_view = inflater.inflate(R.layout.item_activity_teacher_list_top, parent, false);
                EditText content_et = (EditText) top_view.findViewById(R.id.content_item_teacher_list_top_et);
                content_et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search screen is started with an empty Bundle, so it gets no filter
                        // arguments from here.
                        Intent intent = TrainClassSearchActivity.newIntent(new Bundle());
                        context.startActivity(intent);
                    }
                });

                return top_view;
            }
        }

        // getItem already removes the header offset, so this position is passed unchanged.
        TrainingFragment.TrainingBeanInfo trainClass = getItem(position);
        // Uses mContext from the superclass, not the context field, to build the row.
        return TrainingFragment.generateTrainingItemView(position, mContext, trainClass, convertView, parent);
    }

    private class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView category_tv;
        RatingBar num_rb;
        TextView kao_tv;
        TextView province_tv;
        TextView visit_tv;
        TextView evaluate_tv;
    }

}
