package com.garleria.student.ui.setting.newmsg;

import android.content.SharedPreferences;

import com.garleria.student.app.YiKaoApplication;

public class NewMsgModel {
	private int newMsgNum;
	private String NEW_MSG_NUM_MODEL=getClass().getSimpleName()+"_"+ YiKaoApplication.getUserId_2();

	public NewMsgModel(){
		newMsgNum=YiKaoApplication.getInstance().getSharePreferences().getInt(NEW_MSG_NUM_MODEL,0);
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}

	public void setNewMsgNum(int newMsgNum) {
		this.newMsgNum = newMsgNum;
		SharedPreferences sharePreferences = YiKaoApplication.getInstance().getSharePreferences();
		SharedPreferences.Editor edit = sharePreferences.edit();
		edit.putInt(NEW_MSG_NUM_MODEL,newMsgNum);
		edit.commit();
	}
}
