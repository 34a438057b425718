/*
 * Shows the user's collections as pages of a ViewPager, filled by MyCollectionPagerAdapter through
 * the support fragment manager, with a PagerSlidingTabStrip bound to it as the tab bar. onCreate
 * wires the pager before styling the strip. onResume and onPause toggle isForeground and bracket
 * Umeng page statistics under TAG.
 */
package com.garleria.student.ui.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.garleria.student.R;
import com.garleria.student.ui.adapter.MyCollectionPagerAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的收藏页面
 */
public class MyCollectionActivity extends CustomActionBarActivity{
	private final static String TAG="MyCollectionActivity";
	private DisplayMetrics dm;
	private PagerSlidingTabStrip navigation_psts;
	private ViewPager content_vp;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_collection);
		setFirstTitleVisible();
		setFirstTitle("我的收藏");
		// Display metrics turn the dp and sp sizes below into pixels.
		dm=getResources().getDisplayMetrics();
		navigation_psts=(PagerSlidingTabStrip) findViewById(R.id.navigation_my_collection_psts);
		content_vp=(ViewPager) findViewById(R.id.content_my_collection_vp);
		MyCollectionPagerAdapter adapter=new MyCollectionPagerAdapter(getSupportFragmentManager());
		content_vp.setAdapter(adapter);
		// The pager already has its adapter at this point, and the strip takes its tabs from it.
		navigation_psts.setViewPager(content_vp);
		navigation_psts.setSelectedTextColor(getResources()
				.getColor(R.color.app_theme_default_navigation_color));
		navigation_psts.setShouldExpand(true);
		navigation_psts.setDividerColor(Color.TRANSPARENT);
		// The int cast truncates: 0.5dp is 1px at density 2.0 but 0px at density 1.0, and the
		// 2.2dp indicator below becomes 4px at density 2.0.
		navigation_psts.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.5f, dm));
		navigation_psts.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
		navigation_psts.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		navigation_psts.setIndicatorColor(getResources().getColor(R.color.app_theme_default_navigation_color));
		navigation_psts.setTabBackground(0);
		navigation_psts.setBackgroundColor(Color.parseColor("#f9f9f9"));
		if(!isLogin()){
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Paired with onPageEnd in onPause under the same TAG, so the time spent on this screen is
		// counted.
		MobclickAgent.onPageStart(TAG); // 页面跳转统计（手动）

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
