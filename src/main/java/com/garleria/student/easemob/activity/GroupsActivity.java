/*
 * Lists the names of the chat groups the user has joined and opens a group chat when one is
 * tapped. onCreate builds an empty string adapter, and each onResume refills it from the group
 * manager's current list. The click handler then finds the tapped group by its position in that
 * same list. The static instance points at the live activity from onCreate until its own
 * onDestroy.
 */
package com.garleria.student.easemob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.garleria.student.R;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已加入的环信群组列表，点击进入群聊；HomeActivity在群组变化时调用onResume刷新
 */
public class GroupsActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener {

	/**
	 * Cleared in onDestroy only while it still refers to this activity, so destroying an older
	 * copy never wipes out a newer one.
	 */
	public static GroupsActivity instance = null;

	private ListView groups_lv;
	/**
	 * Holds the groups in the same order as the adapter's names, so a row position is also an
	 * index into this list.
	 */
	private List<EMGroup> groups = new ArrayList<EMGroup>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFirstTitle("群聊");
		setContentView(R.layout.activity_groups);
		instance = this;
		groups_lv = (ListView) findViewById(R.id.list_groups_lv);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		groups_lv.setAdapter(adapter);
		groups_lv.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		groups = EMGroupManager.getInstance().getAllGroups();
		adapter.clear();
		for (EMGroup group : groups) {
			adapter.add(group.getGroupName());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header rows are added to this ListView, so the position maps directly to groups; for
		// example, row 2 is groups.get(2).
		EMGroup group = groups.get(position);
		startActivity(ChatActivity.getGroupChatInstance(this, group.getGroupId(), group.getGroupName()));
	}
}
