// Stand-in for the PinnedHeaderListView library (za.co.immedia.pinnedheaderlistview), which no registry
// serves: a list adapter over sections, each a header row followed by its item rows. Subclasses give
// the sections; the flat ListView positions are worked out here.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	/** The section that flat position belongs to, or -1 when it is past the end. */
	public final int getSectionForPosition(int position) {
		for (int s = 0; s < getSectionCount(); s++) {
			int size = getCountForSection(s) + 1;
			if (position < size) {
				return s;
			}
			position -= size;
		}
		return -1;
	}

	/** The index within its section of the item at flat position; -1 for a section header. */
	public final int getPositionInSectionForPosition(int position) {
		for (int s = 0; s < getSectionCount(); s++) {
			int size = getCountForSection(s) + 1;
			if (position < size) {
				return position - 1;
			}
			position -= size;
		}
		return -1;
	}

	public final boolean isSectionHeader(int position) {
		return getSectionForPosition(position) >= 0 && getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		return isSectionHeader(position) ? null : getItem(section, getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		return isSectionHeader(position) ? section : getItemId(section, getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
