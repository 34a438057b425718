// Stand-in for the EaseMob IM SDK's EMChat: the entry point of the local chat store (no chat server).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	private Context appContext;
	private boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The UI is ready for the store's broadcasts. */
	public void setAppInited() {
		appInited = true;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isLoggedIn();
	}

	/** The context the store broadcasts through: the one given to init, else the running application. */
	Context getAppContext() {
		if (appContext == null) {
			try {
				appContext = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				return null;
			}
		}
		return appContext;
	}
}
