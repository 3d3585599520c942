// Stand-in for the UMeng social SDK's entity: what a share or authorisation call did, given back to the listeners.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {

	private final String descriptor;
	private final SHARE_MEDIA platform;
	private final String shareContent;
	private final UMImage shareImage;

	public SocializeEntity(String descriptor, SHARE_MEDIA platform, String shareContent, UMImage shareImage) {
		this.descriptor = descriptor;
		this.platform = platform;
		this.shareContent = shareContent;
		this.shareImage = shareImage;
	}

	/** The descriptor the service was made with. */
	public String getDescriptor() {
		return descriptor;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	/** Text shared (null for an authorisation call). */
	public String getShareContent() {
		return shareContent;
	}

	/** Image shared, or null. */
	public UMImage getShareImage() {
		return shareImage;
	}
}
