// Stand-in for the WeChat SDK's send-message request holder.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	/** Request to share a message with a friend (WXSceneSession) or to the timeline (WXSceneTimeline). */
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
