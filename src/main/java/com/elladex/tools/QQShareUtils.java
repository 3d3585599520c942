/*
 * Wraps a Umeng social service set up for QZone sharing. The stored context is cast to Activity
 * for the SSO handler and for QQ platform setup, and the library's own toasts are switched off.
 * postQQShare sets the image bytes and text, posts to QZONE, shows a progress dialog when the post
 * starts, and then shows a success or failure toast depending on whether the status code is 200.
 * removeQZoneToken deletes the stored QZone authorization and shows a toast only on success.
 */
package com.elladex.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.elladex.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;

public class QQShareUtils {
	/**
	 * The link handed to supportQQPlatform with every QQ share.
	 */
	private static final String UMENG_SOCIAL_URL = "http://m.share-app.example/web/app/detail.html?id=4";

	private ProgressDialog dialog = null;
	private Context context = null;
	private UMSocialService mController = null;

	public QQShareUtils(Context context) {
		initShare(context);
	}

	private void initShare(Context context) {
		this.context = context;
		
		mController = UMServiceFactory.getUMSocialService("com.umeng.share.coo", RequestType.SOCIAL);
		//setting oauth
		mController.getConfig().setSsoHandler(new QZoneSsoHandler((Activity) context));
		//close toast
		SocializeConfig.getSocializeConfig().closeToast();
	}

	private void addQQPlatform(byte[] bytes, String content) {
		// Each call re-registers the QQ platform and replaces the image and the text, so a new
		// post overwrites the previous share content.
		mController.getConfig().supportQQPlatform((Activity) context, true, UMENG_SOCIAL_URL);
		UMImage mImage = new UMImage(context, bytes);
		mController.setShareImage(mImage);
		mController.setShareContent(content);
	}

	public void postQQShare(byte[] bytes, String content) {
		addQQPlatform(bytes, content);
		mController.postShare(context, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				if (context != null) {
					showProgressDialog(context.getString(R.string.str_submit_share, context.getString(R.string.str_qzone)));
				}
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// The dialog is dismissed whatever the outcome, before the status code is checked.
				if (dialog != null) {
					dialog.dismiss();
				}
				if (stCode == 200) {
					if (context != null) {
						showToast(context.getString(R.string.str_share_success, context.getString(R.string.str_qzone)));
					}
				} else {
					if (context != null) {
						showToast(context.getString(R.string.str_share_fail));
					}
				}
			}
		});
	}

	/**
	 * The dialog is created once and reused. Its message is set only at creation, so a later call
	 * with different text still shows the first message.
	 */
	protected void showProgressDialog(String msg) {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(msg == null ? "" : msg);
		}
		dialog.show();
	}

	public UMSocialService getUMSocialService() {
		return mController;
	}

	public void removeQZoneToken() {
		mController.deleteOauth(context, SHARE_MEDIA.QZONE, new OnClientSocializeListener());
	}

	private class OnClientSocializeListener implements SocializeListeners.SocializeClientListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int stCode, SocializeEntity entity) {
			if (stCode == 200) {
				showToast(context.getString(R.string.str_token_del, context.getString(R.string.str_qzone)));
			}
		}
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
