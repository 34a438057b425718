/*
 * Adapter for friend rows with a pick toggle, working in one of two modes chosen by
 * isAdapterForList. In header mode, position 0 is a search row that starts FriendSearchActivity
 * for a result with request code 1. Every friend position is then shifted by one in getItem,
 * getCount and the click handler. Toggling a row flips the friend's isNativeJoin, adjusts
 * countSelected and reports it through OnItemSelectedListener. In the other mode, picking an
 * unpicked friend also returns that friend as the "bean" result and finishes the activity; replace
 * and addFirstPageData keep countSelected in line with results and reloads.
 */
package com.garleria.student.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.Friend;
import com.garleria.student.ui.adapter.AbstBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends AbstBaseAdapter<Friend> {

	private Context context;
	private Activity activity;
	private boolean isAdapterForList;
	private OnItemSelectedListener listener;
	/**
	 * Changed by StateOnClickListener toggles, replace and a first page, and passed to the
	 * listener after a toggle or a first page.
	 */
	private int countSelected;
	
	private List<Boolean> selectedList = new ArrayList<Boolean>();
	
	/**
	 * Without a listener, toggles still change countSelected but notify nobody.
	 */
	public FriendListAdapter(Context context, Activity activity, boolean isAdapterForList) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.isAdapterForList = isAdapterForList;
	}

	public FriendListAdapter(Context context, Activity activity, boolean isAdapterForList, OnItemSelectedListener listener) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.isAdapterForList = isAdapterForList;
		this.listener = listener;
	}
	
	/**
	 * 省略第一个item
	 * 
	 */
	@Override
	public Friend getItem(int position) {
		// In header mode position 0 has no friend and returns null; for example, position 3 maps
		// to datas index 2.
		return isAdapterForList ? position != 0 ? datas.get(position-1) : null : datas
				.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header and type 1 a friend row, so a recycled header view is never handed
		// to a friend row.
		return isAdapterForList ? position == 0 ? 0 : 1 : super
				.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return isAdapterForList ? 2 : 1;
	}


	/**
	 * Both calls receive the adapter's count after the change.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(int countSelected);
		void onItemCancelSelected(int countSelected);
	}
	
	/**
	 * indexOf matches by equals. The entry is swapped in place to keep list order, and a friend
	 * not already in the list is ignored. Returns whether the friend's pick changed, which the
	 * count then follows.
	 */
	public boolean replace(Friend friend) {
		int position = datas.indexOf(friend);
		boolean changed = false;
		if (position != -1) {
			changed = datas.get(position).isNativeJoin != friend.isNativeJoin;
			if (changed) {
				countSelected += friend.isNativeJoin ? 1 : -1;
			}
			datas.remove(position);
			datas.add(position, friend);
			notifyDataSetChanged();
		}
		return changed;
	}

	/**
	 * A first page brings the friends anew and unpicked, so the count starts again.
	 */
	@Override
	public void addFirstPageData(List<Friend> list) {
		super.addFirstPageData(list);
		if (list != null && countSelected != 0) {
			countSelected = 0;
			if (listener != null) {
				listener.onItemCancelSelected(countSelected);
			}
		}
	}

	@Override
	public int getCount() {
		// Adds one row for the header; for example, 5 friends give 6 rows.
		return isAdapterForList ? super.getCount()+1 : super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isAdapterForList && position == 0) {
			// The header row is inflated anew on each call rather than reusing convertView.
			convertView = inflater.inflate(
					R.layout.item_activity_teacher_list_top, parent, false);
			EditText content_et = (EditText) convertView
					.findViewById(R.id.content_item_teacher_list_top_et);
			content_et.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = FriendSearchActivity.newIntent(new Bundle());
					activity.startActivityForResult(intent, 1);
				}
			});
		} else {
			final Friend friend = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_activity_friend_invite_list, parent, false);
				holder = new ViewHolder();
				holder.avatar_iv = (ImageView) convertView
						.findViewById(R.id.avatar_item_friend_invite_list_iv);
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.name_item_friend_invite_list_tv);
				holder.state_iv = (ImageView) convertView
						.findViewById(R.id.state_item_friend_invite_list_iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.displayImage(friend.avatarUrl, holder.avatar_iv);
			holder.name_tv.setText(friend.userName);
			holder.state_iv.setClickable(false);
			
			// Friends with isJoin set get the already-selected icon and cannot be clicked; the
			// others show a picked or an unpicked icon.
			if (friend.isJoin) {
				holder.state_iv.setImageResource(R.drawable.already_selected_icon);
				holder.state_iv.setClickable(false);
			} else if (friend.isNativeJoin) {
				holder.state_iv.setImageResource(R.drawable.selected_icon);
				holder.state_iv.setClickable(true);
			} else {
				holder.state_iv.setImageResource(R.drawable.no_selected_icon);
				holder.state_iv.setClickable(true);
			}
			
			// A new listener holding the current position is set on each bind of a toggleable row.
			// isJoin rows are left unclickable, so a listener left on a recycled view does not
			// fire from touches.
			if (!friend.isJoin) {
				holder.state_iv.setOnClickListener(new StateOnClickListener(position ,holder.state_iv));
			}
		}
		return convertView;
	}

	class StateOnClickListener implements android.view.View.OnClickListener {

		/**
		 * Adapter position, which includes the header row in header mode.
		 */
		private int position;
		private ImageView imageView;
		public StateOnClickListener(int position, ImageView imageView) {
			this.position = position;
			this.imageView = imageView;
		}

		@Override
		public void onClick(View v) {
			if (isAdapterForList) {
				// Header mode subtracts one to reach the friend; for example, position 1 is datas
				// index 0.
				if (datas.get(position -1).isNativeJoin) {
					imageView.setImageResource(R.drawable.no_selected_icon);
					datas.get(position -1).isNativeJoin = false;
					countSelected --;
					if (listener != null) {
						listener.onItemCancelSelected(countSelected);
					}
				} else {
					imageView.setImageResource(R.drawable.selected_icon);
					datas.get(position-1).isNativeJoin = true;
					countSelected ++;
					if (listener != null) {
						listener.onItemSelected(countSelected);
					}
				}
			} else {
				if (datas.get(position).isNativeJoin) {
					imageView.setImageResource(R.drawable.no_selected_icon);
					datas.get(position).isNativeJoin = false;
					countSelected --;
					if (listener != null) {
						listener.onItemCancelSelected(countSelected);
					}
				} else {
					imageView.setImageResource(R.drawable.selected_icon);
					datas.get(position).isNativeJoin = true;
					countSelected ++;
					if (listener != null) {
						listener.onItemSelected(countSelected);
					}
					
					// Only a new pick in the non-header mode returns a result: the friend goes
					// back under "bean" with RESULT_OK and the activity closes, while unpicking
					// stays on the screen.
					Intent intent = new Intent(context, FriendInvitationListActivity.class);
					intent.putExtra("bean", datas.get(position));
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}
		}
	}
	
	/**
	 * Kept in each row's tag so that recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView avatar_iv;
		TextView name_tv;
		ImageView state_iv;
	}
}
