// Stand-in for the Umeng feedback SDK's FeedbackAgent. There is no feedback server: the replies written on the
// feedback screen stay in memory, and sync has nothing to fetch.
package com.umeng.fb;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class FeedbackAgent {
	private static final List<String> replies = new ArrayList<String>();
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	/** Opens the app's own subclass of ConversationActivity where the manifest declares one, else ConversationActivity. */
	public void startFeedbackActivity() {
		Class<?> screen = ConversationActivity.class;
		ActivityInfo[] activities = null;
		try {
			activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		} catch (PackageManager.NameNotFoundException e) {
		}
		for (int i = 0; activities != null && i < activities.length && screen == ConversationActivity.class; i++) {
			try {
				Class<?> declared = Class.forName(activities[i].name);
				if (ConversationActivity.class.isAssignableFrom(declared)) {
					screen = declared;
				}
			} catch (ClassNotFoundException e) {
			}
		}
		context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	static synchronized void addReply(String reply) {
		replies.add(reply);
	}

	/** The replies written so far, oldest first. */
	public static synchronized List<String> getReplies() {
		return new ArrayList<String>(replies);
	}
}
