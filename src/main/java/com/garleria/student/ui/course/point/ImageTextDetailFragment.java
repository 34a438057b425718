/*
 * Shows a knowledge point's detail page in a full-size WebView, loading a URL built from the
 * point's id. getInstance stores the point in the arguments Bundle, onCreateView reads it back and
 * onViewCreated loads the page, so the fragment must come from getInstance before it is shown.
 */
package com.garleria.student.ui.course.point;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garleria.student.bean.KnowledgePoint;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;

/**
 * 知识具体,h5页面
 * 
 */
public class ImageTextDetailFragment extends BaseFragment {
	
	/**
	 * getInstance overwrites these static references on every call, so they hold only the newest
	 * instance and its Bundle.
	 */
	public static ImageTextDetailFragment fragment=null;
	private static Bundle bundle;
	private WebView webView;
	private KnowledgePoint point;

	public static ImageTextDetailFragment getInstance(KnowledgePoint point) {
		bundle = new Bundle();
		fragment=new ImageTextDetailFragment();
		fragment.setArguments(bundle);
		// The point is put after setArguments; this still works because the same Bundle object is
		// attached.
		bundle.putSerializable("point", point);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The WebView is built once per fragment instance and reused when the view is recreated.
		if (webView == null) {
			webView = new WebView(mContext);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		point = (KnowledgePoint) getArguments().getSerializable("point");
		return webView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Example: a point with id 7 loads the detail URL followed by &id=7.
		String url = UrlConstants.KNOWLEDGE_DETAIL+"&id="+point.id;
		webView.loadUrl(url);
	}
}
