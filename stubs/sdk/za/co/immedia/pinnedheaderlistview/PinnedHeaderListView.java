// Stand-in for the PinnedHeaderListView library (za.co.immedia.pinnedheaderlistview), which no registry
// serves: a ListView showing a SectionedBaseAdapter, with the current section's header pinned on top
// and clicks reported by section and position.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	/** Click listener told of a section header click or of an item by its section and position in it. */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			SectionedBaseAdapter adapter = sectionedAdapter(adapterView, rawPosition);
			if (adapter == null) {
				return;
			}
			int position = rawPosition - ((ListView) adapterView).getHeaderViewsCount();
			int section = adapter.getSectionForPosition(position);
			int inSection = adapter.getPositionInSectionForPosition(position);
			if (inSection == -1) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, inSection, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	private SectionedBaseAdapter mAdapter;
	private View mPinnedHeader;
	private int mPinnedSection = -1;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		mPinnedHeader = null;
		mPinnedSection = -1;
		super.setAdapter(adapter);
	}

	private static SectionedBaseAdapter sectionedAdapter(AdapterView<?> adapterView, int rawPosition) {
		if (adapterView instanceof PinnedHeaderListView) {
			return ((PinnedHeaderListView) adapterView).mAdapter;
		}
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0) {
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		if (section < 0) {
			return;
		}
		if (section != mPinnedSection || mPinnedHeader == null) {
			mPinnedHeader = mAdapter.getSectionHeaderView(section, section == mPinnedSection ? mPinnedHeader : null, this);
			mPinnedSection = section;
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mPinnedHeader.measure(widthSpec, heightSpec);
			mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());
		}
		// The next section's header pushes the pinned one up as it arrives.
		int offset = 0;
		if (first + 1 < mAdapter.getCount() && mAdapter.isSectionHeader(first + 1) && getChildAt(1) != null) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < mPinnedHeader.getMeasuredHeight()) {
				offset = nextTop - mPinnedHeader.getMeasuredHeight();
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		mPinnedHeader.draw(canvas);
		canvas.restore();
	}
}
