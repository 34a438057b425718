/*
 * Pull-to-refresh over a ScrollView: the subclass builds the scroll view and supplies the two edge
 * checks PullToRefreshBase uses to decide whether a drag starts a refresh.
 */
package com.garleria.lib.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.garleria.bluelibrary.R;

/**
 * Pull-to-refresh ScrollView. Children declared in XML go into the inner ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Ready only at the very top; any scroll offset blocks a start pull.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView view = getRefreshableView();
		View child = view.getChildAt(0);
		// With no content child the end counts as reached; otherwise scrollY must reach content
		// height minus view height, so 1000 px of content in a 400 px view needs 600, and content
		// shorter than the view gives a negative bound any offset meets.
		return child == null || view.getScrollY() >= child.getHeight() - view.getHeight();
	}
}
