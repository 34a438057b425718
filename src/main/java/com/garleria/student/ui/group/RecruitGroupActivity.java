/*
 * Opens the group recruitment list by reusing IncludeFragmentActivity with MyGroupFragment and the
 * GROUP_LIST URL; the only member is the factory that builds this intent.
 */
package com.garleria.student.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.social.IncludeFragmentActivity;

public class RecruitGroupActivity extends IncludeFragmentActivity {

	/**
	 * 群组招募
	 */
	public static Intent getInstance(Context context)
	{
		Intent intent = new Intent(context, RecruitGroupActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("title", "群组招募");
		bundle.putString("class", MyGroupFragment.class.getName());
		// Filtered by the current major category, read when the intent is built.
		bundle.putString("url", UrlConstants.GROUP_LIST+"&eid="+YiKaoApplication.getMajorCategory());
		intent.putExtras(bundle);
		return intent;
	}

}
