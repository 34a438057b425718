package com.garleria.student.ui.setting.newmsg;

public interface NewMsgInterface {
	public void showNewMsgTip(String msg);
	public void hideNewMsgTip();
}
