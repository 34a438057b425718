/*
 * Shows a full-screen drop-down popup of filter chips in up to three rows: first-level categories,
 * the second-level categories of the selected first-level one (read through CourseCategoryDBTask),
 * and reply statuses. A caller builds the popup through a constructor and then calls setList.
 * setList stores the starting ids, renders each row with its matching chip highlighted, and shows
 * the popup under topView. Chip clicks go through ItemOnClickListener, which updates the shared
 * firstId, secondId and askStatusId fields and reports each change to the listener. The submit
 * button sends the current selection and then dismisses the popup.
 */
package com.garleria.student.ui.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleria.lib.view.FlowLayout;
import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.database.CourseCategoryDBTask;
import com.garleria.student.ui.interfaces.CategoryItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AskPopupWindow {
	private Context context;
	private Resources resources;
	private PopupWindow popupWindow;
	private OnAskCategoryItemClickListener listener;
	private View rootView;

	private ScrollView scrollView;
	private LinearLayout parent_ll;
	private FlowLayout first_fl;
	private TextView name_first_tv;
	private TextView name_second_tv;
	private FlowLayout second_fl;
	private TextView status_tv;
	private FlowLayout status_fl;
	private LinearLayout submit_ll;
	private Button submit_btn;
	
	private ArrayList<Conditions> categoryList;

	/**
	 * Every chip created for a row is appended to its list. A click whitens every chip in that
	 * list before it highlights the tapped one.
	 */
	private ArrayList<TextView> firstViewList = new ArrayList<TextView>();
	private ArrayList<TextView> secondViewList = new ArrayList<TextView>();
	private ArrayList<TextView> askStatusList = new ArrayList<TextView>();
	/**
	 * These hold the current selections. setList seeds them, chip clicks change them, and the
	 * submit button reads them. A secondId of 0 matches the '全部' entry, or means no second-level
	 * choice after a first-level click.
	 */
	private int firstId;
	private int secondId;
	private int askStatusId;
	private String firstCategoryName;
	private String categoryString;
	/**
	 * When true, only the first-level row stays visible, and tapping a first-level chip also
	 * dismisses the popup.
	 */
	boolean tipOnly = false;

	/**
	 * This is the mode flag. Mode 0 shows and builds the reply-status row and submits five values.
	 * Mode 1 submits the four-value form.
	 */
	private int index;
	private View topView;

	/**
	 * 
	 * @param context
	 * @param listener
	 * @param topView
	 * @param index
	 *            0 问答页筛选
	 */
	public AskPopupWindow(Context context,
			OnAskCategoryItemClickListener listener, View topView, int index) {
		this.context = context;
		this.listener = listener;
		this.topView = topView;
		this.index = index;
		resources = context.getResources();
		initView();
	}

	/**
	 * This constructor always uses mode 0. tipOnly is assigned before initView runs because
	 * initView reads it to hide rows.
	 */
	public AskPopupWindow(Context context,
			OnAskCategoryItemClickListener listener, View topView,
			boolean item_tip) {
		this.tipOnly = item_tip;
		this.context = context;
		this.listener = listener;
		this.topView = topView;
		this.index = 0;
		resources = context.getResources();
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.category_popup_window, null);
		scrollView = (ScrollView) rootView
				.findViewById(R.id.scr_popup_window_categoty_scr);
		parent_ll = (LinearLayout) rootView
				.findViewById(R.id.parent_popup_window_categoty_ll);
		
		first_fl = (FlowLayout) rootView
				.findViewById(R.id.first_popup_window_category_fl);
		name_first_tv = (TextView) rootView
				.findViewById(R.id.first_popup_window_category_tv);

		name_second_tv = (TextView) rootView
				.findViewById(R.id.second_popup_window_category_tv);
		second_fl = (FlowLayout) rootView
				.findViewById(R.id.second_popup_window_category_fl);
		
		status_tv = (TextView) rootView
				.findViewById(R.id.name_status_popup_window_category_tv);
		status_fl = (FlowLayout) rootView
				.findViewById(R.id.content_status_popup_window_category_fl);

		submit_ll = (LinearLayout) rootView
				.findViewById(R.id.submit_popup_window_category_ll);
		submit_btn = (Button) rootView
				.findViewById(R.id.submit_popup_window_category_btn);
		
		if (tipOnly == true) {
			name_second_tv.setVisibility(View.GONE);
			second_fl.setVisibility(View.GONE);
			status_tv.setVisibility(View.GONE);
			status_fl.setVisibility(View.GONE);
			submit_ll.setVisibility(View.GONE);
			name_first_tv.setVisibility(View.GONE);
		}

		// Mode 0 reveals the status row, but not when tipOnly has already hidden it.
		switch (index) {
		case 0:
			if (tipOnly != true) {
				status_fl.setVisibility(View.VISIBLE);
				status_tv.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

		// 整个PopupWindow
		popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);// 设置动画
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 允许PopupWindow 之外区域被点击
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// Tapping the root layout itself, rather than a child that takes the click, closes the
		// popup.
		parent_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any index other than 0 or 1 sends nothing but still dismisses the popup.
				if (index == 0) {
					listener.onSubmitClick(firstCategoryName, categoryString,
							firstId, secondId, askStatusId);
				} else if (index == 1) {
					listener.onSubmitClick(firstCategoryName, categoryString,
							firstId, secondId);
				}
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Both names are cleared first so that they are re-derived only from items whose ids match. If
	 * no first-level item has firstId, firstCategoryName stays null. This call both renders the
	 * rows and shows the popup.
	 */
	public void setList(ArrayList<Conditions> categoryList, int firstId,
			int secondId, int askStatusId, boolean isTimetable) {
		this.categoryList = categoryList;
		this.firstId = firstId;
		this.secondId = secondId;
		this.askStatusId = askStatusId;
		this.firstCategoryName = null;
		this.categoryString = null;
		addFirstCategoryView(firstId, secondId, askStatusId, isTimetable);
		showPopup();
	}

	/**
	 * The second-level row is queried with sid as the parent id and 0 as the second argument of
	 * CourseCategoryDBTask.query.
	 */
	public ArrayList<Conditions> getSecondCategoryData(int sid) {
		// 根据一级分类找到二级分类
		ArrayList<Conditions> list = CourseCategoryDBTask.getInstance().query(
				sid, 0);
		return list;
	}

	/* 回复状态 */
	public ArrayList<Conditions> getReplyStatusData(String tableName) {
		ArrayList<Conditions> list = CourseCategoryDBTask.getInstance()
				.queryOther("ask_status");
		return list;
	}

	/**
	 * Renders the first row from categoryList, then the second row from the query on firstId, and
	 * then, in mode 0 only, the status row.
	 */
	private void addFirstCategoryView(int firstId, int secondId,
			int askStatusId, boolean isTimetable) {
		if (first_fl.getChildCount() > 0)
			first_fl.removeAllViews();

		for (int i = 0; i < categoryList.size(); i++) {
			final Conditions mCondition = categoryList.get(i);
			TextView tv = createTextView(mCondition.ename, firstViewList);
			first_fl.addView(tv);
			if (mCondition.id == firstId) {
				firstCategoryName = mCondition.ename;
				tv.setBackgroundColor(resources.getColor(R.color.blue_light));
			}
			tv.setOnClickListener(new ItemOnClickListener(tv, mCondition, 0, i,
					firstViewList));
		}

		// isTimetable is passed on as isTotal, so the returned list may gain a leading '全部' entry
		// with id 0 before the name lookup below. For example, secondId 0 with isTimetable true
		// sets categoryString to '全部'.
		ArrayList<Conditions> secondList = getSecondCategoryData(firstId);
		addSecondCategoryView(secondList, secondId, isTimetable);
		for (Conditions c : secondList) {
			if (c.id == secondId)
				categoryString = c.ename;
		}

		/* 回复状态 */
		if (index == 0) {
			ArrayList<Conditions> list = getReplyStatusData("ask_status");
			addAskStatusView(list, askStatusId);
		}
	}

	/**
	 * Unlike the id-based overload, this one highlights the first chip rather than a chip chosen
	 * by id.
	 */
	public void addSecondCategoryView(ArrayList<Conditions> list,
			String categoryString) {
		if (second_fl.getChildCount() > 0) {
			second_fl.removeAllViews();
		}

		for (int i = 0; i < list.size(); i++) {
			final Conditions mCondition = list.get(i);
			TextView category = createTextView(mCondition.ename, secondViewList);
			second_fl.addView(category);
			if (i == 0) {
				category.setBackgroundColor(resources
						.getColor(R.color.blue_light));
			}
			category.setOnClickListener(new ItemOnClickListener(category,
					mCondition, 1, i, secondViewList));
		}
	}

	public void addSecondCategoryView(ArrayList<Conditions> list,
			int timetableSecondId, boolean isTotal) {
		if (second_fl.getChildCount() > 0) {
			second_fl.removeAllViews();
		}

		// The entry is inserted into the caller's own list, so the caller sees it afterwards.
		if (isTotal == true) {
			Conditions conditions = new Conditions();
			conditions.ename = "全部";
			conditions.id = 0;
			list.add(0, conditions);
		}

		for (int i = 0; i < list.size(); i++) {
			final Conditions mCondition = list.get(i);
			TextView category = createTextView(mCondition.ename, secondViewList);
			second_fl.addView(category);
			if (mCondition.id == timetableSecondId) {
				category.setBackgroundColor(resources
						.getColor(R.color.blue_light));
			}

			category.setOnClickListener(new ItemOnClickListener(category,
					mCondition, 1, i, secondViewList));
		}
	}

	/**
	 * Highlights the status whose id equals askStatusId. Its chips report clicks as row type 2.
	 */
	public void addAskStatusView(ArrayList<Conditions> list, int askStatusId) {
		if (status_fl.getChildCount() > 0) {
			status_fl.removeAllViews();
		}

		for (int i = 0; i < list.size(); i++) {
			final Conditions mCondition = list.get(i);
			TextView category = createTextView(mCondition.ename, askStatusList);
			status_fl.addView(category);
			if (mCondition.id == askStatusId) {
				category.setBackgroundColor(resources
						.getColor(R.color.blue_light));
			}
			category.setOnClickListener(new ItemOnClickListener(category,
					mCondition, 2, i, askStatusList));
		}
	}

	/**
	 * Padding is in raw pixels and text size in sp. Recording the chip in the list lets its row
	 * listener reset the chip's highlight.
	 */
	private TextView createTextView(String name, List<TextView> list) {
		TextView tv = new TextView(context);
		tv.setTextSize(16);
		tv.setPadding(30, 15, 30, 15);
		tv.setText(name);
		list.add(tv);
		return tv;
	}

	/**
	 * index picks the row: 0 is first level, 1 is second level and 2 is reply status. viewList is
	 * that row's chip list, used to clear the old highlight.
	 */
	class ItemOnClickListener implements android.view.View.OnClickListener {
		private Conditions conditions;
		private TextView textView;
		private int firstPosition;
		private int index;
		private List<TextView> viewList;

		/**
		 * @param textView
		 * @param conditions
		 * @param firstPosition
		 *            第一次集合中被选中item的位置
		 */
		public ItemOnClickListener(TextView textView, Conditions conditions,
				int index, int firstPosition, List<TextView> viewList) {
			this.textView = textView;
			this.conditions = conditions;
			this.index = index;
			this.firstPosition = firstPosition;
			this.viewList = viewList;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < viewList.size(); i++) {
				viewList.get(i).setBackgroundColor(
						resources.getColor(R.color.white));
			}
			textView.setBackgroundColor(resources.getColor(R.color.blue_light));
			switch (index) {
			case 0:

				// In tip-only mode the popup closes, but the selection below is still recorded and
				// reported.
				if (tipOnly == true)
					dismissPopup();

				/* 第一次分类的监听 */
				viewList.get(firstPosition).setBackgroundColor(
						resources.getColor(R.color.blue_light));

				// Choosing a new first level voids the second-level choice: secondId becomes 0,
				// its name becomes empty, and the second row is emptied. This method does not
				// refill that row.
				firstId = conditions.id;
				firstCategoryName = conditions.ename;
				categoryString = "";
				secondId = 0;
				second_fl.removeAllViews();

				// onFirstCategoryItemClick comes from CategoryItemClickListener, which
				// OnAskCategoryItemClickListener extends.
				listener.onFirstCategoryItemClick(firstCategoryName, firstId);
				break;
			case 1:
				secondId = conditions.id;
				categoryString = conditions.ename;

				listener.onSeondCategoryItemClick(firstCategoryName,
						categoryString, firstId, secondId);
				break;
			case 2:
				askStatusId = conditions.id;

				listener.onAskStatusItemClick(firstCategoryName,
						categoryString, conditions.ename, firstId, secondId,
						askStatusId);
				break;
			}
		}
	}

	class AskStatusOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}

	private void showPopup() {

		/* 出现位置 */
		int[] location = new int[2];
		topView.getLocationOnScreen(location);

		try {
			// The horizontal offset of -160 is in pixels. Any exception while showing is printed
			// and swallowed, so setList still returns normally.
			popupWindow.showAsDropDown(topView, -160, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The four-value onSubmitClick and onFirstCategoryItemClick used above are not declared here,
	 * so they come from CategoryItemClickListener.
	 */
	public interface OnAskCategoryItemClickListener extends
			CategoryItemClickListener {

		/**
		 * 当筛选被提交时的回应
		 * 
		 * @param categoryName
		 *            一级分类名
		 * @param csecondname
		 *            二级分类名
		 * @param cateid
		 *            一级分类ID
		 * @param csecondid
		 *            二级分类ID
		 * @param askStateId
		 *            回复状态 id
		 */
		void onSubmitClick(String categoryName, String csecondname, int cateid,
				int csecondid, int askStateId);

		/**
		 * 标签筛选的二级分类的时候调用
		 * 
		 * @param categoryName
		 *            一级分类名
		 * @param csecondname
		 *            二级分类名
		 * @param cateid
		 *            一级分类ID
		 * @param csecondid
		 *            二级分类ID
		 */
		void onSeondCategoryItemClick(String categoryName, String csecondname,
				int cateid, int csecondid);

		/**
		 * 标签筛选点击回复状态的时候调用
		 * 
		 * @param categoryName
		 *            一级分类名
		 * @param csecondname
		 *            二级分类名
		 * @param askStateName
		 *            回复状态名
		 * @param cateid
		 *            一级分类ID
		 * @param csecondid
		 *            二级分类ID
		 * @param askStateId
		 *            回复状态 ID
		 */
		void onAskStatusItemClick(String categoryName, String csecondname,
				String askStateName, int cateid, int csecondid, int askStateId);

	}

	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
