/*
 * Shows a group's avatar, name, intro and owner, and lets the user invite people to the group
 * through in-app friends, WeChat, QQ or WeChat Moments. onCreate reads the group id from the
 * intent built by getInstance, wires the four invite rows to onClick, and calls getData. The
 * getData response fills the views and stores the review status, name and avatar URL in fields.
 * onClick blocks every invite while that status is false, and share posts only once groupName is
 * set, so both depend on getData having returned.
 */
package com.garleria.student.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class GroupInvitationActivity extends CustomActionBarActivity implements View.OnClickListener
{
	/**
	 * Builds the intent that opens this screen; onCreate reads the "id" extra back as groupId, so
	 * callers must pass the group id here.
	 */
	public static Intent getInstance(Context cxt, String id)
	{
		Intent it = new Intent(cxt, GroupInvitationActivity.class);
		it.putExtra("id", id);
		return it;
	}
	private String groupId;
	private ImageView avatar_iv;
	private TextView name_tv;
	private TextView intro_tv;
	private TextView group_master;
	private LinearLayout yikao_ll;
	private LinearLayout weixin_ll;
	private LinearLayout qq_ll;
	private LinearLayout circle_ll;
	private UMSocialService mController;
	/**
	 * Review flag from the group info response; it stays false until getData succeeds, and while
	 * false onClick turns away every invitation.
	 */
	private boolean status;
	/**
	 * Kept from the group info response so share can put the name in its text and the avatar in
	 * its image.
	 */
	private String groupName;
	private String groupAvatar;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_invita);
		setFirstTitle("群组邀请");
		groupId = getIntent().getStringExtra("id");
		avatar_iv = (ImageView) findViewById(R.id.iv_avatar);
		name_tv = (TextView) findViewById(R.id.tv_name);
		intro_tv = (TextView) findViewById(R.id.tv_content);
		group_master = (TextView) findViewById(R.id.tv_manager);
		yikao_ll = (LinearLayout) findViewById(R.id.yikao_friend_invita_tv);
		weixin_ll = (LinearLayout) findViewById(R.id.weixin_friend_invita_tv);
		qq_ll = (LinearLayout) findViewById(R.id.qq_friend_friend_invita_tv);
		circle_ll = (LinearLayout) findViewById(R.id.circle_friend_invita_tv);
		yikao_ll.setOnClickListener(this);
		weixin_ll.setOnClickListener(this);
		qq_ll.setOnClickListener(this);
		circle_ll.setOnClickListener(this);
		// Share controller used by both share and authVerify.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		getData();
	}

	private void getData()
	{
		showLoadingDialog();
		// Appends "&mid=" and "&groupid=" to GROUP_INFO, so that constant must already end in a
		// query string for the URL to be valid.
		final ObjectRequest<GroupBean> rq = new ObjectRequest<GroupBean>(UrlConstants.GROUP_INFO + "&mid=" + YiKaoApplication.getUserId_2() + "&groupid=" + groupId, new Response.Listener<GroupBean>()
		{
			@Override
			public void onResponse(GroupBean response)
			{
				dismissLoadingDialog();
				if (response != null)
				{
					// The avatar is loaded only when the response carries a picture object.
					if(response.litpic!=null)imageLoader.displayImage(response.litpic.thumbPic, avatar_iv);
					status = response.status;
					groupName = response.groupName;
					// Left null when the response has no picture.
					groupAvatar = response.litpic != null ? response.litpic.thumbPic : null;
					name_tv.setText(response.groupName);
					intro_tv.setText(response.content);
					group_master.setText(response.groupMaster.userName);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A failed request only closes the dialog, so status keeps its default of false
				// and every invitation stays blocked.
				dismissLoadingDialog();
			}
		}, new TypeToken<GroupBean>()
		{
		}.getType());

		queue.add(rq);
		queue.start();
	}

	/**
	 * Runs QQ authorization through the share controller and shows a toast for each outcome:
	 * error, completion or cancel.
	 */
	private void authVerify()
	{
		mController.doOauthVerify(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener()
		{
			@Override
			public void onStart(SHARE_MEDIA platform)
			{
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform)
			{
				Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform)
			{
				Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
				value.getString("uid");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform)
			{
				Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void share(SHARE_MEDIA sharemedia, BaseShareContent content)
	{
		// Until a group name has loaded, nothing is shared and no message is shown, so taps on the
		// three share rows do nothing before getData succeeds.
		if (!TextUtils.isEmpty(groupName))
		{
			// Invitation text built from the group name and id, for example group 【画室】 with id
			// 1001.
			content.setShareContent("我加入了艺考就过群组【" + groupName + "】，群号" + groupId + "，等你加入。");
			content.setShareMedia(new UMImage(this, groupAvatar));
			LogUtils.showInfoLog("GroupINvitationActivity", "share url = " + UrlConstants.GROUP_SHARE + "&groupid=" + groupId);
			// Recipients follow GROUP_SHARE with "&groupid=" appended, the same pattern as the
			// info request.
			content.setTargetUrl(UrlConstants.GROUP_SHARE + "&groupid=" + groupId);
			content.setTitle("艺考就过");
			// The content is registered on the controller before directShare posts to the chosen
			// platform.
			mController.setShareMedia(content);
			mController.directShare(GroupInvitationActivity.this, sharemedia, new SocializeListeners.SnsPostListener()
			{
				@Override
				public void onStart()
				{
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
				{
					// Only code 200 counts as success; every other code shows the failure toast.
					if (eCode == 200)
					{
						Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		// The base handler runs before the status check, so it also runs for clicks that are then
		// blocked.
		super.onClick(v);
		// Inviting is only allowed once the group has passed review
		if (status == false)
		{
			toast("你的群组暂未通过审核,请审核通过后再试");
		}
		else
		{
			switch (v.getId())
			{
				case R.id.yikao_friend_invita_tv:
					// In-app invites open a friend list screen for this group instead of an
					// external share.
					Intent it= FriendInvitationListActivity.getIntent(groupId);
					startActivity(it);
					break;
				case R.id.weixin_friend_invita_tv:
					share(SHARE_MEDIA.WEIXIN, new WeiXinShareContent());
					break;
				case R.id.qq_friend_friend_invita_tv:
					// Only logs whether QQ is already authorized; the share goes ahead either way.
					LogUtils.showInfoLog("GroupInvitationActivity", "OauthHelper.isAuthenticated(this, SHARE_MEDIA.QQ)" + OauthHelper.isAuthenticated(this, SHARE_MEDIA.QQ));
					share(SHARE_MEDIA.QQ, new QQShareContent());
					break;
				case R.id.circle_friend_invita_tv:
					share(SHARE_MEDIA.WEIXIN_CIRCLE, new CircleShareContent());
					break;
			}
		}
	}
}
