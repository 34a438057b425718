// Stand-in for the XListView library (me.maxwin.view), which no registry serves: a ListView with a
// pull-down-to-refresh header and a load-more footer, both built in code. Both start disabled;
// setPullRefreshEnable/setPullLoadEnable turn them on with their listener.
package me.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final float PULL_RATIO = 1.8f;

	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;

	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private int mPullUpDistance;

	private IXListViewRefreshListener mRefreshListener;
	private IXListViewLoadMore mLoadMoreListener;
	private AbsListView.OnScrollListener mScrollListener;

	private boolean mEnablePullRefresh;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	private float mLastY = -1;
	private float mPulledUp;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = dp(60);
		mPullUpDistance = dp(50);

		// The header holds only a hint and a time line. The XListView library's header also has an
		// arrow image and a progress bar, so nothing here turns or spins while pulling or
		// refreshing.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = newText(context, "下拉刷新");
		mHeaderTime = newText(context, "");
		mHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHint = newText(context, "查看更多");
		mFooterHint.setMinHeight(dp(48));
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		super.setOnScrollListener(this);
		disablePullRefreash();
		disablePullLoad();
	}

	private TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.DKGRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Turns pull-down refresh on; listener is told on a pull past the header or on startRefresh(). */
	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mEnablePullRefresh = true;
		mRefreshListener = listener;
		mHeaderContent.setVisibility(View.VISIBLE);
	}

	public void disablePullRefreash() {
		mEnablePullRefresh = false;
		mHeaderContent.setVisibility(View.INVISIBLE);
		setHeaderVisibleHeight(0);
	}

	/** Shows the load-more footer; listener is told on a click on it or a pull up at the end. */
	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mEnablePullLoad = true;
		mLoadMoreListener = listener;
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(View.VISIBLE);
	}

	public void disablePullLoad() {
		mEnablePullLoad = false;
		mPullLoading = false;
		mFooterHint.setVisibility(View.GONE);
	}

	/** Keeps the header closed when the list first shows. */
	public void NotRefreshAtBegin() {
		mPullRefreshing = false;
		setHeaderVisibleHeight(0);
	}

	/** Shows the header as refreshing and calls onRefresh at once. */
	public void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		setHeaderVisibleHeight(mEnablePullRefresh ? mHeaderHeight : 0);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderVisibleHeight(0);
		}
	}

	/** Ends the refresh and shows time as the last update time. */
	public void stopRefresh(String time) {
		stopRefresh();
		if (time != null) {
			mHeaderTime.setText("最后更新: " + time);
			mHeaderTime.setVisibility(View.VISIBLE);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	/** Ends the load and shows msg in the footer. */
	public void stopLoadMore(String msg) {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(msg != null ? msg : "查看更多");
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * The header's height changes at once here and on release, whereas the XListView library
	 * scrolls it back to its resting height with a Scroller animation.
	 */
	private void setHeaderVisibleHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / PULL_RATIO));
				mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPulledUp -= deltaY;
			}
			break;
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (mPulledUp > mPullUpDistance && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			mPulledUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
