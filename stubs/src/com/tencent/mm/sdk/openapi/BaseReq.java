// Stand-in for the WeChat SDK's request base class.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Chosen by the app to match the response to this request. */
	public String transaction;
}
