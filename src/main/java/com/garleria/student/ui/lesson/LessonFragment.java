/*
 * Hosts an InternalLessonFragment that lists lessons, together with a header where a search icon
 * opens LessonSearchActivity and a subject label opens an AskPopupWindow built from category data.
 * The root view is inflated once and handed back on each later view creation after it is taken off
 * its old parent. Category picks from the popup update the stored first and second category ids,
 * and a first-level pick tells the child fragment to reload with them.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.AskPopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class LessonFragment extends BaseFragment implements View.OnClickListener, AskPopupWindow.OnAskCategoryItemClickListener{

	/**
	 * Kept across view recreations so the layout and child fragment are set up only once per
	 * instance.
	 */
	private View rootView;
	private FrameLayout layout;
	private ImageView ask_iv;// 搜索按钮
	private TextView question_tv;// 选择科目
	//网校
	private InternalLessonFragment fragment;
	private AskPopupWindow askPopupWindow; // 本地分类

	private int firstCategoryId;
	/**
	 * Stays 0 until a second-level pick sets it; first-level picks reuse whatever value was stored
	 * last.
	 */
	private int secondCategoryId;

	public static interface CategoryGridOnItemClicked {
		void onItemClickedListener(int categoryId);
	}

	public static LessonFragment getInstance(Context mContext) {
		return new LessonFragment();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		// Only the first call inflates, initializes and reads the major category id.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_lesson, container, false);
			initView(rootView);
			firstCategoryId = YiKaoApplication.getMajorCategory();
		}
		// A view can have only one parent, so the cached root has to be removed from its old
		// container before it is returned again.
		@SuppressWarnings("ResourceType")
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	
	
	private void initView(View view) {
		fragment = new InternalLessonFragment();
		try {
			// commitAllowingStateLoss lets the commit go through even after state has been saved;
			// any exception is printed and the container stays empty.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.internalLessonFragment, fragment)
					.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		question_tv = (TextView) view.findViewById(R.id.question_ask_tv);
		ask_iv = (ImageView) view.findViewById(R.id.ask_ask_iv);

		ask_iv.setOnClickListener(this);
		question_tv.setOnClickListener(this);

		question_tv.setText(YiKaoApplication.getMajorName());

		// 初始化弹出所有科目的PopupWindow
		askPopupWindow = new AskPopupWindow(getActivity(),this, question_tv, true);
	}
	
	
	
	 	@Override
	    public void onViewCreated(View view, Bundle savedInstanceState) {
	        super.onViewCreated(view, savedInstanceState);
	    }
	 	
	 	@Override
		 public void onActivityCreated(Bundle savedInstanceState) {
			 super.onActivityCreated(savedInstanceState);
			 // 在activity重新oncreate后，重新更新下当前的专业分类id
			 firstCategoryId = YiKaoApplication.getMajorCategory();
				// After the current major has been read again, the label is refreshed and the
				// child list is reloaded once, and then the flag is cleared.
				if (shouldRefresh) {
					question_tv.setText(YiKaoApplication.getMajorName());
					fragment.onItemClickedListener(firstCategoryId, secondCategoryId,0);
					shouldRefresh = false;
				}
		 }
	 	
	    @Override
	    public void onDetach() {
	        super.onDetach();
	        try {
	            // Depends on the support Fragment class declaring a field of this name; if it does
	            // not, detaching throws a RuntimeException.
	            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	            childFragmentManager.setAccessible(true);
	        } catch (NoSuchFieldException e) {
	            throw new RuntimeException(e);
	        }
	    }
	    
	    @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_ask_iv:
			// The search screen gets the adapter class and the course-list URL.
			startActivity(LessonSearchActivity.getInstance(mContext, InternalLessonFragment.LessonAdapter.class, UrlConstants.COURSE_LIST));
			break;
		case R.id.question_ask_tv:
			if (askPopupWindow != null) {
				// Categories are read again on every tap and passed to the popup along with the
				// current first-level id.
				ArrayList<Conditions> list = courseCategoryDBTask.query(668, 0, 3);
				askPopupWindow.setList(list, firstCategoryId, 0, 0, false);
			}
			break;
		}
	}


	@Override
	public void onFirstCategoryItemClick(String firstCategoryName, int firstCategoryId) {
		// Stores the new id, reloads the child list with it and the last stored second id, and
		// shows the chosen name.
		this.firstCategoryId = firstCategoryId;
		fragment.onItemClickedListener(firstCategoryId, secondCategoryId,0);
		question_tv.setText(firstCategoryName);
	}


	@Override
	public void onSeondCategoryItemClick(String firstCategoryName, String secondCategoryName, int firstCategoryId,
			int secondCategoryId) {
		
		// Only records both ids; the child list is not reloaded here.
		this.firstCategoryId = firstCategoryId;
		this.secondCategoryId = secondCategoryId;
	}


	@Override
	public void onSubmitClick(String firstCategoryName, String secondCategoryName, int firstcategoryId,
			int secondCategoryId, int askStatusId) {
		
	}


	@Override
	public void onSubmitClick(String firstCategoryName, String secondCategoryName, int firstCategoryId,
			int secondCategoryId) {
		
	}


	@Override
	public void onAskStatusItemClick(String firstCategoryName, String secondCategoryName, String askStatusName,
			int firstCategoryId, int secondCategoryId, int askStatusId) {
		
	}

}
