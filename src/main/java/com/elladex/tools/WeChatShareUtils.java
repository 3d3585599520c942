/*
 * Registers with the WeChat API when constructed, then shares a web page link that has a title, a
 * description and a bundled thumbnail. Before sending, it checks that WeChat is installed and that
 * its API is supported. Each failed check, and a refused send, shows its own toast.
 */
package com.elladex.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.elladex.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class WeChatShareUtils {
	private Context context;
	
	private IWXAPI mApi;
	
	public WeChatShareUtils(Context context){
		this.context = context;
		// Creates the API handle with this app id, and regToWX registers the same id right after.
		mApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		regToWX();
	}
	
	private void regToWX(){
		if(mApi != null)
			mApi.registerApp("YOUR_WX_APP_ID");
	}
	
	public void postWeChatShare(String title, String descri, String url){
		// If no API handle was created, the call does nothing and shows no message.
		if(mApi != null){
			if(mApi.isWXAppInstalled()){
				if (mApi.isWXAppSupportAPI()) {
					WXWebpageObject web = new WXWebpageObject(url);
					WXMediaMessage msg = new WXMediaMessage(web);
					msg.title = title;
					msg.description = descri;
					// The thumbnail comes from the app's weixin_thumb drawable and is converted to
					// bytes for thumbData.
					Bitmap thumb = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.weixin_thumb);
					msg.thumbData = Util.bmpToByteArray(thumb, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.message = msg;
					// The current time in milliseconds makes a transaction id that differs between
					// requests.
					req.transaction = String.valueOf(System.currentTimeMillis());
					// A false return means WeChat did not accept the request, so a retry message
					// is shown.
					if(!mApi.sendReq(req)){
						showToast("分享到微信失败，请稍后重试");
					}
				} else {
					showToast("您安装的微信版本不支持分享，请升级您的微信");
				}
			}else{
				showToast("未安装微信，请先安装");
			}
		}
	}
	
	private void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
}
