/*
 * Shows one student's profile page: a header filled from a single network request, and a tab strip
 * over a pager of four detail fragments. onCreate reads the student id and the is_self flag from
 * the intent, and initView fires the profile request, looks up the views and builds the tabs. When
 * the answer arrives, the parsed member fills the header and loads the avatar and background
 * images. The bottom bar, hidden for the user's own page, either shows a follow toast or opens a
 * chat through the Easemob conversation for this id.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.view.RoundImageView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudentMember;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.lesson.LearnedLessonFragment;
import com.garleria.student.ui.lesson.LearningLessonFragment;
import com.garleria.student.ui.view.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学生用户主界面
 * 
 */
@SuppressWarnings("deprecation")
public class StudentDetailActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vp;
	private PagerSlidingTabStrip tab ;
	private String[] titles = { "交流", "拍档", "作品", "资料" };
	private List<Fragment> fragments;
	private StudentDetailAdapter adapter;
	private boolean isSelf;
	private ImageView iv_back;
	private ImageView iv_student_sex;
	private TextView tv_student_name;
	private TextView tv_grade;
	private TextView tv_category;
	private TextView tv_content;
	private RoundImageView riv_avatar;
	private ImageView iv_background;
	private StudentMember member;
	private String[] grades;
	private LinearLayout ll_focus;
	private LinearLayout ll_message;
	private LinearLayout ll_bottom_container;
	private String studentId;

	/**
	 * The extras "id" and "is_self" are the keys onCreate reads back; is_self falls back to false
	 * when missing.
	 */
	public static Intent newIntent(String id,boolean isSelf) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), StudentDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("is_self", isSelf);
		return intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// A window feature must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.activity_student_detail);
		Intent data = getIntent();
		isSelf = data.getBooleanExtra("is_self", false);
		studentId = data.getStringExtra("id");
		grades = getResources().getStringArray(R.array.classes);
		initView();
	}

	private void initView() {
		// setIndexData, run from the response listener, writes into the view fields assigned
		// below, so those lookups must be done before the answer is delivered.
		getIndexData();
		tab = (PagerSlidingTabStrip) findViewById(R.id.navigation);
		vp = (ViewPager) findViewById(R.id.vp);
		ll_focus = (LinearLayout) findViewById(R.id.ll_focus);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_bottom_container = (LinearLayout) findViewById(R.id.ll_bottom_container);
		tv_student_name = (TextView) findViewById(R.id.tv_student_name);
		iv_student_sex = (ImageView) findViewById(R.id.iv_student_sex);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_content = (TextView) findViewById(R.id.tv_content);
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		iv_background = (ImageView) findViewById(R.id.iv_background);
		// Both names refer to the same background view; the background image is loaded into it and
		// the click listener below is set on it.
		iv_back = iv_background;
		// Following and messaging are offered only when viewing someone else.
		if (isSelf) {
			ll_bottom_container.setVisibility(View.GONE);
		} else {
			ll_bottom_container.setVisibility(View.VISIBLE);
		}
		initTab();

		ll_focus.setOnClickListener(this);
		ll_message.setOnClickListener(this);

		iv_back.setOnClickListener(this);
	}

	private void initTab() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		fragments = new ArrayList<Fragment>();
		/********************* 在学课程，已听课程（暂时不需要） ****************************/
		fragments.add(new LearningLessonFragment());
		fragments.add(new LearnedLessonFragment());

		// Replaces the list built just above, so the adapter sees only these four, in the same
		// order as titles: 交流, 拍档, 作品, 资料.
		fragments = new ArrayList<Fragment>();
		fragments.add(new StudentDetailCommunicationFragment());
		// The friends tab gets the viewed id and the is_self flag, which its constructor stores as
		// fragment arguments.
		fragments.add(new StudentDetailFriendsFragment(studentId,isSelf));
		fragments.add(new StudentDetailProductionFragment());
		fragments.add(new StudentDetailInfoFragment());
		adapter = new StudentDetailAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
		tab.setViewPager(vp);
		tab.setTabPaddingLeftRight(5);
		tab.setSelectedTextColor(getResources().getColor(R.color.app_theme_blue_font_color));
		tab.setDividerColor(getResources().getColor(R.color.line_color));
		// dp and sp values become whole pixels; for example, at density 2 the 2.2 dp indicator is
		// 4.4 px, cut to 4, and the 0 dp underline stays 0.
		tab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
		tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tab.setIndicatorColor(getResources().getColor(R.color.app_theme_blue_font_color));
		tab.setTabBackground(0);
		tab.setBackgroundColor(Color.parseColor("#f9f9f9"));
	}

	/**
	 * 进入聊天页面
	 */
	private void startChat() {
			// The conversation is keyed by the student id; its user name is the chat target, and
			// the locally cached user list supplies the avatar and nickname.
			EMConversation conversation  = EMChatManager.getInstance().getConversation(studentId);
			String mEMUsername = conversation.getUserName();
			User user=(User) UserDao.getUserList().get(mEMUsername);
			Intent intent = new Intent(StudentDetailActivity.this, ChatActivity.class);
			intent.putExtra("chatType", 1);
			intent.putExtra("extra_to_em_username", mEMUsername);
			if(user!=null){
				intent.putExtra("extra_to_avatar",user.avatarUrl);
				intent.putExtra("extra_to_nickname",user.userName);
			}else{
				// With no cached user, a lookup by user name is started and the chat opens at once
				// without avatar or nickname extras.
				EaseMobUtils.asyncGetUserByEMUserName(mEMUsername);
			}
			startActivity(intent);
	}

	private void getIndexData() {
		// Requests page 0 of the student index for this member id.
		String requestUrl = UrlConstants.STUDENT_INDEX + "&mid=" + studentId + "&p=" + 0;
		RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Only a reply flagged success updates the header; failures leave the layout as
				// inflated, and the error listener only prints the message.
				if (response != null && response.optBoolean("success")) {
					Gson gson = new Gson();
					// The profile sits at data.member in the reply and is parsed into a
					// StudentMember kept in a field.
					member = gson.fromJson(response.optJSONObject("data").optJSONObject("member").toString(), new TypeToken<StudentMember>() {
					}.getType());
					setIndexData();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("get index error = " + error.getMessage());
			}
		});

	}

	private void setIndexData() {
		tv_student_name.setText(member.username);
		// Sex 0 and 1 pick the female and male icons, 2 hides the icon, and any other value leaves
		// the layout's default.
		if (member.sex == 0) {
			// 女生
			iv_student_sex.setImageResource(R.drawable.student_detail_female);
		} else if (member.sex == 1) {
			// 男生
			iv_student_sex.setImageResource(R.drawable.student_detail_male);
		} else if (member.sex == 2) {
			iv_student_sex.setVisibility(View.INVISIBLE);
		}
		// Grades count from 1 while the array counts from 0: grade 3 reads classes[2], and grade 0
		// stays at index 0, as does grade 1.
		tv_grade.setText(grades[member.grade != 0 ? member.grade - 1 : member.grade + 0]);
		tv_category.setText("|  " + member.dname);
		tv_content.setText(member.content);
		imageLoader.displayImage(member.face, riv_avatar);
		// The background stays hidden until a load finishes; the listener on the second call makes
		// it visible only on success.
		iv_back.setVisibility(View.GONE);
		imageLoader.displayImage(member.backgroundimgage, iv_back);
		imageLoader.displayImage(member.backgroundimgage, iv_back, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				iv_back.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Count and pages come from fragments; titles is indexed by the same position, so it needs at
	 * least as many entries.
	 */
	private class StudentDetailAdapter extends FragmentStatePagerAdapter {

		public StudentDetailAdapter(FragmentManager fm) {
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

	/**
	 * Following only shows a toast; messaging opens the chat. Other ids fall through with no
	 * action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_focus:
			toast("加关注");
			break;
		case R.id.ll_message:
			startChat();
			break;
		}
	}
}
