// Stand-in for the UMeng social SDK's platform enum (only the platforms the app shares to).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, SINA
}
