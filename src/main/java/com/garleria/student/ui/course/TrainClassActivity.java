/*
 * Shows two tabs over a single container, a class list and a course list, each backed by its own
 * fragment. selectedTabType clears both tab styles and hides every existing fragment. It then
 * highlights the chosen tab and adds that tab's fragment on first use or shows it afterward, all
 * in one transaction. onCreate opens tab 0, clicks on the two tab labels switch tabs, and the
 * header icons close the screen or open the user's own course list.
 */
package com.garleria.student.ui.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.lib.utils.LogUtils;
import com.garleria.student.R;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.course.train.MyTrainCourseListActivity;
import com.garleria.student.ui.course.train.TrainClassListFragment;
import com.garleria.student.ui.course.train.TrainCourseListFragment;

import java.util.List;

public class TrainClassActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "TrainClassActivity";
	private ImageView back_iv, more_iv;
	private TextView class_tv, league_tv;
	/**
	 * Both fragments are created only when their tab is first selected; until then these fields
	 * are null.
	 */
	private TrainClassListFragment trainClassListFragment;
	private TrainCourseListFragment trainCourseListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.showInfoLog(TAG, "onCreate");
		setContentView(R.layout.activity_train_list);
		initView();
		// Tab 0 is always opened first, which adds the class fragment before the course fragment.
		selectedTabType(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.showInfoLog(TAG, "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.showInfoLog(TAG, "onRestart");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		back_iv = (ImageView) findViewById(R.id.back_train_list_iv);
		more_iv = (ImageView) findViewById(R.id.more_train_list_iv);
		class_tv = (TextView) findViewById(R.id.class_train_list_tv);
		league_tv = (TextView) findViewById(R.id.league_train_list_tv);
		back_iv.setOnClickListener(this);
		more_iv.setOnClickListener(this);
		class_tv.setOnClickListener(this);
		league_tv.setOnClickListener(this);
	}

	/**
	 * Hides whichever fragments exist, so only the tab chosen afterward is visible in the shared
	 * container.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		LogUtils.showInfoLog(TAG, "trainClassListFragment = " + trainClassListFragment);
		LogUtils.showInfoLog(TAG, "trainCourseListFragment = " + trainCourseListFragment);
		if (trainClassListFragment != null) {
			transaction.hide(trainClassListFragment);
		}
		if (trainCourseListFragment != null) {
			transaction.hide(trainCourseListFragment);
		}
	}

	@SuppressLint("NewApi")
	private void clearTextState() {
		Resources res = getResources();
		class_tv.setTextColor(res.getColor(R.color.app_theme_blue_font_color));
		league_tv.setTextColor(res.getColor(R.color.app_theme_blue_font_color));
		GradientDrawable shape = (GradientDrawable) res
				.getDrawable(R.drawable.activity_teacher_list_ranking_l);
		shape.setColor(res.getColor(R.color.white));
		// setBackground exists only from JELLY_BEAN; older versions use setBackgroundDrawable,
		// which is why NewApi lint is suppressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			class_tv.setBackground(shape);
		} else {
			class_tv.setBackgroundDrawable(shape);
		}
		shape = (GradientDrawable) res.getDrawable(R.drawable.activity_teacher_list_ranking_r);
		shape.setColor(res.getColor(R.color.white));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			league_tv.setBackground(shape);
		} else {
			league_tv.setBackgroundDrawable(shape);
		}
	}

	@SuppressLint("NewApi")
	private void selectedTabType(int type) {
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
		// Fields are re-read from the FragmentManager so that fragments it restored after
		// recreation are reused, not added a second time.
		List<Fragment> list = fragManager.getFragments();
		LogUtils.showInfoLog(TAG, "fragments = " + list);
		if (list != null && !list.isEmpty()) {
			// Relies on add order: onCreate adds the class fragment first, so index 0 is the class
			// list and index 1 is the course list.
			trainClassListFragment = (TrainClassListFragment) list.get(0);
			if (list.size() > 1) {
				trainCourseListFragment = (TrainCourseListFragment) list.get(1);
			}
		}
		// The style reset and the hiding must come before the switch, which then restyles and
		// shows just the chosen tab.
		clearTextState();
		hideFragments(transaction);
		Resources res = getResources();
		switch (type) {
		case 0:
			class_tv.setTextColor(res.getColor(R.color.white));
			GradientDrawable shape = (GradientDrawable) res
					.getDrawable(R.drawable.activity_teacher_list_ranking_l);
			shape.setColor(res.getColor(R.color.app_theme_blue_bg_color));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				class_tv.setBackground(shape);
			} else {
				class_tv.setBackgroundDrawable(shape);
			}
			// The first selection creates and adds the fragment; later selections only show the
			// instance that already exists.
			if (trainClassListFragment == null) {
				trainClassListFragment = TrainClassListFragment.getInstance();
				transaction.add(R.id.content_train_list_fl, trainClassListFragment);
			} else {
				transaction.show(trainClassListFragment);
			}
			break;
		case 1:
			league_tv.setTextColor(res.getColor(R.color.white));
			shape = (GradientDrawable) res.getDrawable(R.drawable.activity_teacher_list_ranking_r);
			shape.setColor(res.getColor(R.color.app_theme_blue_bg_color));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				league_tv.setBackground(shape);
			} else {
				league_tv.setBackgroundDrawable(shape);
			}
			if (trainCourseListFragment == null) {
				trainCourseListFragment = TrainCourseListFragment.getInstance();
				transaction.add(R.id.content_train_list_fl, trainCourseListFragment);
			} else {
				transaction.show(trainCourseListFragment);
			}
			break;

		default:
			break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, at the cost of that change being lost on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View view) {
		// Back closes the screen, the more icon opens MyTrainCourseListActivity, and the two
		// labels select tab 0 or tab 1.
		switch (view.getId()) {
		case R.id.back_train_list_iv:
			finish();
			break;
		case R.id.more_train_list_iv:
			Intent intent = new Intent(this, MyTrainCourseListActivity.class);
			startActivity(intent);
			break;
		case R.id.class_train_list_tv:
			selectedTabType(0);
			break;
		case R.id.league_train_list_tv:
			selectedTabType(1);
			break;

		default:
			break;
		}
	}
}
