/*
 * Shows a full-screen drop-down list of Conditions for one of three filters and reports the picked
 * row through OnListViewItemClickListener. A caller loads rows with addData. Its index (0 type, 1
 * city, 2 sort) picks both the callback that onItemClick fires and the remembered position that
 * ClassAdapter paints green. The adapter reads the outer list and index fields instead of holding
 * its own items, so its rows change only when addData swaps the list and notifies it. The three
 * remembered positions persist across addData calls, so reopening a filter highlights its last
 * pick.
 */
package com.garleria.student.ui.global;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.utils.Util;

import java.util.ArrayList;

public class TrainClassPopupWindow implements AdapterView.OnItemClickListener {

	private static final String TAG = "TrainClassPopupWindow";
	
	private Context context;

	private LinearLayout parent_ll;
	private ListView list_lv;
	private View rootView;

	private ClassAdapter adapter;

	private ArrayList<Conditions> list;
	private PopupWindow popupWindow;
	private OnListViewItemClickListener listener;
	private Activity activity;
	
	private int index;
	
	private int positionClicked;
	private int typePositionClicked;
	private int cityPositionClicked;
	private int sortPositionClicked;
	
	/**
	 * Each method receives the picked item's ename and id, and exactly one of them fires per
	 * click, chosen by index.
	 */
	public interface OnListViewItemClickListener {
		void onTypeItemClicked(String content,int id); // 类型
		
		void OnCityItemClicked(String content,int id); // 城市
		
		void OnSortItemClicked(String content,int id); // 综合排序
	}

	/**
	 * The activity is used only for the finishing check in show, and the context is used for
	 * inflation and colors. initView runs here, so the popup exists as soon as the object is
	 * built.
	 */
	public TrainClassPopupWindow(Activity activity,Context context, OnListViewItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.activity = activity;
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.train_class_popup_window, null);

		parent_ll = (LinearLayout) rootView.findViewById(R.id.parent_class_popup_window_ll);
		
		list_lv = (ListView) rootView.findViewById(R.id.list_class_popup_window_lv);
		
		adapter = new ClassAdapter(context, R.layout.item_train_class_popup_window);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(this);
		
		// The popup fills the screen, so the root layout around the list covers the rest of it,
		// and the click listener set below dismisses the popup when that area is tapped.
		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow.setAnimationStyle(R.style.PopupAnimation); //设置动画效果
		// A non-null background, together with the outside-touchable and focusable flags, lets a
		// tap outside the window or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		parent_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Keeps the caller's list reference rather than a copy, and index decides how the next click
	 * and redraw are interpreted.
	 */
	public void addData(ArrayList<Conditions> list,int index) {
		this.list = list;
		this.index = index;
		adapter.notifyDataSetChanged();
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void show(View view) {
		// Skips showing once the activity is finishing, so no window is attached to an activity
		// that is going away.
		if (!activity.isFinishing()) {
			popupWindow.showAsDropDown(view, 0,
					Util.dip2px(context, 3));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismisses first and then reports, so the listener's work runs with the popup already
		// closing.
		popupWindow.dismiss();

		Conditions item = list.get(position);
		
		// An index outside 0–2 closes the popup with no callback and no remembered position.
		switch (index) {
		case 0:
			typePositionClicked = position;
			listener.onTypeItemClicked(item.ename,item.id);
			break;

		case 1:
			cityPositionClicked = position;
			listener.OnCityItemClicked(item.ename,item.id);
			break;
		case 2:
			sortPositionClicked = position;
			listener.OnSortItemClicked(item.ename,item.id);
			break;
		}
	}
	
	private class ClassAdapter extends ArrayAdapter<Conditions> {

		private int resourceId;

		public ClassAdapter(Context context, int resourceId) {
			super(context, resourceId);
			this.resourceId = resourceId;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so getView is never asked for rows before
			// addData has supplied some.
			return (list != null && !list.isEmpty()) ? list.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;

			view = LayoutInflater.from(context).inflate(resourceId, parent, false);

			TextView name_tv = (TextView) view.findViewById(R.id.name_item_train_class_popup_window_tv);

			name_tv.setText(list.get(position).ename);

			// The remembered positions start at 0, so before any pick the first row of every
			// filter is green. If row 3 of the city list (index 1) is picked, reopening the city
			// list greens row 3 while the type list still greens row 0.
			switch (index) {
			case 0:
				if(typePositionClicked == position){
					name_tv.setTextColor(context.getResources().getColor(R.color.green));
				}else{
					name_tv.setTextColor(context.getResources().getColor(R.color.black));
				}
				break;

			case 1:
				if(cityPositionClicked == position){
					name_tv.setTextColor(context.getResources().getColor(R.color.green));
				}else{
					name_tv.setTextColor(context.getResources().getColor(R.color.black));
				}
				break;
			case 2:
				if(sortPositionClicked == position){
					name_tv.setTextColor(context.getResources().getColor(R.color.green));
				}else{
					name_tv.setTextColor(context.getResources().getColor(R.color.black));
				}
				break;
			}

			return view;
		}
	}
}
