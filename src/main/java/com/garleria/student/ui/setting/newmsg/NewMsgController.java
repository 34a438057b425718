package com.garleria.student.ui.setting.newmsg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NewMsgController {
	private static NewMsgController newMsgController;
	/**
	 * 观察者集合
	 */
	private HashMap<String, NewMsgInterface> mObservers = new HashMap<String, NewMsgInterface>();

	private NewMsgModel mNewMsgModel = new NewMsgModel();

	public static NewMsgController getInstance() {
		if (null == newMsgController) {
			newMsgController = new NewMsgController();
		}
		return newMsgController;
	}

	public void addNewMsgInterface(NewMsgInterface newMsgInterface) {
		mObservers.put(String.valueOf(newMsgInterface.hashCode()), newMsgInterface);
	}

	public void removeNewMsgInterface(NewMsgInterface newMsgInterface) {
		mObservers.remove(String.valueOf(newMsgInterface.hashCode()));
	}

	public void increase() {
		mNewMsgModel.setNewMsgNum(mNewMsgModel.getNewMsgNum() + 1);
		onNewMsg();
	}
	public void clear(){
		mNewMsgModel.setNewMsgNum(0);
		clearNewMsg();
	}

	public void checkNewMsg() {
		if (mNewMsgModel.getNewMsgNum() == 0) {
			clearNewMsg();
		} else {
			onNewMsg();
		}
	}


	private void onNewMsg() {
		Set<Map.Entry<String, NewMsgInterface>> entries = mObservers.entrySet();
		Iterator<Map.Entry<String, NewMsgInterface>> iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, NewMsgInterface> next = iterator.next();
			NewMsgInterface newMsgInterface = next.getValue();
			newMsgInterface.showNewMsgTip("100");
		}
	}

	private void clearNewMsg() {
		Set<Map.Entry<String, NewMsgInterface>> entries = mObservers.entrySet();
		Iterator<Map.Entry<String, NewMsgInterface>> iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, NewMsgInterface> next = iterator.next();
			NewMsgInterface newMsgInterface = next.getValue();
			newMsgInterface.hideNewMsgTip();
		}
	}
}
