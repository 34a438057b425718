/*
 * List adapter for GroupBean items that hands each row's view building, including the convertView
 * passed in, to one GroupIntroViewCreator made in the constructor.
 */
package com.garleria.student.ui.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garleria.student.bean.GroupBean;
import com.garleria.student.ui.adapter.AbstBaseAdapter;

public class GroupListAdapter extends AbstBaseAdapter<GroupBean>
{
	private GroupIntroViewCreator creator;
	public GroupListAdapter(Context context)
	{
		super(context);
		creator = new GroupIntroViewCreator(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return creator.createItem(datas.get(position), convertView);
	}

}
