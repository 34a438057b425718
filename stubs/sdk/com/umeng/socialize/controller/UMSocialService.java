// Stand-in for the Umeng share SDK's UMSocialService: sharing and third-party sign-in, kept on the device
// (see UMServiceFactory).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * UMServiceFactory makes only LocalSocialService, which calls its listeners before returning
 * rather than later.
 */
public interface UMSocialService {
	void setShareMedia(BaseShareContent content);

	void openShare(Activity activity, boolean forceLogin);

	void dismissShareBoard();

	void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

	void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

	void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);

	void loginout(Context context, SocializeListeners.SocializeClientListener listener);

	SocializeConfig getConfig();
}
