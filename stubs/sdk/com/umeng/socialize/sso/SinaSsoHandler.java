// Stand-in for the Umeng share SDK's SinaSsoHandler: the Sina Weibo sign-in handler (completes locally).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(5659);
	}
}
