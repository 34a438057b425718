/*
 * Shows a student's collected pictures in a pull-to-refresh grid, loaded page by page for the id
 * stored under "mid" in the arguments. onActivityCreated attaches a GalleryAdapter and loads page
 * 0. The pull callbacks reset or advance the shared page counter and then call getData. Each
 * response goes to initAdapter, which reads that same counter to decide whether to replace or
 * extend the grid, so page must be set before getData runs.
 */
package com.garleria.student.ui.usercenter.mycollection;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.bean.Image;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.course.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionPicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView> {

	private static final String TAG = "MyCollectionPicFragment";

	private static MyCollectionPicFragment fragment = null;
	private ImageView empty_iv;

	/**
	 * One static instance is reused, and each call replaces its arguments, so getData reads the
	 * studentId from the latest call.
	 */
	public static MyCollectionPicFragment getInstance(String studentId) {
		if (fragment == null) {
			fragment = new MyCollectionPicFragment();
		}
		Bundle args = new Bundle();
		args.putString("mid", studentId);
		fragment.setArguments(args);
		return fragment;
	}

	private ArrayList<Image> listTea = new ArrayList<Image>();
	/**
	 * Zero-based page index sent as the p query parameter.
	 */
	private int page = 0;

	private PullToRefreshGridView grid_gv = null;
	private GalleryAdapter adapter = null;
	private View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// rootView is inflated once and reused on later calls, so the view lookups and the refresh
		// listener are set up only the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_collection_pic, container, false);
			empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
			grid_gv = (PullToRefreshGridView) rootView.findViewById(R.id.grid_my_collection_pic_gv);
			grid_gv.setOnRefreshListener(this);
		}
		empty_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grid_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						page = 0;
						getData();
					}
				});
			}
		});

		// A reused rootView may still be attached to its old container, and Android throws if a
		// view that has a parent is added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		adapter = new GalleryAdapter(getActivity(), getActivity());
		grid_gv.setAdapter(adapter);
		page = 0;
		getData();
	}

	private void getData() {
		String studentId = getArguments().getString("mid", "");
		// An empty id or "0" sends no request, so the grid keeps its contents and the refresh
		// indicator is not completed.
		if (!TextUtils.isEmpty(studentId) && (!studentId.equals("")) && (!studentId.equals("0"))) {
			// Example: mid "42" on page 1 gives a URL ending in "&mid=42&p=1".
			ArrayRequest<ArrayList<Image>> request = new ArrayRequest<ArrayList<Image>>(UrlConstants.COLLECT_PIC + "&mid=" + studentId
					+ "&p=" + page, new Response.Listener<ArrayList<Image>>() {

				@Override
				public void onResponse(ArrayList<Image> response) {
					// The indicator is completed before the null check, so it stops even when no
					// list arrives.
					grid_gv.onRefreshComplete();
					if (response != null) {
						grid_gv.setEmptyView(empty_iv);
						initAdapter(response);
					}
				}
			}, new TypeToken<List<Image>>() {
			}.getType());
			queue.add(request);
			queue.start();
		}
	}

	private void initAdapter(ArrayList<Image> response) {
		// Page is read when the response arrives, not when the request was sent, so a pull in
		// between changes which adapter method is used.
		if (page == 0) {
			adapter.addFirstPageData(response);
		} else {
			adapter.addOtherPageData(response);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-down starts again from page 0, while pull-up moves to the next page.
		page = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		page++;
		getData();
	}
}
