/*
 * Supplies the find page grid, in which each cell pairs a fixed icon with the label at the same
 * index in R.array.name_find. The count comes from the icon array, so the label array needs at
 * least three entries. Each getView call inflates a fresh cell and does not reuse the recycled
 * view.
 */
package com.garleria.student.ui.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.ui.adapter.AbsListAdapter;

/**
 * 发现界面跳转grid适配器
 *
 *
 */
public class FindGridAdapter extends AbsListAdapter {
    private Context context;
    private ImageView ic_iv;
    private TextView name_tv;
    /**
     * The order must match the labels in R.array.name_find, because both are read by position.
     */
    private int[] imageResourse = {
            R.drawable.fragment_circle_detail_train_icon,
            R.drawable.fragment_circle_detail_library_icon,
            R.drawable.fragment_circle_detail_video_icon
    };
    private String[] names;


    public FindGridAdapter(Context context){
        this.context = context;
        names = context.getResources().getStringArray(R.array.name_find);
    }
    @Override
    public void addTopMessageLayout(LinearLayout topMessageLayout) {

    }

    @Override
    public int getCount() {
        return imageResourse.length;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * ic_iv and name_tv are overwritten on every call and hold only the last cell's views.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_fragment_find, viewGroup, false);
        ic_iv = (ImageView) view.findViewById(R.id.ic_item_find_iv);
        name_tv = (TextView) view.findViewById(R.id.name_item_find_tv);
        ic_iv.setImageResource(imageResourse[position]);
        name_tv.setText(names[position]);
        return view;
    }

}
