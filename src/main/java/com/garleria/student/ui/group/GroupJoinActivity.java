/*
 * Lets the user apply to join a chat group with a typed reason. onCreate reads the group id from
 * the intent made by getInstance, sends a group count request to the server, and turns the action
 * bar's operation text into a submit button. A tap checks login, requires a non-empty reason, then
 * sends the application through EMGroupManager in a background AsyncTask and closes the screen on
 * success.
 */
package com.garleria.student.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import org.json.JSONObject;

public class GroupJoinActivity extends CustomActionBarActivity
{
	private String groupId;

	/**
	 * The "id" extra set here is what onCreate reads into groupId.
	 */
	public static Intent getInstance(Context cxt, String groupId)
	{
		Intent it = new Intent(cxt, GroupJoinActivity.class);
		it.putExtra("id", groupId);
		return it;
	}
	private TextView joinGroupReason, group_number_tip;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_join_layout);
		joinGroupReason = (TextView) findViewById(R.id.joinGroupReason);
		group_number_tip = (TextView) findViewById(R.id.group_number_tip);
		groupId = this.getIntent().getStringExtra("id");
		setOperationLayoutText("提交");
		// Query parameters are appended with "&", so GROUP_COUNT must already contain a query
		// string.
		RequestUtils.requesGet(UrlConstants.GROUP_COUNT+"&groupid="+groupId+"&mid="+YiKaoApplication.getUserId_2(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response!=null&&response.optBoolean("success"))
				{
				}
			}
		}, null);
		operationTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Util.isLogin(mContext))
				{
					// The dialog opens before the reason check, so the empty-reason branch has to
					// dismiss it again.
					showLoadingDialog("正在提交加群申请...");
					final String reasonString = joinGroupReason.getText().toString();
					if (TextUtils.isEmpty(reasonString))
					{
						dismissLoadingDialog();
						toast("请先输入加群理由");
					}
					else
					{
						// applyJoinToGroup runs off the UI thread; the result is true unless it
						// throws EaseMobException.
						new AsyncTask<Void, Void, Boolean>() {
							@Override
							protected Boolean doInBackground(Void... params) {
								boolean flag = true;
								try {
									EMGroupManager.getInstance().applyJoinToGroup(groupId, reasonString);
								} catch (EaseMobException e) {
									flag = false;
									LogUtils.showDebugLog(e.getLocalizedMessage());
								}
								return flag;
							}
							@Override
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								dismissLoadingDialog();
								// On failure the screen stays open with the typed reason, so the
								// user can submit again.
								if(result){
									toast("请求已发送");
									finish();
								}else{
									toast("申请遇到问题,请重新登录后再试");
								}
							}
						}.execute();
					}
				}
			}
		});
	}
}
