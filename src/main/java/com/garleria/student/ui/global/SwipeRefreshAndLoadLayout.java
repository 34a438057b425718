/*
 * Adds load-more to SwipeRefreshLayout. A swipe is forwarded to the listener's onRefresh. After
 * each layout pass, every AbsListView child gets a scroll listener that calls onLoadMore once its
 * last row comes into view. The loading flag blocks further calls until setRefreshing(false)
 * clears it, so callers must call that when a load ends.
 */
package com.garleria.student.ui.global;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * A SwipeRefreshLayout that also asks for more data when its list is scrolled to the last row.
 */
public class SwipeRefreshAndLoadLayout extends SwipeRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private OnRefreshListener listener;
	/**
	 * True from the moment onLoadMore fires until the next setRefreshing(false).
	 */
	private boolean loading = false;

	public SwipeRefreshAndLoadLayout(Context context) {
		super(context);
	}

	public SwipeRefreshAndLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		this.listener = listener;
		// The platform's own listener only forwards the pull gesture; loading is left alone here.
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		if (!refreshing) {
			// The only place loading is reset.
			loading = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs on every layout pass and replaces any scroll listener the list already had.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView) {
				((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Example: first visible 15, visible 5, total 20 gives 15+5 >= 20, so it
						// triggers. An empty list (total 0) or an ongoing refresh never triggers.
						if (listener != null && !loading && !isRefreshing() && totalItemCount > 0
								&& firstVisibleItem + visibleItemCount >= totalItemCount) {
							loading = true;
							listener.onLoadMore();
						}
					}
				});
			}
		}
	}
}
