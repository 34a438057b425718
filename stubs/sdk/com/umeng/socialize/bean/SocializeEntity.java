// Stand-in for the Umeng share SDK's SocializeEntity: what a share or sign-in call reports back; nothing leaves
// the device, so it holds the share that was recorded.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

public class SocializeEntity {
	private final String descriptor;
	private final SHARE_MEDIA platform;
	private final BaseShareContent shareContent;

	public SocializeEntity(String descriptor, SHARE_MEDIA platform, BaseShareContent shareContent) {
		this.descriptor = descriptor;
		this.platform = platform;
		this.shareContent = shareContent;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	/** The recorded share, null for a sign-in or sign-out. */
	public BaseShareContent getShareContent() {
		return shareContent;
	}
}
