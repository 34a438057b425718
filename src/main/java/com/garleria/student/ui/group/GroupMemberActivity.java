/*
 * Shows the members of a chat group in a pull-to-refresh grid, loads them from a paged HTTP
 * endpoint, and lets the group owner remove members. onCreate takes the group id from the "url"
 * extra and looks the group up in the chat SDK's local cache. If the group isn't cached, a
 * background thread fetches it and posts to UIHandler, so init runs on the main thread. init works
 * out ownership and starts the load; onResponse parses members into the adapter as a first or
 * later page. A broadcast receiver, registered from onResume to onPause, can start a refresh.
 */
package com.garleria.student.ui.group;

import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupMember;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class GroupMemberActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

	protected Serializable serializable;
	/**
	 * Zero-based page index sent as "p"; pull-down resets it to 0 and pull-up increments it, and
	 * initAdapter replaces the data on page 0 and appends otherwise.
	 */
	protected int page = 0;
	protected ImageView empty_iv;
	protected PullToRefreshGridView grid_gv;
	protected String requestUrl;
	/**
	 * Reassigned in getData each time the loading drawable is set, so the response callbacks stop
	 * whichever animation is current.
	 */
	AnimationDrawable rocketAnimation;
	private AbstBaseAdapter<GroupMember> adapter;
	private BitmapUtils bitmapUtils;
	private BroadcastReceiver receiver;
	private List<GroupMember> list;
	private String groupId;
	private UIHandler handler;
	/**
	 * Set to true only in init, when the current chat user is the group owner; getView uses it to
	 * show delete buttons.
	 */
	private boolean isOwner;
	/**
	 * Starts empty so the owner.equals check in getView works before init sets a real owner.
	 */
	private String owner = "";
	/**
	 * Written by the background fetch thread and read on the main thread after UIHandler receives
	 * its message.
	 */
	private EMGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_base_grid_list);
		setFirstTitle(getIntent().getStringExtra("title"));
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_top);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_top);
		empty_iv = (ImageView) this.findViewById(R.id.empty_kao_iv);
		grid_gv = (PullToRefreshGridView) this.findViewById(R.id.grid_base_grid_list_gv);
		grid_gv.setEmptyView(empty_iv);
		adapter = new CampusAdapter(mContext);
		grid_gv.setAdapter(adapter);
		grid_gv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, true, true));
		// Animates grid changes such as a row disappearing after a member is removed.
		grid_gv.getRefreshableView().setLayoutTransition(new LayoutTransition());

		empty_iv.setImageResource(R.drawable.loading_animation);
		rocketAnimation = (AnimationDrawable) empty_iv.getDrawable();
		rocketAnimation.start();
		grid_gv.setOnRefreshListener(this);
		grid_gv.setOnItemClickListener(this);
		grid_gv.getRefreshableView().setOnItemLongClickListener(this);
		grid_gv.getRefreshableView().setNumColumns(getnumColumns());
		empty_iv.setOnClickListener(this);
		requestUrl = getIntent().getStringExtra("url");

		handler = new UIHandler();
		// Skips the 8 characters of "groupid=", so a URL ending "&groupid=42" yields "42";
		// everything up to the end of the string is taken, so groupid must be the last parameter.
		groupId = requestUrl.substring(requestUrl.indexOf("groupid") + 8);
		LogUtils.showDebugLog("start to getGroup, groupId=" + groupId);
		group = EMGroupManager.getInstance().getGroup(groupId);
		LogUtils.showDebugLog("finished getGroup, groupId=" + groupId + ", group=" + group);

		// The server lookup is a network call, so it runs off the main thread.
		if (group == null) {
			new Thread(new Runnable() {
				public void run() {
					try {
						LogUtils.showDebugLog("start to getGroupFromServer, groupId=" + groupId);
						group = EMGroupManager.getInstance().getGroupFromServer(groupId);
						LogUtils.showDebugLog("finished getGroupFromServer, groupId=" + groupId);
					} catch (EaseMobException e) {
						LogUtils.showDebugLog("EaseMobException");
						if (e != null) {
							e.printStackTrace();
						}
					}
					// The message is sent even when the fetch threw, so init still runs with a
					// null group and the member list loads without owner controls.
					handler.sendMessage(new Message());
				}
			}).start();
		} else {
			init();
		}

	}

	private void init() {
		// The null check covers a failed server fetch; in that case isOwner stays false.
		if (null != group && EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
			isOwner = true;
			this.owner = group.getOwner();
		}
		// This first request uses the bare URL, without the "mid" and "p" parameters the pull
		// handlers append.
		grid_gv.setRefreshing();
		getData(requestUrl);
		LogUtils.showDebugLog("initWithAD");
	}

	@Override
	public void onResponse(JSONObject response) {
		// Swapping to the no-content image means an empty grid no longer shows the loading
		// animation.
		rocketAnimation.stop();
		empty_iv.setImageResource(R.drawable.nocontent);
		grid_gv.onRefreshComplete();
		if (response != null) {
			// On a null response or success false, the adapter is left unchanged.
			if (response.optBoolean("success")) {
				Gson gson = new Gson();
				// The TypeToken keeps the generic element type so Gson builds GroupMember objects
				// from the "data" array.
				list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<GroupMember>>() {
				}.getType());
				initAdapter(list);
			}
		}
	}

	private void initAdapter(List<GroupMember> list) {
		// 初始化数据或刷新初始化数据
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected int getnumColumns() {
		return 4;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		page = 0;
		// page is reset before the URL is built, so the request asks for p=0 and initAdapter
		// replaces the list.
		getData(requestUrl + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		page++;
		getData(requestUrl + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + page);
	}

	/**
	 * Restarts the loading animation on the empty view, then issues a GET with this activity as
	 * both success and error listener.
	 */
	protected void getData(String requestUrl) {
		empty_iv.setImageResource(R.drawable.loading_animation);
		rocketAnimation = (AnimationDrawable) empty_iv.getDrawable();
		rocketAnimation.start();

		RequestUtils.requesGet(requestUrl, this, this, true);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		rocketAnimation.stop();
		empty_iv.setImageResource(R.drawable.nocontent);
		// Shows a network-error toast and ends the refresh state so the user can pull again.
		ToastUtil.showToast(mContext, "咦?网络状况貌似出了点问题.");
		grid_gv.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_kao_iv:
			// Tapping the empty view starts a new refresh.
			grid_gv.setRefreshing();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh receiver is registered on every resume and unregistered in onPause, so each
		// registration is paired.
		receiver = new NeedRefreshBroadcastReceiver();

		IntentFilter filter = new IntentFilter(StringConstants.NEED_REFRESH_BROADCAST_RECEIVER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		mContext.registerReceiver(receiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(receiver);
	}

	private class NeedRefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose boolean extra "book" is true trigger a refresh.
			if (intent.getBooleanExtra("book", false)) {
				// Forcing PULL_FROM_START makes the refresh behave as a pull-down, which restarts
				// from page 0.
				grid_gv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				grid_gv.setRefreshing(false);
			}

		}

	};

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView delete;
		ImageView image;
		TextView title;
	}

	private class CampusAdapter extends AbstBaseAdapter<GroupMember> {
		BitmapDisplayConfig bdc;

		public CampusAdapter(Context context) {
			super(context);
			bdc = new BitmapDisplayConfig();
			// Avatars are decoded no larger than 40dp square.
			int size = Util.Dp2Px(mContext, 40.0F);
			bdc.setBitmapMaxSize(new BitmapSize(size, size));
		}
		
		/**
		 * Linear scan using equals; returns -1 when the member is no longer in the list.
		 */
		public int getPosition(GroupMember item) {
			int position = 0;
			for (GroupMember itemClass : datas) {
				if (itemClass.equals(item)) return position;
				position++;
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GroupMember item = datas.get(position);
			if (convertView == null) {
				// Listeners are attached only when a row is first created, so the delete handler
				// reads its member from the button's tag at click time rather than capturing it.
				convertView = inflater.inflate(R.layout.fragment_group_member_item, null);
				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
				viewHolder.title = (TextView) convertView.findViewById(R.id.userName);
				convertView.setTag(viewHolder);
				viewHolder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						DialogTools.getAlertDialog(mContext, "提示", "您将删除该成员", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The tag holds whichever member the row was last bound to.
								final GroupMember member = (GroupMember) v.getTag();
								showLoadingDialog("正在处理,请稍候");
								new AsyncTask<Void, Void, Boolean>() {

									@Override
									protected Boolean doInBackground(Void... params) {
										try {
											// Any exception here is caught, so onPostExecute still
											// calls the server endpoint.
											EMGroupManager.getInstance().removeUserFromGroup(groupId, member.id);
										} catch (Exception e) {
										}
										return null;
									}

									@Override
									protected void onPostExecute(Boolean result) {
										super.onPostExecute(result);
										// The parameters are the group, the acting user as mid,
										// and the removed member as uid.
										String requestUrl = UrlConstants.QUIT_GROUP + "&groupid=" + groupId + "&mid=" + YiKaoApplication.getUserId_2() + "&uid=" + member.id;
										RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

											@Override
											public void onResponse(JSONObject response) {
												dismissLoadingDialog();
												if (response.optBoolean("success")) {
													// The row is dropped only after the server confirms
													// success.
													remove(getPosition(member));
												}
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												dismissLoadingDialog();
												toast("删除群成员出错,请稍后重试");
											}
										});

									}
								}.execute();

							}
						}, "取消", null).show();

					}
				});
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.delete.setTag(item);
			bitmapUtils.display(viewHolder.image, item.face, bdc);
			viewHolder.title.setText(item.username);
			// Visibility is reset on every bind because rows are recycled and may have been hidden
			// before.
			viewHolder.delete.setVisibility(View.VISIBLE);
			// The button is hidden for non-owners and on the owner's own tile, so the owner cannot
			// remove themself.
			if (!isOwner || owner.equals(item.id)) {
				viewHolder.delete.setVisibility(View.INVISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isTeacher chooses which detail screen opens for the tapped member.
					if (item.isTeacher) {
						startActivity(TeacherDetailActivity.newIntent(item.id));
					} else {
						startActivity(StudentDetailActivityV2.newCommunicationIntent(item.id));
					}
				}
			});
			return convertView;
		}
	};

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and init can touch
	 * views.
	 */
	private class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtils.showDebugLog("group = " + group);
			init();
		}
	}

}
