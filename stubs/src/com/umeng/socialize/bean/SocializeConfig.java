// Stand-in for the UMeng social SDK's configuration: the sign-on handlers and platform settings of a service.
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

	private static final SocializeConfig GLOBAL = new SocializeConfig();

	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

	/** The configuration shared by all services. */
	public static SocializeConfig getSocializeConfig() {
		return GLOBAL;
	}

	/** The SDK shows no toasts of its own after this; the stand-in never shows any. */
	public void closeToast() {
	}

	/** Adds a handler, replacing one with the same request code. */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		UMSsoHandler old = getSsoHandler(handler.getRequestCode());
		if (old != null) {
			ssoHandlers.remove(old);
		}
		ssoHandlers.add(handler);
	}

	/** The handler for an activity request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : ssoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	/** Adds QQ as a platform; the stand-in shares nowhere, so nothing needs setting up. */
	public void supportQQPlatform(Activity activity, boolean supportQQ, String targetUrl) {
	}
}
