// Stand-in for the UMeng social SDK's share image: the app only hands it to the share service.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	/**
	 * The data is dropped here, while UMeng's UMImage keeps the image to share.
	 */
	public UMImage(Context context, byte[] data) {
	}
}
