/*
 * Shows group notifications in a pull-to-refresh list. Each server response's data array is parsed
 * with Gson, merged with rows kept in the local database, and handed to the adapter as a first or
 * later page according to the inherited page counter. When the activity is created, groups and
 * conversations are also loaded from the chat SDK on a background thread behind a cancelable
 * progress dialog, and the activity is closed if that load throws. A long press offers deletion,
 * from the database for local rows or through a remove request for server rows, while a row's
 * accept button runs the SDK accept step in an AsyncTask and then a join request to the server.
 */
package com.garleria.student.ui.group;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.bean.GroupNotification;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.social.AbstListFragment;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 群组通知fragment
 *
 */
public class GroupNotificationFragment extends AbstListFragment {

	/**
	 * Assigned in onActivityCreated before the superclass call, so it exists before the list is
	 * bound and before any response reaches initAdapter.
	 */
	private AbstBaseAdapter<GroupNotification> adapter;


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Puts the URL into the arguments Bundle under "url", so it is restored with the fragment when
	 * Android re-creates it.
	 */
	public static GroupNotificationFragment getInstance(String url) {
		GroupNotificationFragment fragment = new GroupNotificationFragment();
		Bundle b = new Bundle();
		b.putString("url", url);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
	    // Replaces the list divider with the bottom_line drawable, one dp high converted to pixels
	    // for the screen density.
	    list_xlv.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.bottom_line));
	    list_xlv.getRefreshableView().setDividerHeight(Util.dip2px(mContext, 1));
		return view;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// Stays unused when success is false or the database read throws, and in those cases
		// initAdapter is not called and the adapter keeps its current rows.
		List<GroupNotification> lists = new ArrayList<GroupNotification>();
		try {
			if(response.optBoolean("success")) {
				Gson gson = new Gson();
				// Gson maps each element of the data array to a GroupNotification through the
				// TypeToken's generic List type.
				List<GroupNotification> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<GroupNotification>>() {
				}.getType());
				
				// Server notifications come first, then locally stored ones ordered by "time"
				// descending. Local rows are added with the first page only.
				List<GroupNotification> datas = YiKaoApplication.getInstance().getDbUtils().findAll(Selector.from(GroupNotification.class).orderBy("time", true));
				if(list != null ) {
					lists.addAll(list);
				}
				if(datas != null && page == 0) {
					lists.addAll(datas);
				}
				initAdapter(lists);
			} 
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	private ProgressDialog progressDialog;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adapter = new CampusAdapter(mContext);
		super.onActivityCreated(savedInstanceState);
		// Dismissed from the loader thread's finally block on the UI thread, and only while the
		// fragment still has an activity.
		progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...");
		progressDialog.setCancelable(true);
		// The chat SDK calls run off the main thread in this order: fetch groups from the server,
		// load all groups, then load all conversations.
		new Thread(new Runnable() {
    		
			@Override
			public void run(){
				try {
					EMGroupManager.getInstance().getGroupsFromServer();
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					Log.i("easemob", "load all groups success in GroupNotificationFragment!");
				} catch (final Exception e) {
					e.printStackTrace();
					// On any exception during the load, the hosting activity is finished on the UI
					// thread.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
						    getActivity().finish();
						}
					});
				} finally {
					if(getActivity() != null){
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
							}
						});
					}
				}
			}
		}).start();
		
		list_xlv.setAdapter(adapter);
		list_xlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				 DialogTools.getCustomDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Positions from the inner ListView include one header row, so the adapter
						// index is position-1.
						GroupNotification notification = (GroupNotification) adapter.getItem(position-1);
						// Local rows are deleted from the database and removed from the list at
						// once; server rows leave the list only after the remove request answers.
						if(notification.isFromLocal) {
							try {
								YiKaoApplication.getInstance().getDbUtils().delete(adapter.getItem(position-1));
							} catch (DbException e) {
								e.printStackTrace();
							}
							adapter.remove(position-1);
							toast("已删除该条信息");
						} else {
							String requestUrl = UrlConstants.GROUP_NOTIFICATION_REMOVE + "&mid=" + YiKaoApplication.getUserId_2()+"&id=" + notification.notificationId;
							// The row is removed only inside the success listener; null is passed
							// as the error listener.
							RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									adapter.remove(position-1);
									toast("已删除该条信息");									
								}
							}, null);
						}
						
					}
				}, "提示", "确定要删除该记录吗?", "    是的    ", "    不了    ");
				// Returning true consumes the long press, so it is not also handled as a normal
				// click.
				return true;
			}
		});
		
	}
	

	@Override
	protected boolean isNeedLoadDataFromNet() {
		return true;
	}
	
	/**
	 * The inherited page counter selects addFirstPageData for page 0 and addOtherPageData for any
	 * later page.
	 */
	private void initAdapter(List<GroupNotification> list) {
		if(page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	@SuppressLint("InflateParams")
	private class CampusAdapter extends AbstBaseAdapter<GroupNotification> {

		public CampusAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GroupNotification notification = datas.get(position);
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_group_notification_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.message = (TextView) convertView.findViewById(R.id.message);
				viewHolder.confirmAgree = (TextView) convertView.findViewById(R.id.confirmAgree);
				// The listener is attached once per inflated row and reads its notification from
				// the button's tag, which getView sets on each bind, so a recycled row acts on the
				// item it currently shows.
				viewHolder.confirmAgree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final GroupNotification notification = (GroupNotification) v.getTag();
						new AsyncTask<Void, Void, String>() {
							
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								showLoadingDialog("正在处理中,请稍候");
							}
							
							@Override
							protected String doInBackground(Void... params) {
								String str = "";
								try {
									// Set before any other work, so the flag stays true even if
									// the SDK or database call that follows throws.
									notification.isAgree = true;
									// Invitations and server notifications skip this branch; only
									// local applications are accepted through the chat SDK and
									// saved again.
									if(notification.isInvitation || !notification.isFromLocal) {
										
									} else {
										// The applicant id is member.teacherid when a member
										// object is attached, otherwise userId.
										String userId = notification.member == null?notification.userId:notification.member.teacherid;
										EMGroupManager.getInstance().acceptApplication(userId, notification.groupId);
										
										// Delete followed by save writes the changed isAgree flag
										// back to the local table.
										YiKaoApplication.getInstance().getDbUtils().delete(notification);
										YiKaoApplication.getInstance().getDbUtils().save(notification);
									}
								} catch (EaseMobException e) {
									// A non-empty string reports failure to onPostExecute; the
									// empty default means success.
									str = e.getMessage();
								} catch (DbException e) {
									str = e.getMessage();
								}
								return str;
							}
							
							@Override
							protected void onPostExecute(String message) {
								super.onPostExecute(message);
								if(TextUtils.isEmpty(message)) {
									String requestUrl;
									
									// Applications go to JOIN_GROUP with the applicant's id as
									// uid; invitations go to JOIN_GROUP_AGREE for the current user
									// only.
									if(!notification.isInvitation) {
										String userId = notification.member == null?notification.userId:notification.member.teacherid;
										requestUrl = UrlConstants.JOIN_GROUP+"&mid="+YiKaoApplication.getUserId_2()+"&groupid="+notification.groupId+"&content=content&uid="+userId;
									} else {
										requestUrl = UrlConstants.JOIN_GROUP_AGREE+"&mid="+YiKaoApplication.getUserId_2()+"&groupid="+notification.groupId;
									}
									RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject response) {
											dismissLoadingDialog();
											if(response.optBoolean("success")) {
												// Redrawing shows the agreed label, because isAgree
												// was already set in doInBackground.
												notifyDataSetChanged();
												if(notification.isInvitation) {
													// For an accepted invitation, the home activity's
													// group-change listener is told which group was
													// joined and by whom.
													YiKaoApplication.getInstance().getHomeActivity().getGroupChangeListener().onApplicationAccept(notification.groupId, notification.userName, notification.member == null?notification.userId:notification.member.teacherid);
												}
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											dismissLoadingDialog();
											toast(error.getMessage());
										}
									});											
								} else {
									dismissLoadingDialog();
									toast(message);
								}
							}
							
						}.execute();
					}
				});
				viewHolder.alreayAgree = (TextView) convertView.findViewById(R.id.alreayAgree);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			String name = notification.member == null?notification.userName:notification.member.userName;
			viewHolder.name.setText(name);
			viewHolder.message.setText(notification.message);
			// Each bind queues a group-info request keyed by the notification's groupId to fill
			// the avatar.
			getAvatar(String.valueOf(notification.groupId), viewHolder.avatar);
			// Only notifications that need handling show a control: agreed ones show the done
			// label, others show the accept button carrying the notification as its tag.
			if(notification.isNeedDeal) {
				if(notification.isAgree) {
					viewHolder.alreayAgree.setVisibility(View.VISIBLE);
					viewHolder.confirmAgree.setVisibility(View.GONE);
				} else {
					viewHolder.alreayAgree.setVisibility(View.GONE);
					viewHolder.confirmAgree.setVisibility(View.VISIBLE);
					viewHolder.confirmAgree.setTag(notification);
				}
			} else {
				viewHolder.alreayAgree.setVisibility(View.GONE);
				viewHolder.confirmAgree.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	    private void getAvatar(String gid, final ImageView imageView) {
	    	String requestUrl = UrlConstants.GROUP_INFO + "&groupid=" + gid;
	    	LogUtils.showInfoLog("URL", "url = " + requestUrl);
			ObjectRequest<GroupBean> request = new ObjectRequest<GroupBean>(requestUrl, new Response.Listener<GroupBean>() {
				@Override
				public void onResponse(GroupBean response) {
					if(response != null) {
						if(response.litpic == null) {
							// Without a litpic the default avatar is shown; a null response leaves
							// the image as it is.
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
						} else {
							imageLoader.displayImage(response.litpic.thumbPic, imageView);
						}
					}
				}
			}, new TypeToken<GroupBean>(){}.getType());
			queue.add(request);
			queue.start();
	    }
		
		class ViewHolder {
			ImageView avatar;
			TextView name;
			TextView message;
			TextView confirmAgree;
			TextView alreayAgree;
		}
	}
}
