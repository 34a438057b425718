/*
 * Shows a paged, pull-to-refresh grid of videos for one knowledge point. getInstance stores the
 * point in the arguments, onCreateView builds or reuses the grid and reads the point back, and
 * onActivityCreated starts the first load. Pull-down resets page to 0 and pull-up increments it.
 * getData requests that page, and initAdapter replaces or appends the adapter's data depending on
 * page at response time.
 */
package com.garleria.student.ui.course.point;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.bean.KnowledgePoint;
import com.garleria.student.bean.MovieListBean;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.course.adapter.MovieLibraryAdapter;

import java.util.List;

/**
 * 该知识点视频库
 * 
 */
public class VideoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView> {

	/**
	 * Kept across view recreation so the grid, its adapter and their loaded pages survive.
	 */
	private View rootView;

	// 列表
	private PullToRefreshGridView grid_gv;
	private MovieLibraryAdapter adapter;
	private KnowledgePoint point;
	/**
	 * Sent as p; 0 means the response replaces the grid data.
	 */
	private int page=0;//分页条件
	public static VideoFragment getInstance(KnowledgePoint point) {
		Bundle bundle = new Bundle();
		VideoFragment fragment = new VideoFragment();
		fragment.setArguments(bundle);
		bundle.putSerializable("point", point);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the grid; later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_knowledge_point_detail_video, container,
					false);
			grid_gv = (PullToRefreshGridView) rootView.findViewById(R.id.grid_knowledge_point_video_gv);
			grid_gv.setOnRefreshListener(this);
			adapter=new MovieLibraryAdapter(mContext);
			grid_gv.setAdapter(adapter);
		}
		point = (KnowledgePoint) getArguments().getSerializable("point");
		// A reused rootView may still be attached to its old container, and the framework refuses
		// to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading waits until onCreateView has read point, because the URL needs point.id.
		// A recreated view keeps the adapter's loaded pages, so loading only happens when it is empty.
		if (adapter.getCount() == 0) {
			getData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		page = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		page++;
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		showLoadingDialog();
		// Example: point id 3 on page 1 adds &knowid=3&p=1 to the list URL.
		String url = UrlConstants.MOVIE_LIST+"&knowid="+point.id+"&p="+page;
		ArrayRequest<List<MovieListBean>> request = new ArrayRequest<List<MovieListBean>>(
				url, new Response.Listener<List<MovieListBean>>() {


					@Override
					public void onResponse(List<MovieListBean> users) {
						dismissLoadingDialog();
						// Ends the pull spinner even when the body is null, which leaves the grid
						// unchanged.
						grid_gv.onRefreshComplete();
						if (users != null) {
							initAdapter(users);
						}
					}

				}, new TypeToken<List<MovieListBean>>() {
				}.getType());
		queue.add(request);
		queue.start();
	}

	/**
	 * 初始化适配器
	 * 
	 * @param users
	 */
	private void initAdapter(List<MovieListBean> users) {
		// page is read when the response arrives, so it reflects the latest pull rather than
		// necessarily the one that sent this request.
		if (page == 0) {// 第一页
			adapter.addFirstPageData(users);
		} else {
			adapter.addOtherPageData(users);
		}
	}
}
