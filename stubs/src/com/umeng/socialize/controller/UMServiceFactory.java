// Stand-in for the UMeng social SDK's service factory: services whose shares succeed and whose authorisations are kept in a local record.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * The services reach no network: a share succeeds and authorises the
 * platform in a local record (shared preferences), which deleteOauth removes. Listeners get
 * onStart at once and onComplete (status 200 on success) later on the main thread.
 */
public class UMServiceFactory {

	/** Status for a platform that has no authorisation to revoke. */
	public static final int STATUS_NOT_AUTHORIZED = 40000;
	private static final String PREFS = "umeng_socialize_oauth";

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** One service per descriptor. */
	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new Service();
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	/** Whether the platform is authorised in the local record. */
	private static boolean isAuthorized(Context context, SHARE_MEDIA platform) {
		return prefs(context).getBoolean(platform.name(), false);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static class Service implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void setShareContent(String content) {
		}

		/**
		 * Content and image are dropped here, while the UMeng service keeps them for postShare.
		 */
		@Override
		public void setShareImage(UMImage image) {
		}

		/**
		 * Nothing is uploaded here and the listener always gets 200, whereas UMeng posts the share
		 * and reports the server's status.
		 */
		@Override
		public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
			final SocializeEntity entity = new SocializeEntity();
			prefs(context).edit().putBoolean(platform.name(), true).commit();
			if (listener != null) {
				listener.onStart();
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(platform, 200, entity);
					}
				});
			}
		}

		/**
		 * Only the local record is cleared here; UMeng revokes the authorisation with the
		 * platform.
		 */
		@Override
		public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
			final boolean had = isAuthorized(context, platform);
			prefs(context).edit().remove(platform.name()).commit();
			final SocializeEntity entity = new SocializeEntity();
			if (listener != null) {
				listener.onStart();
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(had ? 200 : STATUS_NOT_AUTHORIZED, entity);
					}
				});
			}
		}
	}
}
