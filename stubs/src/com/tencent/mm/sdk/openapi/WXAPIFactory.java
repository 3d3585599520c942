// Stand-in for the WeChat SDK's API factory: checks for the installed WeChat app; requests go nowhere.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The WeChat app (package com.tencent.mm) is looked up with the package manager. Requests go
 * nowhere: sendReq returns true once the app is registered and installed.
 */
public class WXAPIFactory {

	/** API level the stand-in reports for an installed WeChat app (timeline sharing needs 0x21020001). */
	public static final int SUPPORT_API = 0x21020001;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext(), appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		/**
		 * Only the id is kept here, whereas the SDK also registers the app with the installed
		 * WeChat.
		 */
		@Override
		public boolean registerApp(String appId) {
			if (appId != null) {
				this.appId = appId;
			}
			return this.appId != null;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return getWXAppSupportAPI() > 0;
		}

		/**
		 * Any installed WeChat gets this one fixed level, unlike the SDK, which reports the level
		 * of the WeChat version actually installed.
		 */
		@Override
		public int getWXAppSupportAPI() {
			return isWXAppInstalled() ? SUPPORT_API : 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return req != null && appId != null && isWXAppInstalled();
		}
	}
}
