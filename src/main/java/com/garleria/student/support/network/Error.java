/*
 * Volley error listener that stops an XListView's load-more and refresh indicators, each stamped
 * with the current date, when a request fails.
 */
package com.garleria.student.support.network;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.support.utils.Util;

import me.maxwin.view.XListView;

public class Error implements Response.ErrorListener {

	private XListView mListView = null;

	/**
	 * Without a list view, a failure is absorbed with no visible effect.
	 */
	public Error() {
		mListView=null;
	}
	
	public Error(XListView listview) {
		mListView = listview;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {		
		
		if (mListView != null) {
			mListView.stopLoadMore(Util.getCurrentDate());
			mListView.stopRefresh(Util.getCurrentDate());
		}
		
	}

}
