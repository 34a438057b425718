/*
 * Supplies the three "my collection" tabs (pictures, training classes, universities) to a
 * ViewPager. `getItem` builds a new fragment from each class's static `getInstance` factory and
 * stores it in a field. The picture tab receives the current user id when it is created.
 */
package com.garleria.student.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.usercenter.mycollection.MyCollectionCollegeFragment;
import com.garleria.student.ui.usercenter.mycollection.MyCollectionOrgFragment;
import com.garleria.student.ui.usercenter.mycollection.MyCollectionPicFragment;

public class MyCollectionPagerAdapter extends FragmentPagerAdapter{
	
	private static final String TAG = "AskPagerAdapter";

	/**
	 * The title order sets positions 0–2, and the array length is the page count.
	 */
	private final String[] TITLES = {"图片", "培训班", "大学"};

	private MyCollectionPicFragment myCollectionPicFragment = null;
	private MyCollectionOrgFragment myCollectionOrgFragment = null;
	private MyCollectionCollegeFragment myCollectionCollegeFragment = null;

	private FragmentManager fragmentManager;

	public MyCollectionPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public BaseFragment getItem(int position) {
		BaseFragment baseFragment = null;
		switch (position) {
			case 0:
				// The user id is read from `YiKaoApplication` at the moment the fragment is
				// created.
				myCollectionPicFragment = MyCollectionPicFragment.getInstance(YiKaoApplication.getUserId_2());
				baseFragment = myCollectionPicFragment;
				break;
			case 1:
				myCollectionOrgFragment = MyCollectionOrgFragment.getInstance();
				baseFragment = myCollectionOrgFragment;
				break;
			case 2:
				myCollectionCollegeFragment = MyCollectionCollegeFragment.getInstance();
				baseFragment = myCollectionCollegeFragment;
				break;
			// Positions other than 0–2 return null.
			default:
				break;
		}
		return baseFragment;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

}
