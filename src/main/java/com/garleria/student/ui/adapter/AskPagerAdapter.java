/*
 * Supplies two tabs to a view pager, a newest-questions fragment and a playground fragment, and
 * forwards category filter changes to the first tab. The adapter keeps its own references to both
 * fragments. getItem creates them lazily and instantiateItem refreshes them. Filter calls reach
 * the questions fragment only after one of those two methods has set it.
 */
package com.garleria.student.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.ask.AllAskFragment;
import com.garleria.student.ui.ask.fragment.AllAskByPubdateFragment;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.interfaces.AskListCategoryFilter;
import com.garleria.student.ui.social.PlaygroundFragment;

import java.util.Map;

public class AskPagerAdapter extends FragmentStatePagerAdapter implements AskListCategoryFilter {
	private static final String TAG = "AskPagerAdapter";

	private String[] titles = { "最新", "下课聊" };

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	private AllAskFragment allAskFragment = null;
	private PlaygroundFragment playgroundFragment = null;
	private int curPos = 0;
	private int curEid = 0;

	public AskPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public BaseFragment getItem(int position) {
		BaseFragment fragemnt = null;
		switch (position) {
		case 0:
			if (allAskFragment == null) {
				allAskFragment = new AllAskByPubdateFragment();
			}
			fragemnt = allAskFragment;
			break;
		case 1:
			if (playgroundFragment == null){
				playgroundFragment = PlaygroundFragment.getInstance(UrlConstants.PLAYGROUND_LIST);
			}
			fragemnt = playgroundFragment;
			break;
		}
		fragemnt.shouldRefresh = true;
		return fragemnt;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class can return a fragment it already holds without calling getItem, so the
		// cached fields are taken from whatever it returns.
		Object item = super.instantiateItem(container, position);
		if (item instanceof AllAskFragment) {
			allAskFragment = (AllAskFragment) item;
		} else if (item instanceof PlaygroundFragment) {
			playgroundFragment = (PlaygroundFragment) item;
		}
		return item;
	}

	@Override
	public int getCount() {
		// Both branches return the two titles, so teachers and students see the same tabs.
		if(YiKaoApplication.isTeacher()){
			return titles.length;
		} else {
			return titles.length;
		}
	}

	@Override
	public void askListChangeListener(int firstCategoryId, int secondCategoryId, int askStatusId) {
		// Filter changes that arrive before the first tab exists are dropped.
		if(allAskFragment != null){
			allAskFragment.onItemClickedListener(firstCategoryId, secondCategoryId, askStatusId);
		}  
	}

	public void askListChangeCallback(Map<String, Conditions> result) {
		// Requires the first tab to have been instantiated first, since allAskFragment is not null-checked.
		allAskFragment.askListChangeCallback(result);
	}
}
