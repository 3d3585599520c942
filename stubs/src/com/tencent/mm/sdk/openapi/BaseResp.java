// Stand-in for the WeChat SDK's response base class.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
