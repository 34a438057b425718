/*
 * Implementers handle a clicked View and supply an int for the search icon.
 */
package com.garleria.student.support.bitmap.select.search;

import android.view.View;

/**
 * 
 * 对顶部栏搜索事件的回调
 * 
 */
public interface ISearch {
	public void onActionClick(View v);

	public int getSearchIconRes();
}
