// Stand-in for the XListView library (me.maxwin.view), which no registry serves: an XListView that also
// reports each scroll of the list, with the list's getScrollY(), to a ScrollXListView.OnScrollListener.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class ScrollXListView extends XListView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener mOnScrollListener;

	public ScrollXListView(Context context) {
		super(context);
	}

	public ScrollXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(getScrollY());
		}
	}
}
