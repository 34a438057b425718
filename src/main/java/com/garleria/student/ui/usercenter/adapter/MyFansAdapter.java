/*
 * Shows a list of users, each row with an avatar, name, fan count and a follow toggle driven by
 * the user's isFocus code: 1 shows "已关注", 2 shows "关注", and 3 shows no text. Pages are loaded with
 * addFirstPageData and addOtherPageData. Tapping the toggle builds a follow or unfollow URL and
 * sends it through the shared request queue with focus. On a successful response the same User
 * object's isFocus is switched and the list is refreshed, so the row rebinds with its new text.
 */
package com.garleria.student.ui.usercenter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.lib.volley.RequestQueue;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.User;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.global.listener.LargeImageOnClickListener;
import com.garleria.student.ui.setting.LoginUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFansAdapter extends BaseAdapter {
	private Context context = null;
	private List<User> list = null;
	private ViewHolder holder;
	/**
	 * Holds the user of the row being bound; click listeners get their own User reference and do
	 * not read this field.
	 */
	private User user;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private final static String TAG = "MyFansAdapter";

	public MyFansAdapter(Context context) {
		this.context = context;
		list = new ArrayList<User>();
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		queue = YiKaoApplication.getQueueInstance();
	}

	/** 添加第一页数据 */
	public void addFirstPageData(List<User> list) {
		// The page must not be null, because addAll is called on it directly.
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/** 添加非第一页数据 */
	public void addOtherPageData(List<User> list) {
		// An empty later page skips both the append and the refresh; the page must not be null.
		if (!list.isEmpty()) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list.get(position) == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		user = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_activity_my_focus, parent, false);
			holder.avatar_iv = (ImageView) convertView
					.findViewById(R.id.avatar_item_my_focus_iv);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.name_item_my_focus_tv);
			holder.fans_count_tv = (TextView) convertView
					.findViewById(R.id.fans_item_my_focus_tv);
			holder.focus_tv = (TextView) convertView
					.findViewById(R.id.focus_item_my_focus_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 一开始设置为可见 */
		holder.focus_tv.setVisibility(View.VISIBLE);
		holder.focus_tv.setText("");
		imageLoader.displayImage(user.avatarUrl, holder.avatar_iv);
		holder.name_tv.setText(user.userName);
		holder.fans_count_tv.setText(user.fansCount + "粉丝");
		switch (user.isFocus) {
		case 1:
			holder.focus_tv.setText("已关注");
			break;
		case 2:
			holder.focus_tv.setText("关注");
			break;
		case 3:
			holder.focus_tv.setText("");
			break;
		default:
			break;
		}
		// Both listeners are replaced on every bind, so a recycled row's taps act on the user it
		// now shows.
		holder.avatar_iv.setOnClickListener(new LargeImageOnClickListener(
				context, user.avatarUrl));
		holder.focus_tv.setOnClickListener(new FocusOnClickListener(user,
				holder.focus_tv));
		return convertView;
	}

	class FocusOnClickListener implements View.OnClickListener {
		private User user;
		private TextView focusView;

		public FocusOnClickListener(User user, TextView tv) {
			this.user = user;
			this.focusView = tv;
		}

		@Override
		public void onClick(View v) {
			Log.i(TAG, "user id = " + user.id);
			Log.i(TAG, "user isFocus = " + user.isFocus);
			// Code 1 sends DEL_FOCUS with index 1 and code 2 sends ADD_FOCUS with index 0. For
			// example, a target user with id 7 gives the URL ADD_FOCUS + "&id=" + the current
			// user's id + "&mid=7". Code 3 only hides the toggle.
			switch (user.isFocus) {
			case 1:
				focus(UrlConstants.DEL_FOCUS + "&id="
						+ YiKaoApplication.getUserId_2() + "&mid=" + user.id,
						1, focusView, user);
				break;
			case 2:
				focus(UrlConstants.ADD_FOCUS + "&id="
						+ YiKaoApplication.getUserId_2() + "&mid=" + user.id,
						0, focusView, user);
				break;
			case 3:
				focusView.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}

	class ViewHolder {
		private ImageView avatar_iv;
		private TextView name_tv;
		private TextView fans_count_tv;
		private TextView focus_tv;
	}

	/**
	 * 关注个人
	 * @param index
	 *            0表示关注
	 */
	private void focus(String url, final int index, final TextView view,
			final User user) {
		// Nothing is sent when the user is not logged in.
		if (Util.isLogin(context)) {
			// Method 0 is GET in Volley's numbering, the URL carries all the parameters, and the
			// error listener is null.
			JsonObjectRequest request = new JsonObjectRequest(0,
					url, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject result) {
							if (result != null) {
								// An ecode of -5 resets the login state. A true success flag
								// switches the state, and any other response leaves the row
								// unchanged.
								if (result.optInt("ecode") == -5) {
									LoginUtil.initLoginState(context);
								} else if (result.optBoolean("success")) {
									// Index 0 means a follow was just added, so the code becomes
									// 1; otherwise the unfollow sets it to 2 and shows a toast.
									if (0 == index) {
										view.setText("已关注");
										user.isFocus = 1;
									} else {
										Toast.makeText(context, "取消关注",
												Toast.LENGTH_SHORT).show();
										view.setText("关注");
										user.isFocus = 2;
									}
									// The refresh rebinds rows from the changed User, so the text
									// matches isFocus even if this TextView has been recycled for
									// another user.
									MyFansAdapter.this.notifyDataSetChanged();
								}
							}
						}
					}, null);
			queue.add(request);
			// start is called after each add.
			queue.start();
		}
	}

}
