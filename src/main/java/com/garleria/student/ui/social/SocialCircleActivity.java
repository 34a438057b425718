/*
 * Hosts two swipeable tabs: "同班", the campus list filtered by the current major category, and
 * "窗外", the playground list. A PagerSlidingTabStrip is bound to the ViewPager and styled in code.
 * While the user swipes from the first tab toward the second, the container holding the new-topic
 * button is pushed down in step with the swipe. The button opens NewTopicActivity2.
 */
package com.garleria.student.ui.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.KnowledgePoint;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.course.adapter.KnowledgePointDetailAdapter;
import com.garleria.student.ui.messagev7.NewTopicActivity2;
import com.garleria.student.ui.view.PagerSlidingTabStrip;

/**
 *下课聊
 */
public class SocialCircleActivity extends MessageTipActivity{

	private PagerSlidingTabStrip navigation_psts;
	private ViewPager content_vp;

	/**
	 * The intent carries no extras, because the tabs build their own request URLs.
	 */
	public static Intent getIntent(Context context){
		Intent intent = new Intent(context, SocialCircleActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_layout);
		navigation_psts = (PagerSlidingTabStrip) findViewById(R.id.navigation_point_detail_psts);// 选项卡
		content_vp = (ViewPager) findViewById(R.id.content_point_detail_vp);// 选项卡对应的内容
		content_vp.setAdapter(new SocialCirclePagerAdapter(getSupportFragmentManager()));
		navigation_psts.setViewPager(content_vp);
		navigation_psts.setSelectedTextColor(getResources().getColor(R.color.app_theme_default_navigation_color));
		navigation_psts.setShouldExpand(true);
		navigation_psts.setDividerColor(0);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Sizes are converted to pixels with the display metrics: at density 2, 0.5dp becomes 1px
		// and 2.2dp becomes 4px after truncation of 4.4.
		navigation_psts.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, dm));
		navigation_psts.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
		navigation_psts.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		navigation_psts.setIndicatorColor(getResources().getColor(R.color.app_theme_default_navigation_color));
		navigation_psts.setTabBackground(0);
		navigation_psts.setBackgroundColor(Color.parseColor("#f9f9f9"));
		final View newTopic = findViewById(R.id.newTopic);
		newTopic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(NewTopicActivity2.newIntent());
			}
		});
		final View newTopicParentView = findViewById(R.id.scroll_parent);
		navigation_psts.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// This is the last nonzero measured height of the container, kept so that a pass where
			// it measures 0 still has a height to offset by.
			int height = 0;

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the left page and arg1 the swipe fraction, so only swipes between tab 0
				// and tab 1 move the container. The 100 factors cancel out: with height 120 and
				// arg1 0.5, scrollTo(0,-60) shifts the content 60px down.
				if (arg0 == 0) {
					int measuredHeight = newTopicParentView.getMeasuredHeight();
					if (measuredHeight != 0) {
						height = measuredHeight;
					}
					double temp = (100f * arg1) * height;
					newTopicParentView.scrollTo(0, -(int) (temp / 100d));
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		setSecondTitle("下课聊", YiKaoApplication.getMajorName());
		setFirstTitle("下课聊");
	}

	@Override
	public boolean isNeedShowTip() {
		return true;
	}

	private class SocialCirclePagerAdapter extends KnowledgePointDetailAdapter{

		/**
		 * Only this constructor sets the two tab labels; the other one keeps whatever titles the
		 * superclass sets.
		 */
		public SocialCirclePagerAdapter(FragmentManager fm) {
			super(fm);
			TITLES = new String[] { "同班", "窗外" };
		}

		public SocialCirclePagerAdapter(FragmentManager fm, KnowledgePoint point) {
			super(fm, point);
		}

		@Override
		public BaseFragment getItem(int position) {
			BaseFragment instance;
			switch (position) {
			case 0:
				// Each call builds a new fragment, and eid is read from the current major category
				// at that moment.
				instance = CampusFragment.getInstance(UrlConstants.SOCIAL_CIRCLE_LIST + "&eid=" + YiKaoApplication.getMajorCategory());
				break;
			case 1:
				instance = PlaygroundFragment.getInstance(UrlConstants.PLAYGROUND_LIST);
				break;
			// Positions past the two tabs fall back to the superclass's fragments.
			default:
				instance = super.getItem(position);
				break;
			}
			return instance;
		}

	}
}
