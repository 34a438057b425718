/*
 * Lets the user pick one art direction from a two-level list and returns it to the caller. A
 * background thread reads the top-level entries under parent 668 from courseCategoryDBTask and
 * then each entry's children; the Handler then builds the adapter on the main thread. A child
 * click toggles its CheckBox and records the group's and child's id and name, while a group
 * without children is chosen by clicking its own row. The confirm text button sets RESULT_OK with
 * first_id, second_id, ename_first and ename_second only when a first-level name is held, and
 * finishes either way.
 */
package com.garleria.student.ui.ask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseMajorActivity extends CustomActionBarActivity{
	private List<CheckBox> checkBoxs;
	private ExpandableListView elist;
	private ArrayList<Conditions> firstList;
	private ArrayList<ArrayList<Conditions>> secondList;
	/**
	 * eid holds the chosen group's id and first holds the child's id; first is 0 when a childless
	 * group is chosen.
	 */
	private int eid,first ;
	private String firstName = "";//一级标题名称
	private String secondName = "";//二级标题名称
	private MajorAdapter adapter;
	/**
	 * -1 means nothing is selected; getChildView compares this pair with each row to set the box
	 * on recycled views.
	 */
	private int checkedGroup = -1;//选中的一级标题
	private int checkedChild = -1;//选中的二级标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_major);
		
		setFirstTitleVisible();
		setFirstTitle("选择艺术方向");
		operationTextView.setText("确定");
		
		checkBoxs = new ArrayList<CheckBox>();
		elist = (ExpandableListView) findViewById(R.id.elist);
		elist.setGroupIndicator(null);
		elist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CheckBox cb = (CheckBox) v.findViewById(R.id.cb);
				// The box is toggled by hand, and returning true consumes the click.
				cb.setChecked(!cb.isChecked());
				if(cb.isChecked()){
					checkedGroup = groupPosition;
					checkedChild = childPosition;
					eid = firstList.get(groupPosition).id;
					firstName = firstList.get(groupPosition).ename;
					first = secondList.get(groupPosition).get(childPosition).id;
					secondName = secondList.get(groupPosition).get(childPosition).ename;
					// Unchecks every other box seen so far, which keeps the selection down to one
					// child.
					for(CheckBox checkBox:checkBoxs){
						if(checkBox!=cb){
							checkBox.setChecked(false);
						}
					}
				}else{
					// The ids are left as they were, but the names are cleared, and because
					// confirm checks firstName no result is set.
					checkedGroup = -1;
					checkedChild = -1;
					
					firstName ="";
					secondName="";
				}
				return true;
			}
		});
		
		operationTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing chosen, finish returns without setResult, so the caller gets the
				// default canceled result.
				if(!TextUtils.isEmpty(firstName)){
					Intent intent = new Intent();
					intent.putExtra("first_id", eid);
					intent.putExtra("second_id", first);
					intent.putExtra("ename_first", firstName);
					intent.putExtra("ename_second", secondName);
					setResult(RESULT_OK, intent);
				}
				
				finish();
			}
		});
		
		initData();
	}
	
	/**
	 * Runs on the thread that created the activity; the adapter is only built once both lists have
	 * been filled.
	 */
	private Handler handler  =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			adapter = new MajorAdapter();
			elist.setAdapter(adapter);
		}
		
	};
	
	//加载数据
	private void initData(){
		new Thread(){
			
			@Override
			public void run() {
				firstList=courseCategoryDBTask.query(668, 0);
				secondList = new ArrayList<ArrayList<Conditions>>(); 
				// One child list per group, in the same order, so secondList.get(groupPosition)
				// lines up with firstList.
				for(Conditions conditions:firstList){
					ArrayList<Conditions> list2 = courseCategoryDBTask.query(conditions.id, 0);
					secondList.add(list2);
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Group and child ids are just positions, so hasStableIds returns false.
	 */
	private class MajorAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return firstList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return secondList.get(groupPosition).size();
		}

		@Override
		public Conditions getGroup(int groupPosition) {
			return firstList.get(groupPosition);
		}

		@Override
		public Conditions getChild(int groupPosition, int childPosition) {
			return secondList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = View.inflate(ChooseMajorActivity.this, R.layout.item_major_group, null);
			}
			TextView tv	= (TextView) convertView.findViewById(R.id.tv_ename);
			tv.setText(firstList.get(groupPosition).ename);
			
			final ImageView iv_choose =(ImageView) convertView.findViewById(R.id.iv_choose);
			final ImageView iv_down =(ImageView) convertView.findViewById(R.id.iv_down);
			
			// The choose and down icons show only while the group is expanded.
			if(isExpanded){
				iv_choose.setVisibility(View.VISIBLE);
				iv_down.setVisibility(View.VISIBLE);
			}else{
				iv_choose.setVisibility(View.INVISIBLE);
				iv_down.setVisibility(View.INVISIBLE);
			}
			
			View v_divider = convertView.findViewById(R.id.v_divider);
			// The divider is hidden under the last group; with 5 groups that is position 4.
			if(groupPosition==firstList.size()-1){//最后一组时分割线不显示
				v_divider.setVisibility(View.INVISIBLE);
			}else{
				v_divider.setVisibility(View.VISIBLE);
			}
			
			System.out.println("size = "+secondList.get(groupPosition).size());
			// A group without children acts as a selectable leaf: the first click selects it with
			// first = 0, and a second click on the same group clears the selection.
			if(secondList.get(groupPosition).size()==0){
				iv_down.setVisibility(View.INVISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(checkedGroup!=groupPosition){//没选中
							System.out.println("展开");
							iv_choose.setVisibility(View.VISIBLE);
							
							checkedGroup = groupPosition;
							checkedChild = -1;
							eid = firstList.get(groupPosition).id;
							firstName = firstList.get(groupPosition).ename;
							first = 0;
							secondName="";
						}else{
							System.out.println("关闭");
							iv_choose.setVisibility(View.INVISIBLE);
							checkedGroup  = -1;
							checkedChild = -1;
							firstName ="";
							secondName="";
						}
					}
				});
			}else{
				// Groups with children turn off the clickability that a recycled row may have been
				// given, so the row itself does not take the click.
				convertView.setClickable(false);
			}
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = View.inflate(ChooseMajorActivity.this, R.layout.item_major_child, null);
			}
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
			// Every bind appends the box, so a recycled CheckBox can be listed more than once;
			// unchecking it again has no further effect.
			checkBoxs.add(cb);
			if(checkedGroup==groupPosition && childPosition==checkedChild){
				cb.setChecked(true);
			}else{
				cb.setChecked(false);
			}
			
			TextView tv = (TextView) convertView.findViewById(R.id.tv_child);
			tv.setText(secondList.get(groupPosition).get(childPosition).ename);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
}
