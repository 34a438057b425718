package com.garleria.lib.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.garleria.bluelibrary.R;

/**
 * Pull-to-refresh GridView. XML attributes of the tag (numColumns, spacing, ...) go to the inner
 * GridView too.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(R.id.gridview);
		return gridView;
	}
}
