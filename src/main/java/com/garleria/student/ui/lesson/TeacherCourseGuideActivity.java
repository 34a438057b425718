/*
 * Presents a dimmed overlay with two tabbed pages, each showing the course summary of one
 * MyStudent. onCreate reads the course extra into a public field, which the page fragments read
 * back from their host activity. It then builds the pager, binds the tab strip to it and styles
 * the strip. Tapping the dismiss view closes the overlay.
 */
package com.garleria.student.ui.lesson;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.bean.MyStudent;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseGuideActivity extends CustomActionBarActivity {

    private List<Fragment> fragments;
    private LessonAdapter adapter;
    private DisplayMetrics dm;
    private PagerSlidingTabStrip navigation_psts;
    /**
     * Tab titles are indexed by page position, so this array needs at least as many entries as
     * fragments holds.
     */
    private String[] titles = new String[] {"在授课程", "已授课程" };
    private ViewPager vp;
    /**
     * Public so each TeacherCourseGuideFragment can read it from its host; it must be set before
     * the pages inflate.
     */
    public MyStudent course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_course_guide);
        course = (MyStudent) getIntent().getSerializableExtra("course");
        navigation_psts = (PagerSlidingTabStrip) findViewById(R.id.navigation_my_collection_psts);
        setFirstTitleVisible();
        setFirstTitle("");
        backImageButton.setVisibility(View.INVISIBLE);
        // ARGB colour with alpha 0xd9, about 85% opaque black, dimming what lies behind.
        actionBarParentView.setBackgroundColor(0xd9000000);
        dm = getResources().getDisplayMetrics();
        vp = (ViewPager) findViewById(R.id.vp);
        fragments = new ArrayList<Fragment>();
        // Both pages are the same fragment class reading the same field, so they show the same
        // course data.
        fragments.add(new TeacherCourseGuideFragment());
        fragments.add(new TeacherCourseGuideFragment());
        View v_dismiss = findViewById(R.id.v_dismiss);
        v_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new LessonAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        navigation_psts.setViewPager(vp);
        // Converts 2.2 dp to pixels and truncates; at density 2.0 this gives 4.4, cast to 4.
        navigation_psts.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
        // Converts 16 sp by the font scale; at a scaled density of 2.0 this gives 32 pixels.
        navigation_psts.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        navigation_psts.setSelectedTextColor(Color.parseColor("#919191"));
    }

    protected void onResume() {
        // The adapter is set in onCreate, which always runs before onResume, so it is not null
        // here.
        adapter.notifyDataSetChanged();
        super.onResume();
        isForeground = true;
    }

    private class LessonAdapter extends FragmentStatePagerAdapter {

        public LessonAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int p) {
            return fragments.get(p);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
