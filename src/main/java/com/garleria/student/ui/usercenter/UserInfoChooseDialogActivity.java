/*
 * Opens the same chooser under a different activity class. startInstance differs only in its
 * target class, so the inherited onCreate and result handling apply unchanged.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.garleria.student.bean.Conditions;

import java.util.List;

public class UserInfoChooseDialogActivity extends UserInfoChooseActivity{
	public static void startInstance(Activity activity, String title, List<Conditions> list, int requestCode, boolean... requestFlag){
		Intent intent = new Intent(activity, UserInfoChooseDialogActivity.class);
		intent.putExtra("list", list.toArray());
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestCode);
	}
	
}
