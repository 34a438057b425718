/*
 * A course list fragment built on the generic list base: the factory stores a URL in the
 * arguments, getInstanceType gives the base a Gson list type, and getView turns each course into a
 * row.
 */
package com.garleria.student.ui.lesson;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.garleria.student.bean.Course;
import com.garleria.student.ui.social.AbstListFragment;
import com.garleria.student.ui.social.SuperAbstListFragment;

import java.lang.reflect.Type;
import java.util.List;

public class SpocLessonFragment extends SuperAbstListFragment<Course> {

    private LessonListItemCreator lessonListItemCreator;

    /**
     * 得到当前fragment对象
     */
    public static AbstListFragment getInstance(String url) {
        SpocLessonFragment myFragment = new SpocLessonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The row creator is made in this callback, so getView can only build rows after it has
        // run.
        lessonListItemCreator = new LessonListItemCreator(mContext);
    }

    @Override
    public Type getInstanceType() {
        // The anonymous TypeToken subclass keeps the List<Course> generic argument that erasure
        // would otherwise drop.
        return new TypeToken<List<Course>>() {}.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh row for each position and ignores convertView, so no row view is
        // recycled.
        return lessonListItemCreator.createLessonListView((Course) adapter.getData().get(position), null);
    }
}
