// Stand-in for the WeChat SDK's API interface.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/** API level of the installed WeChat app, 0 when it is not installed. */
	int getWXAppSupportAPI();

	/** Hands the request to the WeChat app; false when it could not be handed on. */
	boolean sendReq(BaseReq req);
}
