/*
 * Lets the user pick friends to invite into one chat group and sends the invitation. The group id
 * comes from the "id" extra. The EMGroup is read from the local group manager, or, when it is
 * absent there, fetched from the server on a worker thread and set on the UI thread. Friends load
 * page by page through pull-to-refresh into a FriendListAdapter with a search header. The
 * adapter's selection callbacks and the search results in onActivityResult keep itemSelected and
 * the submit button's state and label in step, and submit needs the group, since its name goes
 * into the request URL.
 */
package com.garleria.student.ui.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Friend;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 群组内邀请好友列表
 */
public class FriendInvitationListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,FriendListAdapter.OnItemSelectedListener{

	private ImageView back_iv;
	private Button submit_btn;
	private PullToRefreshListView list_prlv;

	private FriendListAdapter adapter;

	/**
	 * Number of picked friends, as last reported by the adapter or adjusted by onActivityResult;
	 * it is shown in the button label.
	 */
	private int itemSelected;
	/**
	 * Page index for the friend list request: 0 replaces the list and higher values append to it.
	 */
	private int page;

	private EMGroup group;
	private String groupId;
	
	/**
	 * Builds the launch intent from the application context and stores the group id under "id",
	 * which onCreate and getData read back.
	 */
	public static Intent getIntent(String groupId) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), FriendInvitationListActivity.class);
		intent.putExtra("id", groupId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		
		groupId = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(groupId)) {
			group = EMGroupManager.getInstance().getGroup(groupId);
			// 本地没有该群组时从服务器获取
			if (group == null) {
				// The server call blocks, so it runs off the UI thread. group is assigned only
				// back on the UI thread, where the submit handler reads it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						EMGroup serverGroup = null;
						try {
							serverGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						// A final copy is needed for the inner Runnable; it stays null if the
						// server call threw.
						final EMGroup result = serverGroup;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								group = result;
							}
						});
					}
				}).start();
		    }
		}
		
		back_iv = (ImageView) findViewById(R.id.back_friend_list_iv);
		submit_btn = (Button) findViewById(R.id.submit_friend_list_btn);
		
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The group stays null when neither the phone nor the server gave it
				if (group == null) {
					toast("未能获取群组信息，请稍后再试");
					return;
				}
				showLoadingDialog("正在发送邀请,请稍候");
				StringBuilder requestUrl = null;
				try {
					// The user name and the group name are URL-encoded as UTF-8, and the invitee
					// value is filled in below.
					requestUrl = new StringBuilder(UrlConstants.GROUP_INVITATION + "&mid=" + YiKaoApplication.getUserId_2() +"&username="+URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8") +"&groupid=" + groupId +"&groupname="+URLEncoder.encode(group.getGroupName(), "UTF-8") + "&invitee=");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (adapter != null) {
					List<Friend> friends = adapter.getData();
					// Each friend with isNativeJoin set adds its id and a comma. For example,
					// picks 12 and 34 give "12,34,", and dropping the trailing comma next leaves
					// invitee=12,34.
					for (Friend friend : friends) {
						if (friend.isNativeJoin) {
							requestUrl.append(friend.id + ",");
						}
					}
					requestUrl.deleteCharAt(requestUrl.length()-1);
					RequestUtils.requesGet(requestUrl.toString(), new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							dismissLoadingDialog();
							// A refusal stays open; its message is shown by the request.
							if (response != null && response.optBoolean("success")) {
								toast("请求已发送");
								finish();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoadingDialog();
							toast("邀请发送失败");
						}
					});
				}
			}
		});
		list_prlv = (PullToRefreshListView) findViewById(R.id.list_friend_list_prlv);
		list_prlv.setOnRefreshListener(this);
		
		// Header mode (true) puts the search row at position 0; this activity both starts that
		// search for a result and listens for selection changes.
		adapter = new FriendListAdapter(this, this, true, this);
		list_prlv.setAdapter(adapter);
		list_prlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list_prlv.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, and then only the back image's id is handled, by closing the
		// screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_friend_list_iv:
			finish();
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from the search screen the adapter header starts with request code 1. The
		// returned friend replaces the equal entry in the list; one not in the list, or picked
		// there already, changes no count.
		if (resultCode == RESULT_OK) {
			// The search screen puts the chosen friend in the "bean" extra.
			Friend friend = (Friend) data.getSerializableExtra("bean");
			if (!adapter.replace(friend)) {
				return;
			}
			if (friend.isNativeJoin) {
				itemSelected ++;
				submit_btn.setEnabled(true);
				submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_normal_shape));
			} else {
				itemSelected --;
				if (itemSelected == 0) {
					submit_btn.setEnabled(false);
					submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey_normal_shape));
				}
			}
			// The label shows the updated count, for example 确定(2) after two picks.
			submit_btn.setText("确定("+itemSelected+")");
		}
	}
	
	private void getData() {
		// The id is read again from the launch intent rather than from the field; both come from
		// the same extra.
		String groupId = getIntent().getStringExtra("id");
		// ArrayRequest parses the reply into a List<Friend> using the TypeToken type; the request
		// runs on the activity's queue.
		ArrayRequest<List<Friend>> request = new ArrayRequest<List<Friend>>(UrlConstants.GROUP_FRIEND_LIST + "&groupid=" + groupId + "&mid="+ YiKaoApplication.getUserId_2() + "&p=" + page,
				new Response.Listener<List<Friend>>() {

					@Override
					public void onResponse(List<Friend> response) {
						// Ends the pull indicator whether or not a list came back; a null list
						// leaves the adapter unchanged.
						list_prlv.onRefreshComplete();
						if (response != null) {
							initAdapter(response);
						}
					}
				}, new TypeToken<List<Friend>>() {
				}.getType());
		queue.add(request);
		queue.start();
	}

	/**
	 * Page 0 goes through addFirstPageData, which resets the adapter's pick count and reports 0
	 * through onItemCancelSelected, which greys the button.
	 */
	public void initAdapter(List<Friend> list) {
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getData();
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemSelected(int countSelected) {
		// A new pick always leaves at least one friend chosen, so the button is enabled without
		// checking the count.
		itemSelected = countSelected;
		submit_btn.setEnabled(true);
		submit_btn.setText("确定("+itemSelected+")");
		submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_normal_shape));
	}
	@SuppressLint("NewApi")
	@Override
	public void onItemCancelSelected(int countSelected) {
		itemSelected = countSelected;
		// At zero the button is disabled and grey, and its label drops the count; otherwise it
		// shows, for example, 确定(3).
		if (itemSelected == 0) {
			submit_btn.setEnabled(false);
			submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey_normal_shape));
			submit_btn.setText("确定");
		} else {
			submit_btn.setEnabled(true);
			submit_btn.setText("确定("+itemSelected+")");
			submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_normal_shape));
		}
	}

}
