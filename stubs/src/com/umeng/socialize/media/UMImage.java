// Stand-in for the UMeng social SDK's share image: holds the image bytes to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final byte[] data;

	public UMImage(Context context, byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
