/*
 * Hosts a two-tab screen for one training item whose id arrives as the "id" extra. A ViewPager
 * holds a photo album fragment and a teaching video fragment, and each is built with a list URL
 * carrying that id. Tapping a tab moves the pager and restyles both tabs. Swiping triggers
 * onPageSelected, which replays the matching tab click, so both paths end in the same styling.
 */
package com.garleria.student.ui.studio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.social.AbstGridFragment;

public class TrainAlbumlActivity extends BaseActivity implements OnClickListener,OnPageChangeListener{
	/**
	 * Holds the id from the launching intent; getItem appends it to both list URLs, as "&id=" for
	 * photos and "&oid=" for videos.
	 */
	private String oid;

	public static Intent getInstance(Context context,String id){
		Intent intent= new Intent(context, TrainAlbumlActivity.class);
		intent.putExtra("id", id);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before any content is set, so this call runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.activity_train_class_detail);
		// Read before initView because the pager adapter's getItem builds its URLs from this
		// field.
		oid = getIntent().getStringExtra("id");
		initView();
	}

	private ImageView back_tv ;
	private TextView photo_tv,video_tv;
	private ViewPager viewPager ;
	private void initView() {
		back_tv = (ImageView) findViewById(R.id.back_train_class_detail_iv);
		photo_tv = (TextView) findViewById(R.id.photo_train_class_detail_iv);
		video_tv = (TextView) findViewById(R.id.video_train_class_detail_iv);
		viewPager = (ViewPager) findViewById(R.id.content_train_class_detail_vp);
		back_tv.setOnClickListener(this);
		photo_tv.setOnClickListener(this);
		video_tv.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// A state pager adapter creates each page fragment on demand in getItem and may destroy
		// off-screen pages while keeping their saved state, so each call builds a fresh fragment
		// from the factory methods.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				// Fixed at two pages, so getItem is only asked for position 0 (photos) or 1
				// (videos).
				return 2;
			}
			
			@Override
			public Fragment getItem(int arg0) {
				AbstGridFragment fragment = null;
				switch (arg0) {
				case 0:
					fragment = PhotoAlbumFragment.getInstance(UrlConstants.TRAIN_ALBUM_LIST +"&id="+oid);
					break;
				case 1:
					fragment = TeachingVideoFragment.getInstance(UrlConstants.TRAIN_VIDEO_LIST + "&oid="+oid);
					break;
				default:
					break;
				}
				return fragment;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Resources resources = getResources();
		GradientDrawable red_drawable = null;
		// Each tab branch first resets both tabs to blue text on white left and right shape
		// backgrounds. It then switches the pager page and gives the chosen tab white text on a
		// blue-filled shape.
		switch (v.getId()) {
		case R.id.back_train_class_detail_iv:
			finish();
			break;
		case R.id.photo_train_class_detail_iv:
			photo_tv.setTextColor(resources.getColor(R.color.app_theme_blue_font_color));
			video_tv.setTextColor(resources.getColor(R.color.app_theme_blue_font_color));
			
			GradientDrawable drawable0 =(GradientDrawable) resources.getDrawable(R.drawable.activity_teacher_list_ranking_l);
			drawable0.setColor(resources.getColor(R.color.white));
			photo_tv.setBackgroundDrawable(drawable0);
			
			GradientDrawable drawable5 = (GradientDrawable)resources.getDrawable(R.drawable.activity_teacher_list_ranking_r);
			drawable5.setColor(resources.getColor(R.color.white));
			video_tv.setBackgroundDrawable(drawable5);
			
			// When reached through onPageSelected, the pager is already on this page, so this call
			// does not fire onPageSelected again and the click-select cycle ends after one round.
			viewPager.setCurrentItem(0);
			
			photo_tv.setTextColor(resources.getColor(R.color.white));
			
			red_drawable = (GradientDrawable)resources.getDrawable(R.drawable.activity_teacher_list_ranking_l);
			red_drawable.setColor(resources.getColor(R.color.app_theme_blue_bg_color));
			photo_tv.setBackgroundDrawable(red_drawable);
			photo_tv.setBackgroundResource(R.drawable.activity_teacher_list_ranking_l);
			
			break;
		case R.id.video_train_class_detail_iv:
			photo_tv.setTextColor(resources.getColor(R.color.app_theme_blue_font_color));
			video_tv.setTextColor(resources.getColor(R.color.app_theme_blue_font_color));
			
			GradientDrawable drawable3 =(GradientDrawable) resources.getDrawable(R.drawable.activity_teacher_list_ranking_l);
			drawable3.setColor(resources.getColor(R.color.white));
			photo_tv.setBackgroundDrawable(drawable3);
			
			GradientDrawable drawable4 =(GradientDrawable) resources.getDrawable(R.drawable.activity_teacher_list_ranking_r);
			drawable4.setColor(resources.getColor(R.color.white));
			video_tv.setBackgroundDrawable(drawable4);
			
			viewPager.setCurrentItem(1);
			video_tv.setTextColor(resources.getColor(R.color.white));
			
			red_drawable = (GradientDrawable)resources.getDrawable(R.drawable.activity_teacher_list_ranking_r);
			red_drawable.setColor(resources.getColor(R.color.app_theme_blue_bg_color));
			video_tv.setBackgroundDrawable(red_drawable);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Routes a swipe through onClick with the tab view, so the tab styling follows the visible
		// page.
		switch (arg0) {
		case 0:
			onClick(photo_tv);
			break;
		case 1:
			onClick(video_tv);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

}
