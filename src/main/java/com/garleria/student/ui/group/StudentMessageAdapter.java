/*
 * Builds each conversation row in code with no layout resource. Reused rows are found again by
 * child index, so the build order and the lookups must match. Group names come from groupsMap,
 * which is reloaded from GroupDao at construction and on every refresh. User names are looked up
 * in UserDao for each row as it is drawn.
 */
package com.garleria.student.ui.group;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.db.GroupDao;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.easemob.utils.CommonUtils;
import com.garleria.student.easemob.utils.EaseMobUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation list of the message tab: per row the avatar, the name of the user or group,
 * the last message, its time and the unread count. The group-notification conversation shows
 * its stored text. Names not cached yet are fetched in the background; their broadcast makes the
 * fragment redraw.
 */
public class StudentMessageAdapter extends ArrayAdapter<EMConversation> {

	/** Groups by EaseMob group id: GroupDao's map, which the group info fetched later joins. */
	public Map<String, GroupBean> groupsMap = new HashMap<String, GroupBean>();

	/**
	 * Example: a message at 9:05 on the 7th of March shows as "03-07 09:05".
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	public StudentMessageAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		// Loads the groups before the first getView needs them.
		loadGroups();
	}

	/** Replaces the rows with the given conversations. */
	public void refresh(List<EMConversation> list) {
		// Copied first: the list may be the one this adapter holds, which clear() empties.
		List<EMConversation> copy = list == null ? new ArrayList<EMConversation>()
				: new ArrayList<EMConversation>(list);
		// Change notifications are off while rows are cleared and re-added, so the list redraws
		// once at the end, not after each add.
		setNotifyOnChange(false);
		clear();
		for (EMConversation conversation : copy) {
			add(conversation);
		}
		// Picks up groups that GroupDao has cached since the last load.
		loadGroups();
		setNotifyOnChange(true);
		notifyDataSetChanged();
	}

	private void loadGroups() {
		Map<String, GroupBean> groups = GroupDao.getGroupList();
		// A null result keeps the previous map, which starts as an empty HashMap.
		if (groups != null) {
			groupsMap = groups;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = getContext();
		// Only rows built below are ever recycled here, so the cast and the child indexes used
		// further down hold.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = dp(10);
			row.setPadding(padding, padding, padding, padding);
			ImageView avatar = new ImageView(context);
			avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(avatar, new LinearLayout.LayoutParams(dp(44), dp(44)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(dp(10), 0, dp(10), 0);
			TextView name = new TextView(context);
			name.setTextColor(Color.BLACK);
			name.setSingleLine();
			texts.addView(name);
			TextView message = new TextView(context);
			message.setTextColor(Color.GRAY);
			message.setSingleLine();
			texts.addView(message);
			// Width 0 with weight 1 makes the text column take the space left between avatar and
			// time.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			LinearLayout right = new LinearLayout(context);
			right.setOrientation(LinearLayout.VERTICAL);
			right.setGravity(Gravity.RIGHT);
			TextView time = new TextView(context);
			time.setTextColor(Color.GRAY);
			right.addView(time);
			TextView unread = new TextView(context);
			unread.setTextColor(Color.WHITE);
			unread.setBackgroundColor(Color.RED);
			unread.setPadding(dp(4), 0, dp(4), 0);
			right.addView(unread);
			row.addView(right);
		}
		// Child order fixed by the build above: 0 avatar, 1 texts, 2 right column; texts and right
		// each hold two TextViews.
		ImageView avatar = (ImageView) row.getChildAt(0);
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		LinearLayout right = (LinearLayout) row.getChildAt(2);
		TextView name = (TextView) texts.getChildAt(0);
		TextView message = (TextView) texts.getChildAt(1);
		TextView time = (TextView) right.getChildAt(0);
		TextView unread = (TextView) right.getChildAt(1);

		EMConversation conversation = getItem(position);
		EMMessage last = conversation == null ? null : conversation.getLastMessage();
		int count = conversation == null ? 0 : conversation.getUnreadMsgCount();
		// Cleared so a recycled row never shows the previous conversation's avatar while a new one
		// loads, or when there is none.
		avatar.setImageDrawable(null);
		if (EaseMobUtils.isGroupNotification(conversation)) {
			// The row is built with one message; its count is the application's.
			count = YiKaoApplication.getGroupNotificationMsgCount();
			name.setText("群通知");
			// Text comes from the message's "content" attribute, with "" when it is absent.
			message.setText(last == null ? "" : last.getStringAttribute("content", ""));
		} else if (conversation.isGroup()) {
			GroupBean group = groupsMap.get(conversation.getUserName());
			if (group == null) {
				name.setText(conversation.getUserName());
				// Shows the raw group id for now; a later draw shows the name once the fetched
				// group is in groupsMap.
				EaseMobUtils.asyncGetGroupByGroupId(conversation.getUserName());
			} else {
				name.setText(group.groupName);
				// Without a litpic the avatar stays blank.
				if (group.litpic != null) {
					YiKaoApplication.getImageLoaderInstance().displayImage(group.litpic.pic, avatar);
				}
			}
			message.setText(last == null ? "" : CommonUtils.getMessageDigest(last, context));
		} else {
			User user = UserDao.getUserList().get(conversation.getUserName());
			if (user == null) {
				name.setText(conversation.getUserName());
				// Same fallback as for groups: the EaseMob user name shows until the user is
				// cached.
				EaseMobUtils.asyncGetUserByEMUserName(conversation.getUserName());
			} else {
				name.setText(user.userName);
				YiKaoApplication.getImageLoaderInstance().displayImage(user.avatarUrl, avatar);
			}
			message.setText(last == null ? "" : CommonUtils.getMessageDigest(last, context));
		}
		// getMsgTime is passed to Date as epoch milliseconds.
		time.setText(last == null ? "" : format.format(new Date(last.getMsgTime())));
		unread.setText(String.valueOf(count));
		// A count of 0 hides the badge completely.
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return row;
	}

	/**
	 * Truncates toward zero: at density 1.5, dp(10) is 15 px and dp(44) is 66 px.
	 */
	private int dp(int value) {
		return (int) (value * getContext().getResources().getDisplayMetrics().density);
	}
}
