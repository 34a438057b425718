/*
 * Shows the my-lessons layout and holds a helper that binds the layout's tab strip to its view
 * pager and styles the strip.
 */
package com.garleria.student.ui.lesson;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.garleria.student.R;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.view.PagerSlidingTabStrip;

public class TeacherMyLessonsActivity extends CustomActionBarActivity{

    private ViewPager content_vp;

    private PagerSlidingTabStrip navigation_psts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lessons_layout);
    }

    @SuppressWarnings("deprecation")
	private void initView() {
        // initView looks up views, so it only works after setContentView has inflated the layout.
        content_vp = (ViewPager) findViewById(R.id.content_vp);
        navigation_psts = (PagerSlidingTabStrip) findViewById(R.id.navigation_psts);
        navigation_psts.setViewPager(content_vp);
        navigation_psts.setSelectedTextColor(Color.parseColor("#06C1AE"));
        navigation_psts.setShouldExpand(true);
        navigation_psts.setDividerColor(Color.TRANSPARENT);
        // The indicator line uses the same colour as the selected tab text.
        navigation_psts.setIndicatorColor(Color.parseColor("#06C1AE"));
        navigation_psts.setTabBackground(Color.TRANSPARENT);
        navigation_psts.setBackgroundColor(Color.parseColor("#f9f9f9"));
    }
}
