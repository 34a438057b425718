// Stand-in for the EaseMob IM SDK's EMNotifier: plays no sound; a new-message alert is only logged.
package com.easemob.chat;

import android.content.Context;
import android.util.Log;

public class EMNotifier {
	private static EMNotifier instance;

	public static synchronized EMNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new EMNotifier();
			EMChat.getInstance().init(context);
		}
		return instance;
	}

	public void notifyOnNewMsg() {
		Log.i("EMNotifier", "new message");
	}
}
