/*
 * Lists message reminders and lets the user act on each one. The inherited list machinery delivers
 * server responses to onResponse, which parses the "data" array with Gson and hands it to
 * CampusAdapter as the first or a later page, depending on page. Tapping a row opens a dialog:
 * reminders with mtype 1 offer only viewing the source topic, while others also offer reply, copy
 * and report. Replies use the input panel of the host MessageRemindActivity, and both replies and
 * reports are sent as GET requests on the inherited request queue.
 */
package com.garleria.student.ui.messagev7;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MessageRemind;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.find.CircleDetailActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.social.AbstListFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageRemindFragment extends AbstListFragment  implements MyMessageRemindCreator.MyMessageRemindViewClickCallback {

	protected AbstBaseAdapter<MessageRemind> adapter;
	/**
	 * Holds the page most recently parsed in onResponse.
	 */
	private List<MessageRemind> list;
	/**
	 * Host activity, set on each item tap and used by the dialog callbacks.
	 */
	private MessageRemindActivity messageRemindActivity;
	/**
	 * The URL goes into the arguments Bundle under "url", so it survives the system recreating the
	 * fragment.
	 */
	public static MessageRemindFragment getInstance(String requestUrl) {
		MessageRemindFragment fragment = new MessageRemindFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", requestUrl);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
			final MessageRemind messageRemind = (MessageRemind) parent.getItemAtPosition(position);
			Context context = getActivity();
			// This cast requires the fragment to be hosted by MessageRemindActivity; any other
			// host throws ClassCastException here.
			messageRemindActivity = (MessageRemindActivity) context;
			if(messageRemind.content.mtype == 1){
				// The dialog passes the tapped index to onClick, so index 0 is this single option.
				final CharSequence[] items = { "查看源主题" };// 显示的内容
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());// 内容所在区域
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						// 查看源主题
						case 0:
							// A status of 0 shows a toast instead of opening the topic; any other
							// status opens CircleDetailActivity for the reminder's id.
							if(messageRemind.content.status == 0){
								toast("改主题已被删除,无法进入了...");
							}else{
								Intent intent = CircleDetailActivity.newIntent(messageRemind.id);
								startActivity(intent);
							}
							break;
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}else{
				// Indices 0 to 3 in this array match the case labels below.
				final CharSequence[] items = { "回复", "复制内容", "查看源主题", "举报" };// 显示的内容
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());// 内容所在区域
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						// 回复
						case 0:
							// Shows the host's reply panel with a hint naming the reminder's
							// author, then opens the soft keyboard on the input.
							messageRemindActivity.keyboardLayout.setVisibility(View.VISIBLE);
							messageRemindActivity.inputEdit.setHint("回复@" + messageRemind.member.userName + ":");
							Util.openInputMethod(getActivity(), messageRemindActivity.inputEdit);
							messageRemindActivity.inputEdit.setCursorVisible(true);// 设置是否显示光标
							messageRemindActivity.inputEdit.setSelected(true);// 选中输入框
							messageRemindActivity.inputEdit.setSelection(0);// 设置光标位置
							
							// The send listener is replaced each time Reply is chosen, so it
							// always replies to the reminder picked last.
							messageRemindActivity.send.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Input made only of whitespace counts as empty and only shows
									// a toast.
									if(!TextUtils.isEmpty(messageRemindActivity.inputEdit.getText().toString().trim())){
										String text = messageRemindActivity.inputEdit.getText().toString().trim();
										String urlString = null;
										try {
											// Text values are URL-encoded as UTF-8, so the input
											// "a b" is sent as "a+b"; ids are appended as they
											// are.
											if(messageRemind.content.mtype == 3){
												urlString = UrlConstants.CIRCLE_DETAIL_ADD_COMMENT + 
														"&id=" + messageRemind.content.id + 
														"&mid=" + YiKaoApplication.getUserId_2() + 
														"&commentid=" + messageRemind.content.commentid +
														"&content=" + URLEncoder.encode(text,"utf-8") + 
														"&province=" + URLEncoder.encode(YiKaoApplication.getProvince(),"utf-8") + 
														"&city=" + URLEncoder.encode(YiKaoApplication.getCity(),"utf-8") + 
														"&username=" + URLEncoder.encode(YiKaoApplication.getUserName(),"utf-8") + 
														"&studentid=" + messageRemind.member.id + 
														"&eid=" + YiKaoApplication.getMajorCategory();
											}else if (messageRemind.content.mtype == 2){
												urlString = UrlConstants.CIRCLE_DETAIL_ADD_COMMENT + 
														"&id=" + messageRemind.content.id + 
														"&mid=" + YiKaoApplication.getUserId_2() + 
														"&commentid=" + messageRemind.content.commentid +
														"&content=" + URLEncoder.encode(text,"utf-8") + 
														"&province=" + URLEncoder.encode(YiKaoApplication.getProvince(),"utf-8") + 
														"&city=" + URLEncoder.encode(YiKaoApplication.getCity(),"utf-8") + 
														"&username=" + URLEncoder.encode(YiKaoApplication.getUserName(),"utf-8") + 
														"&studentid=" + messageRemind.member.id + 
														"&eid=" + YiKaoApplication.getMajorCategory();
											}
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										
										// The loading dialog is dismissed in both the success
										// listener and the error listener.
										showLoadingDialog();
										// 0 = GET
										JsonObjectRequest request = new JsonObjectRequest(0, urlString, null, new Response.Listener<JSONObject>() {

											@Override
											public void onResponse(JSONObject response) {
												dismissLoadingDialog();
												Log.i("response", response.toString());
												if (response != null) {
													boolean success = response.optBoolean("success");
													// Only a true "success" hides the panel, clears the
													// input and closes the keyboard; otherwise the text
													// stays for another try.
													if (success) {
														messageRemindActivity.keyboardLayout.setVisibility(View.GONE);
														messageRemindActivity.inputEdit.setText("");
														Util.closeInputMethod(getActivity());
													} 
												}
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												// On failure, the panel and the typed text are left
												// as they were.
												dismissLoadingDialog();
											}
										});
										queue.add(request);
										queue.start();
									}else{
										toast("请出入内容！");
									}
								}
							});
							break;
						// 复制内容
						case 1:
							// Above API 11 the android.content ClipboardManager is used; at 11 or
							// below, the older android.text one.
							int sdkVersion = Build.VERSION.SDK_INT;
							if (sdkVersion > 11) {
								// 得到剪贴板管理器
								ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
								copy.setText(messageRemind.content.content);
								Toast.makeText(getActivity(), "内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
							} else {
								if (sdkVersion <= 11) {
									android.text.ClipboardManager copyq = (android.text.ClipboardManager) getActivity().getSystemService(
											Context.CLIPBOARD_SERVICE);
									copyq.setText(messageRemind.content.content);
									Toast.makeText(getActivity(), "内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
								}
							}
							break;
						// 查看源主题
						case 2:
							if(messageRemind.content.status == 0){
								toast("改主题已被删除,无法进入了...");
							}else{
								Intent intent = CircleDetailActivity.newIntent(messageRemind.id);
								startActivity(intent);
							}
							break;
						// 举报
						case 3:
							final String[] strings = { "不健康/色情内容", "其他" };
							// mtype is copied into a final local so the inner listener can send it
							// as etype.
							final int etype = messageRemind.content.mtype;
							// The first reason is preselected. Choosing any reason closes the
							// dialog and sends the report at once.
							new AlertDialog.Builder(getActivity()).setTitle("举报").setSingleChoiceItems(strings, 0, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// rid is the chosen index plus one, so the second reason, at
									// index 1, is sent as rid 2.
									String urlString = UrlConstants.REPORT_MESSAGE + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" + messageRemind.id
											+ "&rid=" + (which + 1) + "&etype=" + etype;
									report(urlString);
								}
							}).setNegativeButton("取消", null).show();
							break;
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
	}

	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so it triggers nothing and is not followed by a
		// normal click.
		return true;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter is created before the super call and attached to the list after it.
		adapter = new CampusAdapter(mContext);
		super.onActivityCreated(savedInstanceState);
		// A divider height of 0 removes the separator lines between rows.
		list_xlv.getRefreshableView().setDividerHeight(0);
		list_xlv.setAdapter(adapter);
	}
	
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		if (response != null) {
			boolean success = response.optBoolean("success");
			if (success) {
				Gson gson = new Gson();
				// The TypeToken carries the element type List<MessageRemind>, which Gson cannot
				// learn from a plain class because of type erasure.
				list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<MessageRemind>>() {
				}.getType());
				initAdapter(list);
			} 
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}




	private void initAdapter(List<MessageRemind> list) {
		// Page 0 goes to addFirstPageData and any other page to addOtherPageData.
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	/**
	 * 消息提醒列表的适配器
	 *
	 */
	private class CampusAdapter extends AbstBaseAdapter<MessageRemind> {
        /**
         * Builds each row's view and is created once per adapter with the adapter's context.
         */
        private MyMessageRemindCreator creator;
		public CampusAdapter(Context context) {
			super(context);
			creator = new MyMessageRemindCreator(context);
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // Passes this fragment as the callback for clicks inside the row.
            return creator.createSociViewItem(datas.get(position), convertView, MessageRemindFragment.this);
		}

	}

	/**
	 * Row callback from MyMessageRemindCreator. It takes no action here; item taps are handled in
	 * onItemClick.
	 */
	@Override
	public void itemClick(MessageRemind messageRemind) {
		
	}
	
	/**
	 * Sends a report as a GET request. An ecode of -5 resets the login state through LoginUtil,
	 * and a true success shows a toast.
	 */
	private void report(String url) {
		// 0 = GET
		JsonObjectRequest request = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if(response.optInt("ecode") == -5){
						LoginUtil.initLoginState(mContext);
					}else if (response.optBoolean("success")) {
						Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		},null);
		queue.add(request);
		queue.start();
	}

}
