/*
 * Builds a dialog of titled groups of selectable chips from a map of group title to Conditions,
 * keeping one selected chip for each non-empty group. Each group's FlowLayout gets a random id,
 * and its chips get the same id. That shared id lets onClick recognise a chip by finding its id in
 * titles and store it in maps as that group's selection. getSelectedResult pairs the map's titles
 * with those selections in order. The confirm button forwards to the OnClickListener and the
 * IConfirmCallback before dismissing.
 */
package com.garleria.student.ui.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

public class CategoryDialog implements OnClickListener {
	
	private Dialog dialog;
	private Activity mActivity;
	private View viewParent;
	private int paddingH = 0;
	private int paddingV = 0;
	/**
	 * Maps each group id to the chip now selected in that group. The LinkedHashMap keeps
	 * first-insertion order, which initView fills group by group.
	 */
	private Map<Integer, TextView> maps = new LinkedHashMap<Integer, TextView>();
	private Map<Integer, String> titles = new LinkedHashMap<Integer, String>();
	private OnClickListener listener;
	private IConfirmCallback callback;
	private Map<String, List<Conditions>> mDatas;
	private TextView  tvPointer;
	
	public CategoryDialog(Activity context, Map<String, List<Conditions>> map, OnClickListener onClickListener, IConfirmCallback callback) {
		this.mActivity = context;
		this.mDatas = map;
		listener = onClickListener;
		paddingV = Util.Dp2Px(mActivity, 5);
		paddingH = Util.Dp2Px(mActivity, 10);
		this.callback = callback;
		initView();
	}
	
	public Map<Integer, String> getTitles() {
		return titles;
	}

	/**
	 * Pairs by position: the i-th key of mDatas gets the Conditions tagged on the i-th selected
	 * chip. This lines up only while every group has a selected chip, which needs every list to be
	 * non-empty.
	 */
	public Map<String, Conditions> getSelectedResult() {
		Map<String, Conditions> maps = new LinkedHashMap<String, Conditions>();
		List<String> list1 = new ArrayList<String>();
		Set<Entry<String, List<Conditions>>> sets = mDatas.entrySet();
		for(Entry<String, List<Conditions>> entry : sets) {
			list1.add(entry.getKey());
		}
		List<Conditions> list2 = new ArrayList<Conditions>();
		Set<Entry<Integer, TextView>> set = this.maps.entrySet();
		for(Entry<Integer, TextView> entry : set) {
			list2.add((Conditions) entry.getValue().getTag());
		}
		for(int i = 0; i < list1.size(); i++) {
			maps.put(list1.get(i), list2.get(i));
		}
		return maps;
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		viewParent = inflater.inflate(R.layout.popup_ask_category_layout, null);
		viewParent.findViewById(R.id.viewroot).setOnClickListener(this);
		TextView comfirm = (TextView) viewParent.findViewById(R.id.comfirm);
		comfirm.setOnClickListener(this);
		LinearLayout itemGroup = (LinearLayout) viewParent.findViewById(R.id.item_group);
		View view = null;
			Set<Entry<String, List<Conditions>>> sets = mDatas.entrySet();
			for(Entry<String, List<Conditions>> entry : sets) {
				view = inflater.inflate(R.layout.popup_ask_category_layout_item, null);
				TextView key = (TextView) view.findViewById(R.id.key);
				key.setText(entry.getKey());
				FlowLayout itemGroupLayout = (FlowLayout) view.findViewById(R.id.item_group);
				List<Conditions> lists = entry.getValue();
				// The random id links the group to its chips, and titles lets onClick tell chip
				// clicks apart from the root and confirm views.
				int id = new Random().nextInt(Integer.MAX_VALUE);
				itemGroupLayout.setId(id);
				titles.put(id, entry.getKey());
				buildItem(itemGroupLayout, lists);
				itemGroup.addView(view);
			}
		
		// Content is measured against a cap of two thirds of the screen height. For example, a
		// 1920 px screen gives a cap of 1280. 800 px of content wraps, while 1500 px or a zero
		// measure uses 1280.
		int requestHeight = Util.getScreenHeigh(mActivity) * 2 / 3;
		int w = MeasureSpec.makeMeasureSpec(requestHeight, MeasureSpec.AT_MOST);
		itemGroup.measure(w, w);
		int rootHeight = itemGroup.getMeasuredHeight();
		ViewGroup.LayoutParams layoutParams = ((ViewGroup) itemGroup.getParent()).getLayoutParams();
		if(rootHeight < requestHeight && rootHeight != 0) {
			layoutParams.height = LayoutParams.WRAP_CONTENT;
		} else {
			layoutParams.height = requestHeight;
		}
		((ViewGroup) itemGroup.getParent().getParent()).setLayoutParams(layoutParams);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(viewParent);
		dialog = builder.create();
	}
	
