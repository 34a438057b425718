/*
 * Shows a knowledge point as a tabbed pager and lets the user share it. newIntent puts the point
 * into the intent, and onCreate reads it back, titles the screen with it and hands it to
 * KnowledgePointDetailAdapter, whose pages the tab strip follows. The action-bar share icon and
 * the share menu item run the same sequence. initContent fills one share-content object per target
 * with the point's title, picture and share link and registers it on the shared controller, and
 * then the share panel opens.
 */
package com.garleria.student.ui.course.point;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.KnowledgePoint;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.ask.ShareAbstActivity;
import com.garleria.student.ui.course.adapter.KnowledgePointDetailAdapter;
import com.garleria.student.ui.view.PagerSlidingTabStrip;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 知识点详情
 * 
 */
public class YiKaoCourseDetailActivity extends ShareAbstActivity {

	/**
	 * Extra key used by both newIntent and onCreate; the point only arrives if both use it.
	 */
	private static final String KNOWLEDGEPOINT = "KnowledgePoint";
	private PagerSlidingTabStrip navigation_psts;
	private ViewPager content_vp;

	private DisplayMetrics dm;
	private KnowledgePointDetailAdapter adapter;
	private KnowledgePoint point;

	public static Intent newIntent(KnowledgePoint point){
		// Built from the application context, so callers need no activity of their own to create
		// the intent.
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				YiKaoCourseDetailActivity.class);
		intent.putExtra(KNOWLEDGEPOINT, point);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_point_detail);
		setFirstTitleVisible();
		setOperationResource(R.drawable.share_icon);
		operationImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//配置需要分享的相关平台
				initContent(new QQShareContent());
				initContent(new WeiXinShareContent());
				initContent(new CircleShareContent());

				initContent(new RenrenShareContent());
				initContent(new QZoneShareContent());
				initContent(new TencentWbShareContent());
				initContent(new SinaShareContent());
				
				mController.openShare(YiKaoCourseDetailActivity.this, false);
			}
		});
		// The intent must carry a point, because setFirstTitle and every share call dereference
		// it.
		point = (KnowledgePoint) getIntent().getSerializableExtra(KNOWLEDGEPOINT);
		// Display metrics turn the dp and sp sizes below into pixels; e.g. 2.2dp at a density of
		// 2.0 gives 4.4, cast down to 4 px.
		dm = getResources().getDisplayMetrics();
		setFirstTitle(point.title);
		navigation_psts = (PagerSlidingTabStrip) findViewById(R.id.navigation_point_detail_psts);
		content_vp = (ViewPager) findViewById(R.id.content_point_detail_vp);

		// The adapter gets the point so each tab page can be built for this knowledge point.
		adapter = new KnowledgePointDetailAdapter(getSupportFragmentManager(),
				point);
		content_vp.setAdapter(adapter);
		navigation_psts.setViewPager(content_vp);
		navigation_psts
		.setSelectedTextColor(getResources().getColor(R.color.app_theme_default_navigation_color));
		navigation_psts.setShouldExpand(true);
		// A fully transparent color, so no dividers show between tabs.
		navigation_psts.setDividerColor(0x00000000);
		// At a density of 2.0 the 0.5dp underline becomes exactly 1 px; at lower densities the
		// cast can truncate it to 0.
		navigation_psts.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.5f, dm));
		navigation_psts.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
		navigation_psts.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		navigation_psts
		.setIndicatorColor(getResources().getColor(R.color.app_theme_default_navigation_color));
		navigation_psts.setTabBackground(0);
		navigation_psts.setBackgroundColor(Color.parseColor("#f9f9f9"));
	}
	
	/**
	 * Each call registers one target's content on mController, so calling it for every target
	 * before openShare gives all of them the same text, title, image and link.
	 */
	private void initContent(BaseShareContent uMediaObject) {
		uMediaObject.setShareContent(StringConstants.shareKnowledgeContent);// 设置分享文字
		uMediaObject.setTitle(point.title);// 设置title
		uMediaObject.setShareMedia(new UMImage(this, point.litpic));// 设置分享图片，参数2为图片的url路径
		// Example: point id 42 gives the share base URL followed by 42&isshow=1.
		uMediaObject.setTargetUrl(UrlConstants.KNOWLEDGE_SHARE+point.id+"&isshow=1");// 设置点击消息的跳转URL
		mController.setShareMedia(uMediaObject);
	}

	/**
	 * 菜单操作
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the share item so the menu event counts as handled; other items get the
		// parent's answer.
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.shareItem:// 配置需要分享的相关平台
			initContent(new QQShareContent());
			initContent(new WeiXinShareContent());
			initContent(new CircleShareContent());

			initContent(new RenrenShareContent());
			initContent(new QZoneShareContent());
			initContent(new TencentWbShareContent());
			initContent(new SinaShareContent());
			
			mController.openShare(this, false);
			break;
			
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}


}
