/*
 * Keeps a horizontally scrolling row of TextView tabs inside one LinearLayout and draws the
 * indicator, underline and dividers itself in onDraw. With a pager attached, PageListener updates
 * currentPosition and currentPositionOffset from page scrolls. It also scrolls the strip so the
 * active tab sits scrollOffset from the left edge, and forwards each event to the delegate
 * listener. Without a pager, tab clicks go through scrollToPosition and then the Callback.
 * updateTabStyles re-applies padding, background, width rules and text colours to all tabs, and
 * runs after every rebuild and every tab-style setter.
 */
package com.garleria.student.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.bluelibrary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of text tabs with an indicator under the selected one. The tabs come either from a
 * ViewPager's page titles (setViewPager) or from addTextTab + notifyDataSetChangedNoAdapter; in
 * the second case a click selects the tab and goes to the Callback.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public interface Callback {
		void onItemClick(View v, int position);
	}

	/**
	 * The only child of this scroll view; child index equals tab position for every tab.
	 */
	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private Callback callback;
	private final List<String> textTabs = new ArrayList<String>();

	/**
	 * Index of the tab the indicator starts from. During a swipe, currentPositionOffset (0 to 1)
	 * places the indicator between this tab and the next.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	private final Paint rectPaint;
	private final Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private boolean shouldExpand = false;
	/**
	 * Distance in pixels from the left edge at which the active tab is kept after scrolling: 52dp
	 * unless the layout sets pstsScrollOffset.
	 */
	private int scrollOffset;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int dividerWidth;
	private int tabTextSize;
	private int tabTextColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;
	/**
	 * Last x given to scrollTo, so scrollToChild can skip calls that would not move the strip.
	 */
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport makes the container at least as wide as the strip, so weighted tabs
		// spread over the full width when they fit.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; this turns it on so the indicator and lines get
		// drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Pixel defaults for this screen, each replaced below by its attribute when the layout
		// sets one. Text size uses sp, so it follows the user's font scale.
		android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		// The TypedArray is recycled once every attribute has been read.
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Tabs are built from the adapter's count and titles, so the adapter must be set on the
		// pager before this call.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Adding a listener keeps the pager's other listeners. Events are also passed on to the
		// delegate from setOnPageChangeListener.
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Tabs shown without a ViewPager; notifyDataSetChangedNoAdapter builds them. */
	public void addTextTab(String... titles) {
		// Titles pile up across calls, since nothing here clears textTabs; a later rebuild
		// includes every title added before.
		textTabs.addAll(Arrays.asList(titles));
	}

	/** Rebuilds the tabs from the pager adapter's page titles. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// Requires setViewPager to have run, because the pager is read without a null check.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A null page title becomes an empty tab label.
			addTab(i, title == null ? "" : title.toString());
		}
		// The highlight follows the pager's current page at once, without waiting for a page
		// event.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	/** Rebuilds the tabs from the titles given to addTextTab. */
	public void notifyDataSetChangedNoAdapter() {
		tabsContainer.removeAllViews();
		for (int i = 0; i < textTabs.size(); i++) {
			addTab(i, textTabs.get(i));
		}
		// currentPosition is kept across this rebuild, so an earlier selection stays highlighted
		// while it is in range.
		updateTabStyles();
	}

	/** Selects a tab and scrolls it into view, without calling the callback. */
	public void scrollToPosition(int position) {
		// Positions out of range, including any position on an empty strip, are ignored.
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		currentPosition = position;
		currentPositionOffset = 0f;
		scrollToChild(position, 0);
		updateTabStyles();
		invalidate();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a pager, a click only changes the page; the highlight then arrives through
				// onPageSelected, and the Callback is not called.
				if (pager != null) {
					pager.setCurrentItem(position);
				} else {
					scrollToPosition(position);
					if (callback != null) {
						callback.onItemClick(v, position);
					}
				}
			}
		});
		// With shouldExpand each tab gets zero width and weight 1, so the tabs share the width
		// equally; otherwise each tab is as wide as its text plus padding.
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Inserting at position keeps child index equal to tab position, since tabs are added in
		// order.
		tabsContainer.addView(tab, position, lp);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			v.setBackgroundResource(tabBackgroundResId);
			v.setPadding(tabPadding, 0, tabPadding, 0);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
			int width = shouldExpand ? 0 : LayoutParams.WRAP_CONTENT;
			float weight = shouldExpand ? 1.0f : 0f;
			// only a change asks for a new layout: selecting a tab from a scroll callback must not start another pass
			if (lp.width != width || lp.weight != weight) {
				lp.width = width;
				lp.weight = weight;
				v.setLayoutParams(lp);
			}
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				// Only the tab at currentPosition gets selectedTextColor; every other tab gets
				// tabTextColor.
				tab.setTextColor(i == currentPosition ? selectedTextColor : tabTextColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// Target is the tab's left edge plus the swipe offset, minus scrollOffset below. For
		// example, left 300, offset 100 and scrollOffset 156 give 244.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab at rest is not shifted, so the strip rests at its start.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		// An unchanged target skips scrollTo, which happens on many frames of a swipe.
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		// In the layout editor, or with no tabs, there is no tab to place the indicator under.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		// Clamped because currentPosition can outlast a rebuild that left fewer tabs.
		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend between the two tabs' edges. With offset 0.25 and left edges 100 and
			// 300, the result is 0.25·300 + 0.75·100 = 150.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		// The underline is drawn after the indicator, so it paints over the indicator's lowest
		// pixels.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		dividerPaint.setColor(dividerColor);
		// One divider per gap between tabs, so none follows the last tab; each is inset
		// dividerPadding from top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Guards against a scroll event for a position the tabs have not been rebuilt to
			// include yet.
			if (position < tabsContainer.getChildCount()) {
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			// Redraws the indicator at its new blend on each scroll frame.
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When the swipe settles, the strip snaps to the current page's tab with no
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// Resetting the offset makes onDraw put the indicator exactly under the new tab.
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	/**
	 * Colour and height setters affect only onDraw, so a redraw is enough; the setters that change
	 * tab views go through updateTabStyles instead.
	 */
	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		this.selectedTextColor = color;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}
}
