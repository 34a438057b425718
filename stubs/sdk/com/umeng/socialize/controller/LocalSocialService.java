// Stand-in for the Umeng share SDK's social service. Nothing leaves the device: a share is recorded (logged, and
// handed to the listener in the SocializeEntity) and reported done with code 200; a sign-in completes at once
// with a local identity for the platform, made from the device's id, so that the app's third-party log-in runs.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.utils.OauthHelper;

/**
 * Keeps the latest content for each platform under this object's lock and answers every call on
 * the spot: directShare reports 40001 where no content is set, doOauthVerify sets the OauthHelper
 * flag that getPlatformInfo needs (else it reports 40000 with null info), and loginout calls
 * OauthHelper.clear. Unlike the SDK, no call waits on a platform app or server.
 */
class LocalSocialService implements UMSocialService {
	static final int OK = 200;
	static final int NOT_VERIFIED = 40000;
	static final int NOTHING_TO_SHARE = 40001;

	private final String descriptor;
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private AlertDialog shareBoard;

	LocalSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	/** Each platform's content replaces the one set before for that platform. */
	@Override
	public synchronized void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	/** A plain board listing the platforms that have content; picking one records that share. */
	@Override
	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms;
		synchronized (this) {
			platforms = new ArrayList<SHARE_MEDIA>(contents.keySet());
		}
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).name();
		}
		dismissShareBoard();
		// Picking a platform here only logs the share; no SnsPostListener hears of it, unlike the
		// SDK's share panel, which reports each post.
		shareBoard = new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				record(platforms.get(which));
			}
		}).create();
		shareBoard.show();
	}

	@Override
	public void dismissShareBoard() {
		if (shareBoard != null && shareBoard.isShowing()) {
			shareBoard.dismiss();
		}
		shareBoard = null;
	}

	private synchronized BaseShareContent record(SHARE_MEDIA platform) {
		BaseShareContent content = contents.get(platform);
		if (content != null) {
			Log.i("UMSocialService", "shared to " + content);
		}
		return content;
	}

	@Override
	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		BaseShareContent content = record(platform);
		listener.onComplete(platform, content == null ? NOTHING_TO_SHARE : OK, new SocializeEntity(descriptor, platform, content));
	}

	private static String localUid(Context context, SHARE_MEDIA platform) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return "local_" + platform.name().toLowerCase() + "_" + (deviceId == null ? "device" : deviceId);
	}

	@Override
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		String uid = localUid(context, platform);
		Bundle value = new Bundle();
		value.putString("uid", uid);
		value.putString("openid", uid);
		value.putString("access_token", "local_token_" + uid);
		value.putString("expires_in", String.valueOf(90L * 24 * 3600));
		OauthHelper.setAuthenticated(platform, true);
		listener.onComplete(value, platform);
	}

	@Override
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		if (!OauthHelper.isAuthenticated(context, platform)) {
			listener.onComplete(NOT_VERIFIED, null);
			return;
		}
		String uid = localUid(context, platform);
		String name = "local " + platform.name().toLowerCase() + " user";
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		info.put("openid", uid);
		info.put("unionid", uid);
		info.put("screen_name", name);
		info.put("nickname", name);
		info.put("profile_image_url", "");
		info.put("headimgurl", "");
		listener.onComplete(OK, info);
	}

	@Override
	public void loginout(Context context, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		OauthHelper.clear();
		listener.onComplete(OK, new SocializeEntity(descriptor, null, null));
	}

	@Override
	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}
}
