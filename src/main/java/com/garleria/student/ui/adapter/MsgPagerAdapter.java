/*
 * Supplies the message module's four tabs to a ViewPager. `getItem` creates each tab's fragment
 * only once and caches it in a field. It then sets that fragment's `shouldRefresh` flag to true
 * and clears the adapter's own public flag.
 */
package com.garleria.student.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garleria.student.ui.message.StudentCommentFragment;
import com.garleria.student.ui.message.StudentMessageZhuiwenFragment;
import com.garleria.student.ui.message.StudentZanFragment;
import com.garleria.student.ui.message.SystemFragment;

/**
 * 消息模块中viewpager的适配类
 */
public class MsgPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * The order of these titles fixes the tab positions 0–3, and the array length is the page
	 * count.
	 */
	private final String[] TITLES = {"回答", "评论", "赞", "系统"};
	private SystemFragment systemFragment = null;
	private StudentMessageZhuiwenFragment studentMessageZhuiwenFragment = null;
	private StudentCommentFragment studentCommentFragment = null;
	private StudentZanFragment studentZanFragment = null;

	/**
	 * Starts true and becomes false as soon as `getItem` returns any of the four fragments.
	 */
	public boolean shouldRefresh = true;
	
	private FragmentManager fragmentManager;
	
	public MsgPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public Fragment getItem(int position) {

		// Any position outside 0–3 returns null.
		switch (position) {
		case 0:
			if(studentMessageZhuiwenFragment == null){
				studentMessageZhuiwenFragment = new StudentMessageZhuiwenFragment();
			}
			// The flag is set again each time the pager asks for this page, including when the
			// fragment came from the cache.
			studentMessageZhuiwenFragment.shouldRefresh = true;
			shouldRefresh = false;
			return studentMessageZhuiwenFragment;
		case 1:
			if(studentCommentFragment == null){
				studentCommentFragment = new StudentCommentFragment();
			}
			studentCommentFragment.shouldRefresh = true;
			shouldRefresh = false;
			return studentCommentFragment;
		case 2:
			if(studentZanFragment == null){
				studentZanFragment = new StudentZanFragment();
			}
			studentZanFragment.shouldRefresh = true;
			shouldRefresh = false;
			return studentZanFragment;
		case 3:
			if(systemFragment == null){
				systemFragment = new SystemFragment();
			}
			systemFragment.shouldRefresh = true;
			shouldRefresh = false;
			return systemFragment;
		default:
			return null;
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
	
}
