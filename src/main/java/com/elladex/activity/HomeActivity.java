/*
 * Main screen that hosts a sliding menu with HomeView as content and RightView as the secondary
 * menu. On creation it makes the first stored user the current one and reports that login in the
 * background. Each launch intent, including ones delivered through onNewIntent, is checked for a
 * push message: if present, the ad is handled and the click reported; otherwise the push service
 * is started. Destroying the activity ends the whole process.
 */
package com.elladex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.HomeView;
import com.lanbelia.view.RightView;
import com.elladex.R;
import com.elladex.app.UserData;
import com.elladex.bean.MsgADBean;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.UserBean;
import com.elladex.msg.service.PushService;
import com.elladex.service.Service;
import com.elladex.service.remote.RSTjLogin;
import com.elladex.utils.ADUtils;
import com.elladex.utils.DataCollectionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseSildeActivity {
	protected String TAG = "HomeActivity";

	public HomeActivity() {
		super(R.string.left_and_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkLoginState();
		// menus on both sides, touch anywhere to open
		getSlidingMenu().setMode(2);
		getSlidingMenu().setTouchModeAbove(1);

		setContentView(R.layout.content_frame);
		// This must follow setContentView, since the content_frame container comes from that
		// layout.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeView()).commit();

		RightView rightView = new RightView(getPackageName());

		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, rightView).commit();
		dealFromMsg(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		dealFromMsg(intent);
	}

	public void checkLoginState() {
		try {
			DatabaseOpenHelper helper = getHelper();
			List<UserBean> query = helper.getUserBeanDao().queryForAll();
			// Only the first user row is used; an empty or null result clears the current user. An
			// exception is only printed and leaves the user unchanged.
			if (query != null && query.size() != 0) {
				caijiLoginData(query.get(0));
				UserData.setUser(query.get(0));
			} else {
				UserData.setUser(null);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private void caijiLoginData(UserBean userBean) {
		String shebei_Code = PublicUtils.getMachineCode(this);
		String date = PublicUtils.getDesginDetailCallDate(System.currentTimeMillis());
		// Reports a "jiaju_log_in" event with the device code, the current time and the user name;
		// the result is only printed.
		RSTjLogin loginServer = new RSTjLogin("jiaju_log_in", shebei_Code, date, userBean.getUname());
		loginServer.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {

				System.out.println(TAG + " : " + result.toString());
			}
		});

		loginServer.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "用户登录时回传用户登录状态采样接口出错", ex);

			}
		});
		loginServer.asyncExecute(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Killing the process after destruction drops all in-memory state, so the next launch
		// starts fresh.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle(null).setMessage("是否确认退出钱管家？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onResume() {
		// Requests garbage collection before the base resume logic runs.
		Runtime.getRuntime().gc();
		super.onResume();
	}

	private void dealFromMsg(Intent intent) {

		// sendAD is called even when the bean is null; the click is reported only when a bean is
		// present.
		if (intent.getBooleanExtra("from_message", false)) {
			MsgADBean bean = (MsgADBean) intent.getSerializableExtra("push_message");
			ADUtils.sendAD(getApplicationContext(), bean);

			if (bean != null) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("category", bean.tjdesc);
				param.put("url", bean.link);
				param.put("table", "jiaju_message_click");
				DataCollectionUtil.sendLejuData(this, param);
			}
		} else {
			PushService.actionStartService(getApplicationContext());
		}
	}

}
