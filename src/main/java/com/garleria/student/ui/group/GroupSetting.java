/*
 * Shows the settings screen for one chat group, whose id arrives as the "id" extra. onCreate loads
 * the EMGroup from the local cache or, failing that, from the server on a worker thread;
 * showGroupOrFinish then either closes the screen or calls init. init compares the current user
 * with the group owner and labels and wires the same three views differently for each role:
 * dismiss, manage members and edit info for the owner; quit, member list and introduction for
 * others. Muting keeps group ids in a preference string set that is pushed whole to the chat SDK's
 * notification options. Dismissing and quitting each combine an app-server request with an SDK
 * call, in opposite orders.
 */
package com.garleria.student.ui.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.PrefHelper;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class GroupSetting extends CustomActionBarActivity
{
	/**
	 * Preference key of the string set holding the ids of groups whose notifications are muted;
	 * initBlockState and the toggle handler both read and write this one set.
	 */
	public static final String GROUP_MESSAGE_TIP_KEY = "GROUP_MESSAGE_TIP_KEY";
	/**
	 * Read from the "id" extra in onCreate; every server URL and SDK call on this screen uses it.
	 */
	private String groupId;
	/**
	 * Stays null until loaded; init and the click handlers dereference it, so they run only after
	 * showGroupOrFinish has checked it.
	 */
	private EMGroup group;
	@ViewInject(R.id.dismissGroup)
	private TextView dismissGroup;
	@ViewInject(R.id.manageGroupMember)
	private TextView manageGroupMember;
	@ViewInject(R.id.editGroupInfo)
	private TextView editGroupInfo;
	@ViewInject(R.id.groupMsgTipToggle)
	private LinearLayout groupMsgTipToggle;
	@ViewInject(R.id.messageTip)
	private TextView messageTip;
	@ViewInject(R.id.reportGroup)
	private TextView reportGroup;
	@ViewInject(R.id.inviteNewMember)
	private TextView inviteNewMember;

	/**
	 * 初始化Intent
	 */
	public static Intent getInstance(Context packageContext, String $groupId)
	{
		// The key "id" must match the one onCreate reads back, or groupId would be null.
		Intent intent = new Intent(packageContext, GroupSetting.class);
		intent.putExtra("id", $groupId);
		
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group_setting_layout);
		// Fills the @ViewInject fields from the inflated layout, so it must come after
		// setContentView or every view field stays null.
		ViewUtils.inject(this);
		groupId = getIntent().getStringExtra("id");
		// The local group cache is tried first. The server is asked only when it returns null, and
		// that call runs on a worker thread.
		group = EMGroupManager.getInstance().getGroup(groupId);
		if(group == null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					EMGroup serverGroup = null;
					try
					{
						serverGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					}
					catch (EaseMobException e)
					{
						e.printStackTrace();
					}
					// Copied into a final local so the UI-thread Runnable can capture it; it is
					// null when the server call threw.
					final EMGroup result = serverGroup;
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// The field is assigned on the UI thread, so it is only written and
							// read on the main thread.
							group = result;
							showGroupOrFinish();
						}
					});
				}
			}).start();
		}
		else
		{
			showGroupOrFinish();
		}
	}

	/**
	 * The single path into init: a null group shows a toast and closes the activity, so no handler
	 * can run against a missing group.
	 */
	private void showGroupOrFinish()
	{
		if(group == null)
		{
			toast("暂无法获取该群信息");
			finish();
		}
		else
		{
			init();
		}
	}

	private void init()
	{
		// The owner check picks one of two sets of labels and actions for the dismiss, member and
		// info views.
		if(EMChatManager.getInstance().getCurrentUser().equals(group.getOwner()))
		{
			dismissGroup.setText("解散群组");
			dismissGroup.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Two button labels but one listener, the confirm action, which calls
					// deleteGrop.
					String[] tips = {"确认", "取消"};
					List<View.OnClickListener> lists = new ArrayList<View.OnClickListener>();
					lists.add(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							deleteGrop();
						}
					});
					DialogTools.getCustomerDialog(mContext, "提示", "您将解散本群!", tips, lists).show();
				}
			});
			manageGroupMember.setText("管理群成员");
			manageGroupMember.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The member list URL appends "&groupid=" to GROUP_MEMBER, so that constant
					// must already carry a query string; owner and member differ only in the title
					// extra.
					startActivity(new Intent(mContext, GroupMemberActivity.class).putExtra("url",
									UrlConstants.GROUP_MEMBER + "&groupid=" + groupId).putExtra("title", "成员管理"));
				}
			});
			editGroupInfo.setText("编辑群资料");
			editGroupInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startActivity(EditGroupActivity.getInstance(mContext, groupId));
				}
			});
		}
		else
		{
			dismissGroup.setText("退出群组");
			dismissGroup.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					exitGrop();
				}
			});
			manageGroupMember.setText("群成员列表");
			manageGroupMember.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(mContext, GroupMemberActivity.class).putExtra("url",
						UrlConstants.GROUP_MEMBER + "&groupid=" + groupId).putExtra("title", "群成员列表"));
				}
			});
			editGroupInfo.setText("查看群介绍");
			editGroupInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startActivity(GroupIntroduceActivity.getInstance(mContext, groupId));
				}
			});
			
		}
		// Sets the mute label once up front so it matches stored state when the screen opens.
		initBlockState();
		groupMsgTipToggle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(EMChatManager.getInstance().getCurrentUser().equals(group.getOwner()))
				{
					toast("群主不可以屏蔽群消息");
				}
				else
				{
					// Runs off the UI thread and flips this group's membership in the muted set,
					// then hands the whole set to the SDK and saves it; onPostExecute refreshes
					// the label. Example: set {A}, group B, a tap gives {A, B} and a second tap
					// gives {A} again.
					new AsyncTask<Void, Void, Void>()
					{
						@Override
						protected Void doInBackground(Void... params)
						{
							Set<String> sets = PrefHelper.getStringSet(GroupSetting.this.mContext, GROUP_MESSAGE_TIP_KEY);
							if(!sets.contains(groupId))//不存在
							{
								//加入屏蔽列表
								sets.add(groupId);
								//添加后再禁用掉
								EMChatManager.getInstance().getChatOptions().setGroupsOfNotificationDisabled(new ArrayList<String>(sets));
								PrefHelper.putStringSet(GroupSetting.this.mContext, GROUP_MESSAGE_TIP_KEY, sets);
							}
							else
							{
								sets.remove(groupId);
								EMChatManager.getInstance().getChatOptions().setGroupsOfNotificationDisabled(new ArrayList<String>(sets));
								PrefHelper.putStringSet(GroupSetting.this.mContext, GROUP_MESSAGE_TIP_KEY, sets);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void aVoid)
						{
							super.onPostExecute(aVoid);
							initBlockState();
						}
					}.execute();
					
				}
			}
		});
		reportGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reportGroup(v);
			}
		});
		inviteNewMember.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				inviteNewMember(v);
			}
		});
	}

	/**
	 * Shows the mute label from the union of the stored set and the SDK's disabled list, so a
	 * group muted only in the SDK still reads as muted. Example: prefs {A}, SDK [B], groupId B
	 * gives the muted label.
	 */
	private void initBlockState()
	{
		Set<String> sets = PrefHelper.getStringSet(mContext, GROUP_MESSAGE_TIP_KEY);
		sets.addAll(EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled());
		if(!sets.contains(groupId))
		{
			messageTip.setText("开启");
		}
		else
		{
			messageTip.setText("关闭");
		}
	}

	/**
	 * Owner dismissal: the server request goes first, and only a reply with "success" true leads
	 * to exitAndDeleteGroup on a worker thread. A null reply or a false or missing flag does
	 * nothing further, because optBoolean returns false for a missing key.
	 */
	private void deleteGrop()
	{
		String groupNameUrl = null;
		try
		{
			// The group name is UTF-8 URL-encoded because it may hold non-ASCII characters; encode
			// declares UnsupportedEncodingException, which is caught below.
			groupNameUrl = UrlConstants.DISMISS_GROUP + "&groupid=" + groupId + "&mid="
							+ YiKaoApplication.getUserId_2() + "&groupname="
							+ URLEncoder.encode(group.getGroupName(), "UTF-8");
			toast("正在准备解散群组");
			RequestUtils.requesGet(groupNameUrl, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					if(response != null && response.optBoolean("success"))
					{
						// Fetched here on the UI thread so the worker thread only has to prefix it
						// to the exception message.
						final String st5 = getResources().getString(R.string.Dissolve_group_chat_tofail);
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											// Reports OK to any caller waiting for a result, and
											// also closes the open ChatActivity, since its group
											// no longer exists.
											setResult(Activity.RESULT_OK);
											toast("解散成功");
											finish();
											if(ChatActivity.activityInstance != null)
											{
												ChatActivity.activityInstance.finish();
											}
										}
									});
								}
								catch (final Exception e)
								{
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											Toast.makeText(getApplicationContext(), st5 + e.getMessage(), Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}).start();
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
				}
			});
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Member exit runs in the reverse order of deleteGrop: the SDK exitFromGroup call goes first
	 * on a worker thread, then the QUIT_GROUP server request is sent from the UI thread. The
	 * loading dialog is dismissed in every outcome: success, a false flag, a network error or an
	 * SDK exception.
	 */
	private void exitGrop()
	{
		final String st1 = getResources().getString(R.string.Exit_the_group_chat_failure);
		
		showLoadingDialog("正在退群,请稍候");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					EMGroupManager.getInstance().exitFromGroup(groupId);
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							String requestUrl = UrlConstants.QUIT_GROUP + "&mid=" + YiKaoApplication.getUserId_2() + "&groupid=" + groupId;
							RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>()
							{
								@Override
								public void onResponse(JSONObject response)
								{
									// A false flag only closes the dialog, with no message; the
									// group has already been left in the SDK at this point.
									boolean success = response.optBoolean("success");
									if(success)
									{
										dismissLoadingDialog();
										setResult(Activity.RESULT_OK);
										Toast.makeText(getApplicationContext(), "退出群聊成功", Toast.LENGTH_LONG).show();
										GroupSetting.this.finish();
										if(ChatActivity.activityInstance != null)
										{
											ChatActivity.activityInstance.finish();
										}
									}
									else
									{
										dismissLoadingDialog();
									}
								}
							}, new Response.ErrorListener()
							{
								@Override
								public void onErrorResponse(VolleyError error)
								{
									dismissLoadingDialog();
									toast(st1);
								}
							});
						}
					});
				}
				catch (final Exception e)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							dismissLoadingDialog();
							Toast.makeText(getApplicationContext(), "退出群聊失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Opens the invitation screen for this group; init reaches it through a click listener.
	 */
	public void inviteNewMember(View view)
	{
		startActivity(GroupInvitationActivity.getInstance(mContext, groupId));
	}

	public void reportGroup(View view)
	{
		// The tapped index picks the reason, which is URL-encoded because the labels are
		// non-ASCII.
		final String[] strings = {"不健康", "色情内容", "其他"};
		new AlertDialog.Builder(mContext).setItems(strings, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				String urlString;
				try {
					urlString = UrlConstants.GROUP_REPORT + "&mid="
					        + YiKaoApplication.getUserId_2() + "&groupid=" + groupId
					        + "&reason=" + URLEncoder.encode(strings[which], "UTF-8");
					// The error listener is null, so failures show nothing, and any successful
					// response shows the success toast whatever its content.
					RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							toast("举报成功");
						}
					}, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}).show();
	}
}
