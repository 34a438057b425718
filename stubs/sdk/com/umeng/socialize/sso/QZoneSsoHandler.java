// Stand-in for the Umeng share SDK's QZoneSsoHandler: the QZone sign-in handler (completes locally).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(5657);
	}
}
