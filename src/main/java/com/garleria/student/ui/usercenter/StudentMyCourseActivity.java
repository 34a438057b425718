/*
 * Shows the user's courses as two pager tabs, lessons in progress and lessons already heard, under
 * a styled tab strip. onCreate builds both fragments, wires the pager and strip, and sets the
 * title. onResume and onPause mark the foreground state and pair Umeng page and session tracking
 * under TAG.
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
import com.garleria.student.ui.lesson.LearnedLessonFragment;
import com.garleria.student.ui.lesson.LearningLessonFragment;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程页面
 * 
 */
public class StudentMyCourseActivity extends CustomActionBarActivity{
	private static final String TAG = "MyCourseActivity";
	private ViewPager vp;
	private PagerSlidingTabStrip navigation_psts;
	/**
	 * Titles follow the fragment order: in-progress lessons first, then heard lessons.
	 */
	private String[] titles = new String[] { "在学课程", "已听课程"};
	private LessonAdapter adapter;
	private DisplayMetrics dm;
	private List<Fragment> fragments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_my_activity);
		navigation_psts = (PagerSlidingTabStrip) findViewById(R.id.navigation_my_collection_psts);
		setFirstTitleVisible();
		setFirstTitle("我的课程");
		dm = getResources().getDisplayMetrics();
		vp = (ViewPager) findViewById(R.id.vp);
		fragments = new ArrayList<Fragment>();
		fragments.add(new LearningLessonFragment());
		fragments.add(new LearnedLessonFragment());
		
		adapter = new LessonAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
		navigation_psts.setViewPager(vp);
		navigation_psts.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
		navigation_psts.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		navigation_psts.setSelectedTextColor(Color.parseColor("#0779FD"));
	}
	
	@Override
	protected void onResume() {
		// Makes the pager re-query the adapter each time the screen comes back into view.
		adapter.notifyDataSetChanged();
		super.onResume();
        // True only between onResume and onPause.
        isForeground = true;
		// onPageStart and onPageEnd must use the same TAG, or the page view is not closed.
		MobclickAgent.onPageStart(TAG); // 手动统计页面开始
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        isForeground = false;
		MobclickAgent.onPageEnd(TAG); // 手动统计页面结束
		MobclickAgent.onPause(this);
	}

	/**
	 * Pages and count come from fragments; titles is read by the same position.
	 */
	private class LessonAdapter extends FragmentStatePagerAdapter {

		public LessonAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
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
