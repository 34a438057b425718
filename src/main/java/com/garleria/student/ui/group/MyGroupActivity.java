/*
 * Hosts MyGroupFragment inside IncludeFragmentActivity, configured only through the "title",
 * "class" and "url" bundle extras built by the two getInstance factories. The title also works as
 * a mode flag. onCreate adds a create-group action only when the title equals the literal used for
 * the user's own groups. When another user's groups are shown, that user's name becomes the title.
 */
package com.garleria.student.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.social.IncludeFragmentActivity;

/**
 * @des 我加入的群聊表
 */
public class MyGroupActivity extends IncludeFragmentActivity
{
	protected ImageView back_iv;
	protected TextView title_tv;
	protected TextView count_tv;
	protected FrameLayout list_fl;
	protected TextView create_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Exact string match against the title set in getInstance(Context); any other title,
		// including another user's name, leaves the action bar text unset.
		if("我的群组".equals(getIntent().getExtras().getString("title"))){
			setOperationLayoutText("创建群组");
			operationTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a login the tap does nothing here, beyond whatever isLogin itself
					// does.
					if(isLogin())
					    startActivity(EditGroupActivity.getInstance(mContext));
				}
			});
		}
	}

	/**
	 * 查看其他用户的群聊
	 */
	public static Intent getInstance(Context context, String userId, String otherUserName)
	{
		// The "class" extra names the fragment for the host activity to show, and "url" is the
		// list source that fragment loads.
		Intent intent = new Intent(context, MyGroupActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("title", otherUserName);
		bundle.putString("class", MyGroupFragment.class.getName());
		// The uid selects whose groups are listed; eid is the major category read when the intent
		// is built.
		bundle.putString("url", UrlConstants.OTHER_GROUPS+"&uid="+userId+"&eid="+YiKaoApplication.getMajorCategory());
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * 我的群组
	 */
	public static Intent getInstance(Context context)
	{
		Intent intent = new Intent(context, MyGroupActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("title", "我的群组");
		bundle.putString("class", MyGroupFragment.class.getName());
		// Same layout as the other factory but without a uid, so the own-groups endpoint is
		// queried.
		bundle.putString("url", UrlConstants.MY_GROUP+"&eid="+YiKaoApplication.getMajorCategory());
		intent.putExtras(bundle);
		return intent;
	}
}
