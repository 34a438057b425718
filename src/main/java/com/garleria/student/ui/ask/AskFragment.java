/*
 * Hosts a two-page ViewPager of ask lists, a full-screen bottom popup that offers ways to start a
 * question, and a category dialog that filters the lists. getInstance hands out one shared
 * instance, and its inflated root view is cached and detached from any old parent in onCreateView.
 * onViewCreated then calls initView, which wires the popup, the tab labels, the pager adapter and
 * the dialog. Page changes recolour the two tabs and show or hide the new-ask and filter controls,
 * and a dialog confirm pushes the chosen filters to the adapter. Popup clicks pick an activity
 * class and mode, which onClick launches after its switch.
 */
package com.garleria.student.ui.ask;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.database.CourseCategoryDBTask;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AskPagerAdapter;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.CategoryDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:提问Fragment
 * 
 */
public class AskFragment extends BaseFragment implements View.OnClickListener,
		CategoryDialog.IConfirmCallback,ViewPager.OnPageChangeListener {

	// 页面实例, 防止被重置
	private static AskFragment mInstance;

	// 获取当前页面名称
	private String TAG = getClass().getSimpleName();

	// 弹出框
	private PopupWindow customPopupWindow;
	private View popupView;
	private LinearLayout tv_record;
	private TextView tv_select;
	private TextView tv_make_photo;
	private TextView tv_talk;
	private TextView tv_cancel;
	private ImageView ask_iv;
	private TextView teacher_list_tv;
	private ImageView iv_new;
	private TextView teacher_ranking_tv;// 个数排名
	private TextView student_ranking_tv;// 赞排名
	private ViewPager content_vp;
	private AskPagerAdapter askPagerAdapter;
	// 分类箭头状态
	boolean popupWindowIsShow = false;
	// 分类id
	private int firstCategoryId;
	private DisplayMetrics dm;
	private View rootView;
	private CategoryDialog categoryDialog;
	private View ivNewAsk;
	private TextView tv_notify;// 方向

	/**
	 * Calls return the same shared instance until it is destroyed, so fields such as rootView
	 * outlive a single view lifecycle.
	 */
	public static AskFragment getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AskFragment();
		}
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		dm = getResources().getDisplayMetrics();
		// Only the first call inflates the layout and reads the stored category id; later calls on
		// the shared instance reuse the same view and id.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_ask, container, false);
			firstCategoryId = YiKaoApplication.getAskMajorCategory();
		}
		// A reused view may still sit in its previous container, and Android rejects adding a view
		// that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Runs on every onViewCreated, so the popup, adapter and dialog are rebuilt and all listeners
	 * are set again, even when rootView itself is reused.
	 */
	private void initView(View view) {
		popupView = View.inflate(mContext, R.layout.popup_student_ask, null);
		View v_left = popupView.findViewById(R.id.v_left);
		// The focusable, full-screen popup takes touches itself; tapping the v_left area or
		// tv_cancel is how it closes.
		customPopupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		// A non-null background lets a PopupWindow close on back or outside touch on older
		// platform versions.
		customPopupWindow.setBackgroundDrawable(new ColorDrawable());
		v_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customPopupWindow.dismiss();
			}
		});
		iv_new = (ImageView) popupView.findViewById(R.id.iv_new);
		tv_record = (LinearLayout) popupView.findViewById(R.id.tv_record);
		tv_select = (TextView) popupView.findViewById(R.id.tv_select);
		tv_make_photo= (TextView) popupView.findViewById(R.id.tv_make_photo);
		tv_talk= (TextView) popupView.findViewById(R.id.tv_talk);
		tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
		teacher_list_tv = (TextView) view
				.findViewById(R.id.teacher_list_ask_tv);
		ask_iv = (ImageView) view.findViewById(R.id.ask_ask_iv);
		tv_notify = (TextView) view.findViewById(R.id.tv_notify);
		teacher_ranking_tv = (TextView) view
				.findViewById(R.id.fans_ranking_teacher_list_tv);
		student_ranking_tv = (TextView) view
				.findViewById(R.id.zan_ranking_teacher_list_tv);
		teacher_ranking_tv.setOnClickListener(this);
		student_ranking_tv.setOnClickListener(this);
		ivNewAsk = view.findViewById(R.id.ivNewAsk);
		ivNewAsk.setOnClickListener(this);
		
		iv_new.setOnClickListener(this);
		content_vp = (ViewPager) view.findViewById(R.id.content_ask_vp);
		content_vp.setOnPageChangeListener(this);
		ask_iv.setOnClickListener(this);

		teacher_list_tv.setOnClickListener(this);
		tv_record.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		tv_make_photo.setOnClickListener(this);
		tv_talk.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_notify.setOnClickListener(this);

		// The child fragment manager nests the pages inside this fragment, which ties in with
		// onDetach clearing that manager.
		askPagerAdapter = new AskPagerAdapter(getChildFragmentManager());
		content_vp.setAdapter(askPagerAdapter);

		// 显示dialog
		categoryDialog = new CategoryDialog(mContext,
				generateTypeData(mContext), this, this);
		categoryDialog.setCallback(this);
	}

	/**
	 * 描述:生成分类数据
	 * 
	 * @return
	 */
	public static  Map<String, List<Conditions>> generateTypeData(Context context) {
		Map<String, List<Conditions>> datas = new LinkedHashMap<String, List<Conditions>>();
		Conditions conditions = new Conditions(-1, "全部");
		
		//方向
		 List<Conditions> tempList = CourseCategoryDBTask.getInstance().query(668,0);
		 // The "all" entry is put in front of the list the database query returned, so that list
		 // must accept insertion.
		 tempList.add(0, conditions);
		 datas.put("方向", tempList);
		
		 //年级
		 String[] array = context.getResources().getStringArray(R.array.classes);
	     List<Conditions> lists = new ArrayList<Conditions>();
	     // Grade ids are the array index plus one; for example, a three-name array gives ids 1, 2
	     // and 3 after the -1 entry.
	     for (int i = 0; i < array.length; i++) {
		   lists.add(new Conditions(i + 1, array[i]));
	      }
	      lists.add(0, conditions);
		      datas.put("年级", lists);
		      
		      //省
		      List<Conditions> tempList1 = new ArrayList<Conditions>();
		      tempList1.add(0, conditions);
		      tempList1.addAll(CourseCategoryDBTask.getInstance().queryThirdData(30));
		      datas.put("省份", tempList1);
		return datas;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(rootView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The refresh runs only while shouldRefresh is set. It shows the stored major name and
		// reloads the lists for firstCategoryId with two zero arguments, then clears the flag so
		// later activity re-creation skips it.
		if (shouldRefresh) {
			tv_notify.setText(YiKaoApplication.getAskMajorName());
			askPagerAdapter.askListChangeListener(firstCategoryId, 0, 0);
			shouldRefresh=false;
		}

	}

	/**
	 * 通过反射重置mChildFragmentManager
	 */
	@Override
	public void onDetach() {
		// The shared instance can be attached again after a detach, so the support Fragment's
		// private child manager field is nulled by reflection to force a new one on the next
		// attach. If the field is missing or inaccessible, the error is rethrown unchecked and
		// ends the app.
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This only clears the static reference when it still points at this object, so a newer
		// instance is never dropped.
		if (mInstance == this) {
			mInstance = null;
		}
	}

	/**
	 * 描述:筛选条件选择完成回调
	 */
	@Override
	public void confrim() {
		// The dialog result must contain a 方向 entry, because its ename goes straight into the
		// filter label; the whole map is then handed to the adapter.
		if (categoryDialog != null) {
			Map<String, Conditions> resultMap = categoryDialog
					.getSelectedResult();
			tv_notify.setText(resultMap.get("方向").ename);
			askPagerAdapter.askListChangeCallback(resultMap);
		}
	}

	@Override
	public void onClick(View v) {
		// Branches only record a target class and mode here, and the launch happens once after the
		// switch, so a branch that leaves cls null starts nothing.
		Class cls = null;
		int type = 0;
		switch (v.getId()) {
		case R.id.fans_ranking_teacher_list_tv:// 前排设置
			content_vp.setCurrentItem(0);
			break;
		case R.id.zan_ranking_teacher_list_tv:
			content_vp.setCurrentItem(1);
			break;
		case R.id.tv_cancel:// 取消
			customPopupWindow.dismiss();
			break;
		case R.id.teacher_list_ask_tv:// 选择科目
			categoryDialog.show();
			break;
		case R.id.ask_ask_iv:
			// When the user is not logged in, the method returns at once and the popup is not
			// shown.
			if (Util.isLogin(getActivity())) {
				// The first-record hint is chosen before showing the popup, and haveSeenRecord is
				// called only after the popup actually opens.
				if (YiKaoApplication.isFirstRecord()) {
					iv_new.setVisibility(View.VISIBLE);
				} else {
					iv_new.setVisibility(View.GONE);
				}
				customPopupWindow.showAtLocation(v,
						Gravity.BOTTOM, 0, 0);
				YiKaoApplication.haveSeenRecord();// 更改首次录音引导状态
			} else {
				return;
			}

			break;
		case R.id.tv_select:// 从相册中选择照片
			// Each media choice closes the popup and passes photo_from to AskMoreImageActivity: 1
			// for album, 2 for camera, 3 for voice.
			cls = AskMoreImageActivity.class;
			type = 1;
			customPopupWindow.dismiss();
			break;
		case R.id.tv_make_photo:// 拍照提问
			cls = AskMoreImageActivity.class;
			type = 2;
			customPopupWindow.dismiss();
			break;
		case R.id.tv_talk:// 语音提问
			cls = AskMoreImageActivity.class;
			type = 3;
			customPopupWindow.dismiss();
			break;
		case R.id.ivNewAsk:// 写提问
			checkReleaseState();
			break;
		case R.id.tv_record:
			// Recording opens its own activity, and no photo_from extra is added because the extra
			// is only attached for AskMoreImageActivity.
			cls = AskRecordActivity.class;
			customPopupWindow.dismiss();
			break;
		case R.id.question_ask_tv:// 问题分类
			popupWindowIsShow = !popupWindowIsShow;
			TextView question_iv = (TextView) v;
			// The arrow image follows the toggled flag, switching between the down and up
			// drawables each time this view is clicked.
			if (popupWindowIsShow) {// 下箭头
				question_iv.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.askfragment_bottom_jiantou, 0);
			} else {// 上箭头
				question_iv.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.askfragment_top_jiantou, 0);
			}
			categoryDialog.show();
			break;
		default:
			onCategoryClick(v, categoryDialog);
			break;
		}

		if (cls != null) {
			Intent intent = new Intent(getActivity(), cls);
			if (cls == AskMoreImageActivity.class ) {
				intent.putExtra("photo_from", type);
			}
			startActivity(intent);
		}
	}


	private void checkReleaseState() {
		// Unlike the popup branch, this check takes no activity argument, and it shows a toast to
		// a logged-out user instead of returning silently.
		if (Util.isLogin()) {
			AskMoreImageActivity.skipTo(mContext);
		} else {
			toast("请先登录再执行后续操作");
		}
	}

	public static void onCategoryClick(View view, CategoryDialog categoryDialog) {
	}

	/**
	 * Both tabs are first reset to black text on white left or right shaped backgrounds. Only
	 * index 0 or 1 is then highlighted with white text on theme blue, so any other index leaves
	 * both tabs plain.
	 */
	private void selectedType(int type) {
		Resources resources = getResources();
		teacher_ranking_tv.setTextColor(resources.getColor(R.color.black));
		student_ranking_tv.setTextColor(resources.getColor(R.color.black));
		GradientDrawable d1 = (GradientDrawable) resources
				.getDrawable(R.drawable.activity_teacher_list_ranking_l);
		d1.setColor(resources.getColor(R.color.white));
		teacher_ranking_tv.setBackgroundDrawable(d1);
		GradientDrawable d2 = (GradientDrawable) resources
				.getDrawable(R.drawable.activity_teacher_list_ranking_r);
		d2.setColor(resources.getColor(R.color.white));
		student_ranking_tv.setBackgroundDrawable(d2);
		switch (type) {
		case 0:// 前排、名师、教授
			teacher_ranking_tv.setTextColor(resources.getColor(R.color.white));
			GradientDrawable d3 = (GradientDrawable) resources
					.getDrawable(R.drawable.activity_teacher_list_ranking_l);
			d3.setColor(resources.getColor(R.color.app_theme_blue_bg_color));
			teacher_ranking_tv.setBackgroundDrawable(d3);
			break;
		case 1:// 最赞
			student_ranking_tv.setTextColor(resources.getColor(R.color.white));
			GradientDrawable d4 = (GradientDrawable) resources
					.getDrawable(R.drawable.activity_teacher_list_ranking_r);
			d4.setColor(resources.getColor(R.color.app_theme_blue_bg_color));
			student_ranking_tv.setBackgroundDrawable(d4);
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
		// Tab colours follow the pager. The new-ask button and the filter label show only on page
		// 0 and are hidden on every other page.
		selectedType(arg0);
		if (arg0==0) {
			ivNewAsk.setVisibility(View.VISIBLE);
			teacher_list_tv.setVisibility(View.VISIBLE);
		}else {
			ivNewAsk.setVisibility(View.GONE);
			teacher_list_tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
