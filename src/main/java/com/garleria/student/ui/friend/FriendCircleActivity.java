/*
 * Shows a list of friends loaded from the friend-list address, and opens the friend search screen
 * from its search button. The activity hosts one FriendListFragment. That fragment gets its
 * request address from its arguments, or later from setUrl. Each row binds one Friend and opens
 * that person's user center when tapped.
 */
package com.garleria.student.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.student.R;
import com.garleria.student.bean.Friend;
import com.garleria.student.bean.Member;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.global.UserCenterUtil;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.social.AbstListFragment;
import com.garleria.student.ui.social.SuperAbstListFragment;

import java.lang.reflect.Type;
import java.util.List;

public class FriendCircleActivity extends CustomActionBarActivity {

    /**
     * Only builds the launch intent; the caller must start it.
     */
    public static Intent getInstance(Context context) {
	return new Intent(context, FriendCircleActivity.class);
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	// The superclass handles the click first; only the search view gets extra handling here.
	switch (v.getId()) {
	case R.id.search:
	    FriendSearchActivity.startInstance(mContext);
	    break;

	default:
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_friend_circle_layout);
	findViewById(R.id.search).setOnClickListener(this);
	// The fragment is added with the unfiltered list address. The search screen reuses the same
	// fragment class with filter parameters.
	getSupportFragmentManager().beginTransaction().add(R.id.friendFragmentContainer, FriendListFragment.getInstance(UrlConstants.FRIEND_LIST)).commit();
    }

    public static class FriendListFragment extends SuperAbstListFragment<Friend> {
	/**
	 * The address is stored under the "url" argument key, so it is kept with the fragment's
	 * arguments when the fragment is recreated.
	 */
	public static AbstListFragment getInstance(String requestUrl) {
	    AbstListFragment fragment = new FriendListFragment();
	    Bundle bundle = new Bundle();
	    bundle.putString("url", requestUrl);
	    fragment.setArguments(bundle);
	    return fragment;
	}

	/**
	 * Replaces the request address, switches to pull-from-start mode and sets the list refreshing,
	 * so the list reloads from the top with the new address.
	 */
	public void setUrl(String url) {
	    requestUrl = url;
	    list_xlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    list_xlv.setRefreshing(false);
	}

	@Override
	public Type getInstanceType() {
	    // The anonymous TypeToken subclass keeps the generic List<Friend> type that erasure would
	    // drop, so the JSON can be parsed into Friend objects.
	    return new TypeToken<List<Friend>>() {
	    }.getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.view_partner, position);
	    final Friend friend = adapter.getData().get(position);
	    viewHolder.setVisibility(R.id.ll_focus, View.GONE).setVisibility(R.id.tv_manager, View.GONE).display(R.id.iv_avatar, friend.avatarUrl).setText(R.id.tv_name, friend.userName).setText(R.id.tv_content,
		    friend.content);
	    // Sex "1" shows the male icon and "0" the female icon. Anything else passes resource 0,
	    // which clears an icon left on a recycled row.
	    if (friend.sex.equals("1")) {
		viewHolder.setImage(R.id.iv_sex, R.drawable.student_detail_male);
	    } else if (friend.sex.equals("0")) {
		viewHolder.setImage(R.id.iv_sex, R.drawable.student_detail_female);
	    } else {
		viewHolder.setImage(R.id.iv_sex, 0);
	    }
	    // The listener is set again on every bind because rows are recycled, so the closure must
	    // point at this position's friend.
	    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    UserCenterUtil.startUserCenter(mContext, new Member(friend.id, friend.isTeacher));
		}
	    });
	    return viewHolder.getConvertView();
	}
    }
}
