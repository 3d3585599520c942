/*
 * Background service that polls the server for push messages and posts each one as a notification
 * opening HomeActivity. onCreate first requests the poll interval; on success or fault, startPoll
 * schedules the first handler message 20 seconds later. Each handler message schedules the next
 * one INTERVAL later and, when the network is up, fires the poll request, whose success callback
 * turns the JSON reply into notifications. onDestroy ends the loop by removing pending messages
 * and cancelling and dropping the request.
 */
package com.elladex.msg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.activity.HomeActivity;
import com.elladex.bean.MsgADBean;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;
import com.elladex.service.Service.OnFaultHandler;
import com.elladex.service.Service.OnSuccessHandler;
import com.elladex.utils.NetworkUtils;

import java.util.HashMap;

import org.json.JSONArray;

public class PushService extends Service implements com.elladex.service.Service.OnSuccessHandler,
		com.elladex.service.Service.OnFaultHandler{
	
	private Gson mGson;
	private NotificationManager mNotifyMgr;
	public static final String FROM_MESSAGE="from_message";
	public static final String PUSH_MESSAGE="push_message";
	private HttpUtils mFuture;
	/**
	 * Reschedules itself before requesting, so the loop keeps running when the network is down or
	 * a request fails.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			log(INTERVAL / 1000 + "秒后获取消息....");
			mHandler.sendEmptyMessageDelayed(0, INTERVAL);
			if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
				doRequest();
		};
	};
	
	/**
	 * Static, so an interval fetched by one service instance stays in effect for the rest of the
	 * process; the default is one hour.
	 */
	private static int INTERVAL = 60 * 60 * 1000;//--Poll interval 60min
	
	public static void actionStartService(Context context) {
		Intent service = new Intent(context, PushService.class);
		context.startService(service);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		log("消息服务创建....");
		super.onCreate();
		mGson = new Gson();
		mNotifyMgr = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		mFuture = new HttpUtils(HttpUtils.MethodType.METHOD_GET,
				"v2/jiaju/push/index_poll.json");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uuid", PublicUtils.getMachineCode(getApplicationContext()));
		mFuture.setParams(params);
		mFuture.setOnFaultHandler(this);
		mFuture.setOnSuccessHandler(this);
		HttpUtils httputils = new HttpUtils(HttpUtils.MethodType.METHOD_GET, "v2/jiaju/push/index_interval.json");
		httputils.setParams(new HashMap<String, String>());
		httputils.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONArray arr = new JSONArray((String) object);
					if (arr != null && arr.length() > 0) {
						// The first element is seconds, e.g. ["300"] gives 300000 ms; an empty
						// array or a bad value keeps the previous interval because the exception
						// is ignored.
						INTERVAL = Integer.valueOf(arr.getString(0)) * 1000;
						log("获取轮询时间：" + INTERVAL);
					}
				} catch (Exception e) {
				}
				// Polling starts after both success and fault, so a failed interval request only
				// loses the custom interval.
				startPoll();
			}
		});
		httputils.setOnFaultHandler(new OnFaultHandler() {
			@Override
			public void onFault(Exception exception) {
				startPoll();
			}
		});
		httputils.asyncExecute(PushService.this);
	}
	
	@Override
	public void onFault(Exception exception) {
		log("获取消息失败....error:"+exception.getMessage());
	}

	@Override
	public void onSuccess(Object object) {
		if(object!=null){
			try{
				MsgADBean[] msgs=mGson.fromJson((String) object, MsgADBean[].class);
				handlerMessage(msgs);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		log("获取消息成功...onSuccess："+object);
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_REDELIVER_INTENT;
	}
	
	private void startPoll() {
		// mFuture is null after onDestroy, so an interval callback arriving late cannot restart
		// polling.
		if (mFuture == null)
			return;
		// Removing first leaves a single pending message, so a second startPoll does not double
		// the poll rate.
		mHandler.removeMessages(0);
		log("消息服务启动....");
		mHandler.sendEmptyMessageDelayed(0, 20*1000);
	}
	
	private void log(String msg) {
		Logger.d("lejupushservice", msg);
	}
	
	private void handlerMessage(MsgADBean[] msgs) {
		if(msgs==null||msgs.length<=0)
			return;
		for (MsgADBean msg : msgs) {
			Notification notification = new Notification();
			notification.icon=R.drawable.ic_launcher;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = msg.message;
			Intent intent=new Intent(PushService.this,HomeActivity.class);
			//--Must To Do for push to home
			intent.putExtra(FROM_MESSAGE, true);
			intent.putExtra(PUSH_MESSAGE, msg);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// msg.id serves as both request code and notification id: different ids give separate
			// notifications, and a repeated id replaces the earlier one, with FLAG_UPDATE_CURRENT
			// refreshing the intent extras.
			PendingIntent pIntent=PendingIntent.getActivity(getApplicationContext(), msg.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(getApplicationContext(),msg.title, msg.message, pIntent);
			mNotifyMgr.notify(msg.id, notification);
		}
	}
	
	private void doRequest() {
		mFuture.asyncExecute(getApplicationContext());
	}
	
	@Override
	public void onDestroy() {
		log("服务销毁.....");
		mHandler.removeMessages(0);
		if (mFuture != null && !mFuture.isCanceled())
			mFuture.cancel();
		mFuture = null;
		super.onDestroy();
	}

}
