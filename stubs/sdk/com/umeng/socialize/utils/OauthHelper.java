// Stand-in for the Umeng share SDK's OauthHelper: remembers which platforms the local sign-in has verified.
package com.umeng.socialize.utils;

import java.util.EnumSet;
import java.util.Set;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
	private static final Set<SHARE_MEDIA> authenticated = EnumSet.noneOf(SHARE_MEDIA.class);

	public static synchronized boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return authenticated.contains(platform);
	}

	/** Kept by the stand-in's UMSocialService when a sign-in is verified (true) or signed out (false). */
	public static synchronized void setAuthenticated(SHARE_MEDIA platform, boolean verified) {
		if (verified) {
			authenticated.add(platform);
		} else {
			authenticated.remove(platform);
		}
	}

	public static synchronized void clear() {
		authenticated.clear();
	}
}