	private void buildItem(FlowLayout itemGroupLayout, List<Conditions> lists) {
		TextView textView;
		int i = 0, id  = itemGroupLayout.getId();
		int dp_2 = Util.Dp2Px(mActivity, 2);
		for(Conditions c : lists) {
			textView = new TextView(mActivity);
			textView.setPadding(paddingH, paddingV, paddingH, paddingV);
			textView.setBackgroundResource(R.drawable.category_item_background_glory);
			textView.setText(c.ename);
			textView.setTag(c);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			textView.setId(id);
			textView.setTextColor(mActivity.getResources().getColor(R.color.black));
			textView.setOnClickListener(this);
			MarginLayoutParams marginLayoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			marginLayoutParams.setMargins(dp_2, dp_2, dp_2, dp_2);
			textView.setLayoutParams(marginLayoutParams);
			i++;
			itemGroupLayout.addView(textView, i - 1);
			// The first chip of each group is selected while building. A chip whose name equals
			// YiKaoApplication.getAskMajorName() then takes over the selection and is kept in
			// tvPointer. These clicks also reach the listener, because it is assigned before
			// initView runs.
			if(c.ename.equals(YiKaoApplication.getAskMajorName()) || i == 1) {
				onClick(textView);
				if(c.ename.equals(YiKaoApplication.getAskMajorName())) {
					tvPointer = textView;
				}
			}
		}
	}
	
	/**
	 * buildItem selects the first chip again, so this group's entry in maps is replaced in place
	 * and keeps its position for getSelectedResult.
	 */
	public void rebuild(int layoutId, List<Conditions> lists) {
		FlowLayout itemGroupLayout = (FlowLayout) viewParent.findViewById(layoutId);
		itemGroupLayout.removeAllViews();
		buildItem(itemGroupLayout, lists);
	}
	
	public void setCallback(IConfirmCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// This switch does not return: the chip check below still runs for every view, including
		// root and confirm.
		switch (viewId) {
		case R.id.viewroot :
			dismiss();
			break;
		case R.id.comfirm :
			if(listener != null)
				listener.onClick(v);
			if(callback != null)
				callback.confrim();
			dismiss();
			break;
		}
		
		if(titles.containsKey(v.getId()) && v instanceof TextView) {
			if(listener != null)
				listener.onClick(v);
			TextView tempPointer = (TextView) v;
			// Only the previous chip of the same group is restored, because each chip shares its
			// group's id.
			if(maps.containsKey(viewId)) {
				TextView temp = maps.get(viewId);
				temp.setBackgroundResource(R.drawable.category_item_background_glory);
				temp.setTextColor(mActivity.getResources().getColor(R.color.black));
			}
			maps.put(viewId, tempPointer);
			tempPointer.setBackgroundResource(R.drawable.category_item_background_blue);
			tempPointer.setTextColor(mActivity.getResources().getColor(R.color.app_theme_blue_font_color));
		}
	}
	
	/**
	 * show toggles, so a visible dialog is dismissed instead. Before the next show, the remembered
	 * major-name chip is clicked again to re-apply its selection, and then it is forgotten.
	 */
	public void show() {
		if(dialog.isShowing()) {
			dismiss();
		} else {
			if(tvPointer != null) {//作弊手段
				onClick(tvPointer);
				tvPointer = null;
			}
			try {
				dialog.show();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void dismiss() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	public interface IConfirmCallback {
		public void confrim();
	}
}
