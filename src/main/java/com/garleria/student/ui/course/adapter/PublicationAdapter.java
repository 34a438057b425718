/*
 * Supplies four sorted publication list tabs and keeps their category filter in step. getItem
 * builds each PublicationListFragment with a sort code equal to position plus one and the stored
 * first and second ids, and records the fragment in fragmentArray. A submitted category is stored
 * for tabs created later, pushed to every tab already created, and reloaded at once only on the
 * current tab. Selecting a tab reloads it with the stored ids. These updates happen only if the
 * adapter is registered as both the pager's page-change listener and the category listener.
 */
package com.garleria.student.ui.course.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.course.publication.PublicationListFragment;
import com.garleria.student.ui.interfaces.CategoryItemClickListener;

/**
 * 发表模块中相应的ListFragment的适配器
 */
public class PublicationAdapter extends FragmentStatePagerAdapter implements
		CategoryItemClickListener, ViewPager.OnPageChangeListener {
	
	private static final String TAG = "PublicationAdapter";

	private final String[] TITLES = new String[] { "热门", "销量", "价格", "新书" };

	/**
	 * Slot i holds the last fragment getItem made for position i, or null if none has been made
	 * yet.
	 */
	private PublicationListFragment[] fragmentArray = new PublicationListFragment[4];
	
	private int firstId;
	private int secondId;
	
	private String searchContentString;
	
	private FragmentManager fragmentManager;
	
	/**
	 * Index of the tab last reported by onPageSelected. It starts at 0, matching the pager's first
	 * tab.
	 */
	private int curSelection = 0;

	public PublicationAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public BaseFragment getItem(int position) {
		Log.d(TAG, "getItem, position=" + position);
		BaseFragment fragment = null;
		switch (position) {
		case 0:	
			// Position 0 uses sort code 1, and each following tab uses the next code, up to 4 for
			// position 3.
			fragmentArray[position] = PublicationListFragment.getInstance(1, firstId, secondId);
			fragment = fragmentArray[position];
			break;
		case 1:
			fragmentArray[position] = PublicationListFragment.getInstance(2, firstId, secondId);
			fragment = fragmentArray[position];
			break;
		case 2:
			fragmentArray[position] = PublicationListFragment.getInstance(3, firstId, secondId);
			fragment = fragmentArray[position];
			break;
		case 3:
			fragmentArray[position] = PublicationListFragment.getInstance(4, firstId, secondId);
			fragment = fragmentArray[position];
			break;		
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public void onFirstCategoryItemClick(String firstCategoryName,
			int firstCategoryId) {
	}

	@Override
	public void onSubmitClick(String firstCategoryName,
			String secondCategoryName, int firstId, int secondId) {
		// The ids are stored so that fragments getItem creates later start with the new filter.
		this.firstId = firstId;
		this.secondId = secondId;
		for (int i = 0; i < fragmentArray.length; i++) {
			if (fragmentArray[i] != null) {
				fragmentArray[i].setCategoryId(firstId, secondId);
			}
		}
		Log.d(TAG, "curSelection=" + curSelection);
		// Only the visible tab reloads right away. The other tabs reload when onPageSelected
		// reaches them.
		if (fragmentArray[curSelection] != null) {
			fragmentArray[curSelection].onCategoryChanged(firstId, secondId);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting a tab reapplies the stored ids to its fragment, so switching tabs after a
		// category change refreshes the newly shown tab. If that tab's fragment has not been
		// created yet, nothing happens.
		curSelection = position;
		if (fragmentArray[curSelection] != null) {
			fragmentArray[curSelection].onCategoryChanged(firstId, secondId);
		}
	}
}
