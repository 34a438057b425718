/*
 * Wraps a subclass-built view in a vertical LinearLayout between two LoadingLayout rows and turns
 * a vertical drag past the view's start or end into a refresh. The constructor reads the XML mode
 * and colours, nests the view in a FrameLayout wrapper and hides both rows. onInterceptTouchEvent
 * decides when a drag belongs to this layout. onTouchEvent and pullEvent then grow the header or
 * footer and move mState through pull and release, and on lift startRefreshing shows the loading
 * row and calls the listener that is set. The caller ends a refresh with onRefreshComplete, and
 * mCurrentMode, shared by all these methods, picks which row and which listener callback is used.
 */
package com.garleria.lib.ptr;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.bluelibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. Pulling the
 * refreshable view past its start (or end) and releasing starts a refresh and calls the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Modes set which pulls are allowed; showStart and showEnd are false for DISABLED and
	 * MANUAL_REFRESH_ONLY, so those modes turn off touch pulls while setRefreshing still works.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		/**
		 * Maps the ptrMode XML integer to a mode: 0, 2, 3 and 4 map to their modes, and any other
		 * value, 1 included, gives PULL_FROM_START.
		 */
		static Mode mapIntToValue(int value) {
			switch (value) {
			case 0x0: return DISABLED;
			case 0x2: return PULL_FROM_END;
			case 0x3: return BOTH;
			case 0x4: return MANUAL_REFRESH_ONLY;
			default: return PULL_FROM_START;
			}
		}

		boolean showStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Direction-aware listener: startRefreshing calls onPullDownToRefresh for a refresh from the
	 * start and onPullUpToRefresh for one from the end.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * RESET when idle, PULL while dragged short of the row's full height, RELEASE once past it so
	 * lifting refreshes, REFRESHING until onRefreshComplete.
	 */
	private static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;
	/**
	 * Finger travel is divided by this, so the row grows at half the finger's speed: a 120 px drag
	 * gives a 60 px row.
	 */
	private static final float FRICTION = 2.0f;

	/**
	 * mMode is the allowed set; mCurrentMode is the single direction the current or next refresh
	 * uses, set by setMode, a drag, setRefreshing or setCurrentMode.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private int mState = STATE_RESET;
	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout, mFooterLayout;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private final int mTouchSlop;
	/**
	 * mInitialY is where the gesture went down and mLastY the latest finger position; their
	 * difference is the pull distance.
	 */
	private float mInitialY, mLastY;
	private boolean mIsBeingDragged;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			// The fallback 1 is not reached because hasValue is checked first; without the
			// attribute mMode keeps its PULL_FROM_START default.
			mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
		}
		// Every mode except PULL_FROM_END, BOTH included, starts with the start as its direction.
		mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		// Called from this constructor, before the subclass's own field initialisers have run, so
		// createRefreshableView must not depend on subclass fields.
		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			mHeaderLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
			// The footer takes the header background attribute as well; both rows look alike.
			mFooterLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
		}
		if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			int color = a.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, 0xff000000);
			mHeaderLayout.setTextColor(color);
			mFooterLayout.setTextColor(color);
		}
		if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
			mRefreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground));
		}
		a.recycle();
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// super.addView skips this class's override, which sends children into the refreshable
		// view; -1 appends, giving header, wrapper, footer in that order.
		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the wrapper take all the space the header and footer leave.
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1.0f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Both rows start hidden; pullEvent or startRefreshing shows one, and reset hides both
		// again.
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	/** Builds the view that is pulled. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	/** Children declared in XML go into the refreshable view when it is a ViewGroup. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// XML inflation calls addView for each declared child, so a ScrollView gets its content
		// through here.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final Mode getMode() {
		return mMode;
	}

	/**
	 * For BOTH, DISABLED or MANUAL_REFRESH_ONLY neither branch runs and mCurrentMode keeps its
	 * last direction.
	 */
	public final void setMode(Mode mode) {
		mMode = mode;
		if (mode.showStart() && !mode.showEnd()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (mode.showEnd() && !mode.showStart()) {
			mCurrentMode = Mode.PULL_FROM_END;
		}
	}

	/** Sets the direction the next refresh reports (onPullDownToRefresh or onPullUpToRefresh). */
	public final void setCurrentMode(Mode mode) {
		mCurrentMode = mode;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/**
	 * Setting one kind of listener clears the other, so a refresh calls at most one of them.
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Drops both refresh listeners: later pulls and setRefreshing calls notify nobody. */
	public final void clearRefreshListener() {
		mOnRefreshListener = null;
		mOnRefreshListener2 = null;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Shows the current mode's loading layout and calls the listener, unless already refreshing. */
	public final void setRefreshing(boolean doScroll) {
		// This guard makes repeated calls harmless: the listener fires once per refresh.
		if (isRefreshing()) {
			return;
		}
		// Any direction other than PULL_FROM_END, such as BOTH from setCurrentMode, becomes
		// PULL_FROM_START so startRefreshing uses the header.
		if (mCurrentMode != Mode.PULL_FROM_END) {
			mCurrentMode = Mode.PULL_FROM_START;
		}
		startRefreshing();
	}

	/** Starts a refresh from the start, as a pull down would. */
	public final void startPullToRefreshing() {
		setCurrentMode(Mode.PULL_FROM_START);
		setRefreshing(true);
	}

	public final void onRefreshComplete() {
		// During a drag the state is PULL or RELEASE, not REFRESHING, so a call then leaves the
		// pulled row alone.
		if (isRefreshing()) {
			reset();
		}
	}

	/**
	 * Returns the labels of the start layout, the end layout or both, as the flags ask.
	 */
	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// Each call builds a new proxy over the live header and footer, so labels set through it
		// change those rows directly.
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.layouts.add(mHeaderLayout);
		}
		if (includeEnd) {
			proxy.layouts.add(mFooterLayout);
		}
		return proxy;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	private void startRefreshing() {
		// The state is set first, so isRefreshing is already true inside the listener and both
		// touch handlers ignore events until reset.
		mState = STATE_REFRESHING;
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
		layout.refreshing();
		// WRAP_CONTENT replaces the drag height pullEvent set, so the row shows at its natural
		// size while loading.
		setLayoutHeight(layout, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setVisibility(View.VISIBLE);
		// The plain listener gets no direction; the two-method listener is told the direction by
		// mCurrentMode.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void reset() {
		// Hides both rows and puts each back to its pull label so the next pull starts from the
		// idle look.
		mState = STATE_RESET;
		mIsBeingDragged = false;
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	private static void setLayoutHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A view with no layout params yet is left untouched.
		if (lp != null) {
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}

	/**
	 * False for DISABLED and MANUAL_REFRESH_ONLY; both touch handlers then let every event pass.
	 */
	private boolean isPullEnabled() {
		return mMode.showStart() || mMode.showEnd();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// No interception while refreshing, so the child scrolls normally under the loading row.
		if (!isPullEnabled() || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down only records the start point; the decision waits for a move past the touch
			// slop.
			mInitialY = mLastY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not the previous move, so a slow drag still adds up
			// past the slop.
			float dy = event.getY() - mInitialY;
			if (Math.abs(dy) > mTouchSlop) {
				// A downward drag needs the view at its start and an upward one at its end; a drag
				// that fits neither stays with the child.
				if (dy > 0 && mMode.showStart() && isReadyForPullStart()) {
					mCurrentMode = Mode.PULL_FROM_START;
					mIsBeingDragged = true;
				} else if (dy < 0 && mMode.showEnd() && isReadyForPullEnd()) {
					mCurrentMode = Mode.PULL_FROM_END;
					mIsBeingDragged = true;
				}
			}
			break;
		default:
			// Up, cancel and any other action drop a pending drag decision.
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child, so the later events arrive
		// at onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullEnabled() || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		// Returning true on down keeps the gesture here when no child took it, such as over an
		// empty area.
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getY();
			// When the gesture reached this view without interception, the same slop and edge test
			// runs here.
			if (!mIsBeingDragged) {
				onInterceptTouchEvent(event);
			}
			if (mIsBeingDragged) {
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Released past the full height starts a refresh; released short of it just hides
				// the row.
				if (mState == STATE_RELEASE) {
					startRefreshing();
				} else {
					reset();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/** Grows the pulled layout with the finger; past its full height a release refreshes. */
	private void pullEvent() {
		boolean start = mCurrentMode == Mode.PULL_FROM_START;
		LoadingLayout layout = start ? mHeaderLayout : mFooterLayout;
		// Pull distance in the active direction, clamped at 0 and divided by FRICTION: down at y
		// 100 and finger at 220 gives 60 px for a start pull, and an end pull counts upward travel
		// instead.
		int distance = Math.round(Math.max(0, start ? mLastY - mInitialY : mInitialY - mLastY) / FRICTION);
		layout.setVisibility(View.VISIBLE);
		// Measured with an unspecified height, so full is the row's natural height whatever height
		// an earlier pull set.
		layout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// At least 1 so a layout measuring 0 still has a threshold.
		int full = Math.max(1, layout.getMeasuredHeight());
		// The row follows the drag up to twice its full height: with full 80, distance 60 gives a
		// 60 px row in PULL, 100 gives 100 in RELEASE, and 200 is capped at 160.
		setLayoutHeight(layout, Math.min(distance, full * 2));
		if (distance >= full) {
			mState = STATE_RELEASE;
			layout.releaseToRefresh();
		} else {
			mState = STATE_PULL;
			layout.pullToRefresh();
		}
	}

	/** The labels of one or both loading layouts. */
	public static class LoadingLayoutProxy {
		/**
		 * Package-visible so getLoadingLayoutProxy can fill it; it may hold none, one or both
		 * layouts.
		 */
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout l : layouts) l.setLastUpdatedLabel(label);
		}

		public void setPullLabel(CharSequence label) {
			// Only stores the label; it appears at that layout's next reset or pull.
			for (LoadingLayout l : layouts) l.mPullLabel = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			for (LoadingLayout l : layouts) l.mRefreshingLabel = label;
		}

		public void setReleaseLabel(CharSequence label) {
			for (LoadingLayout l : layouts) l.mReleaseLabel = label;
		}
	}

	/** Header or footer inflated from the library's vertical header layout. */
	static class LoadingLayout extends FrameLayout {
		/**
		 * Any of these views may be missing from the inflated layout, so each use checks for null.
		 */
		private final TextView mHeaderText;
		private final TextView mSubHeaderText;
		private final ProgressBar mProgress;
		private final View mImage;
		CharSequence mPullLabel, mRefreshingLabel, mReleaseLabel;

		LoadingLayout(Context context, boolean start) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.ptr_pull_to_refresh_header_vertical, this);
			mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
			mImage = findViewById(R.id.pull_to_refresh_image);
			// start picks the header wording; the footer gets the from-bottom strings.
			if (start) {
				mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
				mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
				mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			} else {
				mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
				mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
				mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			}
			// Starts in the pull look: pull label, image shown, progress hidden.
			reset();
		}

		void setTextColor(int color) {
			if (mHeaderText != null) mHeaderText.setTextColor(color);
			if (mSubHeaderText != null) mSubHeaderText.setTextColor(color);
		}

		void setLastUpdatedLabel(CharSequence label) {
			if (mSubHeaderText != null) {
				mSubHeaderText.setText(label);
				// A null or empty label hides the sub text so it takes no room.
				mSubHeaderText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
			}
		}

		/**
		 * refreshing shows the progress bar and hides the image; otherwise the reverse.
		 */
		private void show(CharSequence label, boolean refreshing) {
			if (mHeaderText != null) mHeaderText.setText(label);
			if (mProgress != null) mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			if (mImage != null) mImage.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		}

		void reset() {
			show(mPullLabel, false);
		}

		void pullToRefresh() {
			show(mPullLabel, false);
		}

		void releaseToRefresh() {
			show(mReleaseLabel, false);
		}

		void refreshing() {
			show(mRefreshingLabel, true);
		}
	}
}
