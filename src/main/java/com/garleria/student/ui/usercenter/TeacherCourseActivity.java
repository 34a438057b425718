/*
 * Hosts two lesson list fragments in a ViewPager under a PagerSlidingTabStrip. The fragments list
 * and the titles array run in parallel: page i is fragments.get(i) and its tab label is titles[i],
 * so both must keep the same length and order. onCreate builds the pages before attaching the
 * strip to the pager. onResume and onPause report page start and end to MobclickAgent under TAG
 * and toggle the inherited isForeground flag.
 */
package com.garleria.student.ui.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.garleria.student.R;
import com.garleria.student.ui.lesson.LessonFinishTeachFragment;
import com.garleria.student.ui.lesson.LessonIsTeachingFrament;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseActivity extends CustomActionBarActivity {
	private static final String TAG = "TeacherCourseActivity";
	/**
	 * Index 0 labels the LessonIsTeachingFrament page and index 1 labels the
	 * LessonFinishTeachFragment page, which matches the order they are added in onCreate.
	 */
	private String titles[] = new String[] { "在授课程", "已授课程" };

	private PagerSlidingTabStrip navigation_psts;
	private List<Fragment> fragments;
	private DisplayMetrics dm;
	private ViewPager vp;
	private LessonAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teahcer_course);

		navigation_psts = (PagerSlidingTabStrip) findViewById(R.id.navigation_my_collection_psts);
		setFirstTitleVisible();
		setFirstTitle("我的学员");

		// Screen metrics, used below to turn dp and sp values into pixels.
		dm = getResources().getDisplayMetrics();

		vp = (ViewPager) findViewById(R.id.vp);
		fragments = new ArrayList<Fragment>();
		fragments.add(new LessonIsTeachingFrament());
		fragments.add(new LessonFinishTeachFragment());

		adapter = new LessonAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);

		// The adapter is set before this call, so the pager already has its pages when the strip
		// is attached.
		navigation_psts.setViewPager(vp);
		// applyDimension returns a float and the cast truncates it. At a density of 2.0, 2.2dp
		// gives 4.4, which becomes 4 px.
		navigation_psts.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
		// The 16sp size also follows the user's font scale before it is truncated to whole pixels.
		navigation_psts.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		navigation_psts.setSelectedTextColor(Color.parseColor("#0779FD"));
	}

	@Override
	protected void onResume() {
		// Refreshes the pager adapter each time the screen returns, before the superclass resume
		// runs.
		adapter.notifyDataSetChanged();
		super.onResume();
		isForeground = true;
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(TeacherCourseActivity.this);
	}

	private class LessonAdapter extends FragmentStatePagerAdapter {

		public LessonAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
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
