/*
 * Wraps a Umeng social service to post an image with text to Sina Weibo and to delete the stored
 * Sina authorization, reporting each outcome with a toast. The constructor builds the service once
 * and attaches a Sina SSO handler. postMicroBlogShare first loads the image and text into that
 * shared controller and then posts. A progress dialog is shown when posting starts and dismissed
 * on completion. The context passed in supplies the strings, the dialog and the toasts.
 */
package com.elladex.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.elladex.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

public class SinaMicroBlogShareUtils {

	private Context context;
	
	/**
	 * Holds the share content between initShareContent and postShare, and is also used for token
	 * removal; getUMSocialService hands the same instance out.
	 */
	private UMSocialService mController = null;

	/**
	 * Created lazily on the first progress display and then reused for every later share.
	 */
	private ProgressDialog dialog = null;
	
	public SinaMicroBlogShareUtils(Context context){
		this.init(context);
	}
	
	private void init(Context context){
		this.context = context;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share.coo", RequestType.SOCIAL);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}
	
	public void postMicroBlogShare(byte[] bytes, String text){
        // The controller carries the image and text, so they must be set before postShare reads
        // them.
        initShareContent(bytes, text);
        mController.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				showProgressDialog(context.getString(R.string.str_submit_share, context.getString(R.string.str_sina_microblog)));
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// The null check covers a completion that arrives without onStart having created
				// the dialog.
				if(dialog != null)
					dialog.dismiss();
				// 分享成功
				if (eCode == 200) {
					showToast(context.getString(R.string.str_share_success, context.getString(R.string.str_sina_microblog)));					
				} else {
					showToast(context.getString(R.string.str_share_fail));
				}
			}
		});
	}
	
	protected void showProgressDialog(String msg) {
		// The message is set only when the dialog is first built, so a reused dialog keeps its
		// first message.
		if(dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(msg == null ? "" : msg);
		} 
		dialog.show();
	}
	
	
	private void initShareContent(byte[] bytes, String text){
        UMImage localImage = new UMImage(context, bytes);
        mController.setShareImage(localImage);
        mController.setShareContent(text);
	}
	
	public void removeSinaMicroBlogToken(){
		mController.deleteOauth(context, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				// Only status 200 produces feedback; any other status ends silently.
				if (status == 200) {
					showToast(context.getString(R.string.str_oauth_sina_del, context.getString(R.string.str_sina_microblog)));
				}				
			}
		});
	}
	
	public UMSocialService getUMSocialService(){
		return mController;
	}
	
	private void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
}
