package com.garleria.student.ui.ask.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * Base item-click listener of the message lists. It keeps the context; subclasses open the
 * clicked message after calling super.
 */
public abstract class MessageOnItemClickListener implements AdapterView.OnItemClickListener {

	protected Context mContext;

	public MessageOnItemClickListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
