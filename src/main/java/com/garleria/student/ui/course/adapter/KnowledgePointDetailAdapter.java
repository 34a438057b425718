/*
 * Pages one knowledge point's detail into two tabs, each built from the same KnowledgePoint.
 * Position 0 is a picture-and-text fragment and position 1 is a video fragment. Titles and page
 * count both come from TITLES, so any added title needs a matching case in getItem, which
 * otherwise returns null for that position.
 */
package com.garleria.student.ui.course.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garleria.student.bean.KnowledgePoint;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.course.point.ImageTextDetailFragment;
import com.garleria.student.ui.course.point.VideoFragment;

public class KnowledgePointDetailAdapter extends FragmentStatePagerAdapter {

	protected String[] TITLES = new String[] { "图文讲解", "视频" };
	private ImageTextDetailFragment imageTextDetailFragment;
	private VideoFragment videoFragment;

	private FragmentManager fragmentManager;
	private KnowledgePoint point;

	/**
	 * This constructor leaves point null, and getItem then hands that null to both fragments.
	 */
	public KnowledgePointDetailAdapter(FragmentManager fm) {
		super(fm);
	}

	public KnowledgePointDetailAdapter(FragmentManager fm, KnowledgePoint point) {
		super(fm);
		this.fragmentManager = fm;
		this.point = point;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public BaseFragment getItem(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			// The new fragment is also kept in a field. The field is overwritten whenever the
			// pager asks for this position again.
			fragment = imageTextDetailFragment = ImageTextDetailFragment
					.getInstance(point);
			break;
		case 1:
			fragment = videoFragment = VideoFragment.getInstance(point);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {

		return TITLES.length;
	}

}
