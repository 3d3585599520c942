/*
 * Drives a three-step phone registration screen: enter a phone number, enter an SMS code, then set
 * a password and submit. The click listener and onKeyDown move between steps through the
 * showRegist*View methods, which record the current step in step. Requesting a code calls getSms,
 * whose reply handled by parseSmsJson either re-enables the resend button or starts a 60-second
 * countdown run by MainHandler over the static count. submitRegist validates every field locally,
 * sends phone, password and code, and parseRegistJson returns the credentials to the caller
 * through setResult on success.
 */
package com.elladex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.service.Service;
import com.elladex.service.remote.RSRegistSendsms;
import com.elladex.service.remote.RSRegistSubmit;
import com.elladex.service.remote.RSTjUserRegister;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity {
	private String TAG = "RegistActivity";
	/**
	 * Current screen: 1 is phone entry, 2 is code entry, 3 is password entry; back navigation in
	 * onClick and onKeyDown steps down one level from this value.
	 */
	private int step;
	private static int COUNTDOWNSECOND = 60;
	/**
	 * Seconds left on the resend countdown, static so the static UI helpers and MainHandler can
	 * reach it. 0 means no code requested yet and COUNTDOWNSECOND means idle again after a
	 * countdown or failure; only values 1 to 59 mean a countdown is running.
	 */
	private static int count = 0;;
	private LinearLayout topLl;
	private ImageView back, login;
	private RelativeLayout userNameRl, userVerifyRl, userPasswordRl,
			userPasswordConfirmRl;
	private EditText userPhoneEt, userVerifyEt, passwordEt, passwordConfirmEt;
	private LinearLayout getVerifyAgainLl, readAgreementLl;
	private TextView userNameTv, getVerifyTv, registSubmitTv,
			registAgreement, registSubmitImmediatelyTv;
	/**
	 * Static so the static helpers updateCountdownUi and getSmsUi, called from MainHandler, can
	 * update it without an activity reference.
	 */
	private static TextView getVerifyAgainTv;
	private Drawable topDrawable, singlDrawable, bottomDrawable;
	private static Drawable getAgainUnFocusDrawable,getAgainDrawable;
	private static String getAgainString;
	private String phone, password;
	private ProgressDialog progressDialog;
	private MainHandler mHandler;
	/**
	 * Single listener shared by every clickable view wired in setListener, dispatched by view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 关闭键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hidden before dispatch, so the keyboard closes whichever button was pressed.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			int id = v.getId();
			String registMobile;
			switch (id) {
			// Same step-down logic as the hardware back key in onKeyDown, so both behave alike.
			case R.id.regist_back_iv:
				switch (step) {
				case 1:
					setResult(0);
					finish();
					break;
				case 2:
					showRegistFirstView();
					break;
				case 3:
					showRegistSecondView();
					break;
				}

				break;
			case R.id.regist_login_iv:
				setResult(0);
				finish();
				break;
			case R.id.regist_get_verify:
				registMobile = userPhoneEt.getText().toString().trim();
				if (!isMobile(registMobile)) {
					Toast.makeText(RegistActivity.this,
							getString(R.string.regist_error5),
							Toast.LENGTH_LONG).show();
					return;
				}

				// 判断是否已经获取过手机验证码
				if (count < COUNTDOWNSECOND && count > 0) {
					showRegistSecondView();
					Toast.makeText(
							RegistActivity.this,
							getString(R.string.regist_get_sms_sucess_finished),
							Toast.LENGTH_SHORT).show();
				} else {
					getSms(registMobile);
					userVerifyEt.setText(null);
					showRegistSecondView();
				}
				// Reports the phone number on every valid tap, whether or not a new code was
				// requested; the outcome only goes to the log.
				caijiData(registMobile);
				break;
			case R.id.regist_submit:
				// Only checks that a code was typed; the code itself is checked by the server when
				// submitRegist sends it.
				if (!TextUtils.isEmpty(userVerifyEt.getText().toString().trim())) {
					showRegistThirdView();
				} else {
					Toast.makeText(RegistActivity.this,
							getString(R.string.regist_error2),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.regist_get_again:// 重新获取验证码
				String againMobile = userPhoneEt.getText().toString().trim();
				if (!isMobile(againMobile)) {
					Toast.makeText(RegistActivity.this,
							getString(R.string.regist_error5),
							Toast.LENGTH_LONG).show();
					return;
				}
				Log.e(TAG, "再次获取手机验证码");
				// Disables the resend button before the request, so repeated taps cannot queue
				// more sends; parseSmsJson or the fault handler then starts the countdown or
				// re-enables it.
				unGetSmsUi();
				getSms(againMobile);
				break;
			case R.id.regist_agreement:
				showAgreementDialog();
				break;
			case R.id.regist_submit_immediately:
				submitRegist();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_view);

		// initView must run first, because setListener uses the views it looks up.
		initView();
		setListener();

	}

	/**
	 * 初始化界面
	 */
	protected void initView() {
		topLl = (LinearLayout) findViewById(R.id.regist_top_ll);
		back = (ImageView) findViewById(R.id.regist_back_iv);
		login = (ImageView) findViewById(R.id.regist_login_iv);

		userNameRl = (RelativeLayout) findViewById(R.id.regist_user_name_rl);
		userPhoneEt = (EditText) findViewById(R.id.regist_user_name);
		getVerifyTv = (TextView) findViewById(R.id.regist_get_verify);

		userNameTv = (TextView) findViewById(R.id.regist_user_name_tv);
		userVerifyRl = (RelativeLayout) findViewById(R.id.regist_verify_rl);
		userVerifyEt = (EditText) findViewById(R.id.regist_verify);

		getVerifyAgainLl = (LinearLayout) findViewById(R.id.regist_get_verify_again_ll);
		registSubmitTv = (TextView) findViewById(R.id.regist_submit);
		getVerifyAgainTv = (TextView) findViewById(R.id.regist_get_again);

		userPasswordRl = (RelativeLayout) findViewById(R.id.regist_user_password_rl);
		userPasswordConfirmRl = (RelativeLayout) findViewById(R.id.regist_password_confirm_rl);
		readAgreementLl = (LinearLayout) findViewById(R.id.regist_read_agreement_ll);

		passwordEt = (EditText) findViewById(R.id.regist_user_password);
		passwordConfirmEt = (EditText) findViewById(R.id.regist_password_confirm);
		registAgreement = (TextView) findViewById(R.id.regist_agreement);
		registSubmitImmediatelyTv = (TextView) findViewById(R.id.regist_submit_immediately);

		topDrawable = getResources().getDrawable(R.drawable.input_top);
		singlDrawable = getResources().getDrawable(R.drawable.input_single);
		bottomDrawable = getResources().getDrawable(R.drawable.input_bottom);
		getAgainDrawable = getResources().getDrawable(R.drawable.regist_get_again_bg);
		getAgainUnFocusDrawable = getResources().getDrawable(R.drawable.register_press);
		getAgainString = getString(R.string.get_again);

		// The password fields are stacked, so the upper one gets the top-rounded background and
		// the lower one the bottom one; showRegistSecondView does the same for phone and code.
		userPasswordRl.setBackgroundDrawable(topDrawable);
		userPasswordConfirmRl.setBackgroundDrawable(bottomDrawable);
		registAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		showRegistFirstView();
		// Starts the resend button disabled, showing the full 60 seconds, until a request result
		// changes it.
		unGetSmsUi();
	}

	/**
	 * 第一个步骤
	 */
	private void showRegistFirstView() {
		step = 1;
		userPhoneEt.setHint(R.string.user_phone);
		userNameRl.setBackgroundDrawable(singlDrawable);
		userNameRl.setVisibility(View.VISIBLE);
		getVerifyTv.setVisibility(View.VISIBLE);

		userNameTv.setVisibility(View.GONE);
		userVerifyRl.setVisibility(View.GONE);
		getVerifyAgainLl.setVisibility(View.GONE);
	}

	/**
	 * 第二个步骤
	 */
	protected void showRegistSecondView() {
		step = 2;
		userPhoneEt.setHint(null);
		userVerifyEt.setText(null);
		userNameRl.setBackgroundDrawable(topDrawable);
		userVerifyRl.setBackgroundDrawable(bottomDrawable);

		userNameTv.setVisibility(View.VISIBLE);
		userNameRl.setVisibility(View.VISIBLE);
		userVerifyRl.setVisibility(View.VISIBLE);
		getVerifyAgainLl.setVisibility(View.VISIBLE);

		getVerifyTv.setVisibility(View.GONE);
		userPasswordRl.setVisibility(View.GONE);
		userPasswordConfirmRl.setVisibility(View.GONE);
		readAgreementLl.setVisibility(View.GONE);
		registSubmitImmediatelyTv.setVisibility(View.GONE);
	}

	/**
	 * 第三个步骤
	 */
	protected void showRegistThirdView() {
		step = 3;
		passwordEt.setText(null);
		passwordConfirmEt.setText(null);

		userPasswordRl.setVisibility(View.VISIBLE);
		userPasswordConfirmRl.setVisibility(View.VISIBLE);
		readAgreementLl.setVisibility(View.VISIBLE);
		registSubmitImmediatelyTv.setVisibility(View.VISIBLE);

		userNameRl.setVisibility(View.GONE);
		userVerifyRl.setVisibility(View.GONE);
		getVerifyAgainLl.setVisibility(View.GONE);
	}

	private void setListener() {
		back.setOnClickListener(listener);
		login.setOnClickListener(listener);
		getVerifyTv.setOnClickListener(listener);
		registSubmitTv.setOnClickListener(listener);
		getVerifyAgainTv.setOnClickListener(listener);
		registAgreement.setOnClickListener(listener);
		registSubmitImmediatelyTv.setOnClickListener(listener);
	}

	/**
	 * 更新倒计时
	 */
	public static void updateCountdownUi() {
		getVerifyAgainTv.setText(getAgainString + "  " + count + "S");
	}

	/**
	 * 设置UI界面为无法获取验证码状态
	 */
	public void unGetSmsUi() {
		getVerifyAgainTv.setEnabled(false);
		getVerifyAgainTv.setBackgroundDrawable(getAgainUnFocusDrawable);
		getVerifyAgainTv.setTextColor(0xffa1a1a1);
		getVerifyAgainTv.setText(getAgainString + "  " + COUNTDOWNSECOND + "S");
	}

	/**
	 * 设置UI界面为获取验证码状态
	 */
	public static void getSmsUi() {
		getVerifyAgainTv.setEnabled(true);
		getVerifyAgainTv.setBackgroundDrawable(getAgainDrawable);
		getVerifyAgainTv.setTextColor(0xffffffff);
		getVerifyAgainTv.setText(getAgainString);
		count = COUNTDOWNSECOND;
	}

	/**
	 * 注册上传数据类
	 */
	private void caijiData(String phoneNum) {
		// Device identifier, the coordinates held by AppContext and the channel are sent along
		// with the phone number.
		String appID = PublicUtils.getMachineCode(this);
		String coordXString = ((AppContext) getApplication())
				.getCoordXString();
		String coordYString = ((AppContext) getApplication())
				.getCoordYString();
		RSTjUserRegister rs = new RSTjUserRegister("jiaju_register_sjh",
				coordXString, coordYString, appID, phoneNum,
				AppContext.getCHANEL());
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			public void onSuccess(Object result) {
				System.out.println(TAG + " : " + result.toString());
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			public void onFault(Exception ex) {
				Log.e(TAG, "注册手机号采样接口出错", ex);
			}
		});
		rs.asyncExecute(this);
	}

	/**
	 * 弹出注册协议Dialog
	 */
	private void showAgreementDialog() {
		// Built anew on each tap and dismissed only by its own back image.
		final Dialog dialog = new Dialog(this, R.style.dialog_normal);
		dialog.setContentView(R.layout.agreement_dialog);

		ImageView dialogBack = (ImageView) dialog
				.findViewById(R.id.agreement_dialog_back);
		dialogBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Drops any pending countdown ticks. Nulling the handler makes parseSmsJson create a new one
	 * on the next successful send.
	 */
	private void pauseTimer() {
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}

	/**
	 * 解析注册Json
	 * 
	 * @param result
	 * @throws JSONException
	 */
	protected void parseRegistJson(String result) throws JSONException {
		JSONObject resultJson = new JSONObject(result);
		// optInt gives 0 when the key is missing, so only an explicit 1 counts as success.
		int resultCode = resultJson.optInt("result");
		if (resultCode != 1) {
			String errorReason = resultJson.optString("message");
			if (!TextUtils.isEmpty(errorReason)) {
				// Two specific server messages are replaced by one already-registered text; any
				// other non-empty message is shown as sent, and an empty message shows nothing.
				if (errorReason.equals("操作失败211002")
						|| errorReason.equals("昵称为空或已经存在")) {
					errorReason = "该账号已注册";
				}
				Toast.makeText(this, errorReason, Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(this, getString(R.string.regist_sucess),
					Toast.LENGTH_LONG).show();

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The caller receives the phone and password that submitRegist just sent, under the
			// keys username and userpassword, with result code 1; other exits from this screen use
			// result code 0.
			bundle.putString("username", phone);
			bundle.putString("userpassword", password);
			intent.putExtras(bundle);
			setResult(1, intent);
			finish();

		}

	}

	/**
	 * 解析获取手机验证码Json
	 * 
	 * @param result
	 * @throws JSONException
	 */
	private void parseSmsJson(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// A missing flag reads as 0 and falls through to the default branch.
		int flag = jsonObject.optInt("flag");
		switch (flag) {
		// Every negative flag re-enables the resend button and shows its own matching error
		// string.
		case -99:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error99),
					Toast.LENGTH_LONG).show();
			break;
		case -24:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error24),
					Toast.LENGTH_LONG).show();
			break;
		case -23:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error23),
					Toast.LENGTH_LONG).show();
			break;
		case -22:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error22),
					Toast.LENGTH_LONG).show();
			break;
		case -21:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error21),
					Toast.LENGTH_LONG).show();
			break;
		case -20:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error20),
					Toast.LENGTH_LONG).show();
			break;
		case -19:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error19),
					Toast.LENGTH_LONG).show();
			break;
		case -18:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error18),
					Toast.LENGTH_LONG).show();
			break;
		case -17:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error17),
					Toast.LENGTH_LONG).show();
			break;
		case -16:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error16),
					Toast.LENGTH_LONG).show();
			break;
		case -15:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error15),
					Toast.LENGTH_LONG).show();
			break;
		case -14:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error14),
					Toast.LENGTH_LONG).show();
			break;
		case -13:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error13),
					Toast.LENGTH_LONG).show();
			break;
		case -12:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error12),
					Toast.LENGTH_LONG).show();
			break;
		case -11:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error11),
					Toast.LENGTH_LONG).show();
			break;
		case -10:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error10),
					Toast.LENGTH_LONG).show();
			break;
		case -9:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error9),
					Toast.LENGTH_LONG).show();
			break;
		case -8:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error8),
					Toast.LENGTH_LONG).show();
			break;
		case -7:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error7),
					Toast.LENGTH_LONG).show();
			break;
		case -6:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error6),
					Toast.LENGTH_LONG).show();
			break;
		case -5:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error5),
					Toast.LENGTH_LONG).show();
			break;
		case -4:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error4),
					Toast.LENGTH_LONG).show();
			break;
		case -3:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error3),
					Toast.LENGTH_LONG).show();
			break;
		case -2:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error2),
					Toast.LENGTH_LONG).show();
			break;
		case -1:
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error1),
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			// Success keeps the button disabled and starts the countdown: count is set to 60 and
			// the first tick is posted a second later, so the label shows 59S after one second.
			unGetSmsUi();
			if (mHandler == null) {
				mHandler = new MainHandler(this);
				count = COUNTDOWNSECOND;
				mHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				count = COUNTDOWNSECOND;
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_sucess),
					Toast.LENGTH_LONG).show();
			break;

		default:
			// Any other flag value re-enables the button and shows a generic error.
			getSmsUi();
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_get_sms_error), Toast.LENGTH_LONG)
					.show();
			break;
		}
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param phoneNum
	 */
	private void getSms(String phoneNum) {
		RSRegistSendsms rs = new RSRegistSendsms(phoneNum);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {
				try {
					// The reply is passed on as its string form. If it cannot be parsed, the error
					// is only logged and the resend button stays as unGetSmsUi or initView left
					// it.
					parseSmsJson(result.toString());
				} catch (JSONException e) {
					Log.e(TAG, "解析json失败", e);
				}
			}

		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Exception ex) {
				// A network failure re-enables the button so the user can retry at once.
				getSmsUi();
				Toast.makeText(RegistActivity.this,
						getString(R.string.caution_net_error),
						Toast.LENGTH_SHORT).show();
			}
		});
		rs.asyncExecute(this);
	}

	/**
	 * 提交注册信息
	 */
	private void submitRegist() {
		// Stored in fields, not locals, so parseRegistJson can return them to the caller after the
		// asynchronous reply.
		phone = userPhoneEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		String passwordConfirm = passwordConfirmEt.getText().toString().trim();
		String verify = userVerifyEt.getText().toString().trim();

		// Checks run in a fixed order and only the first failure is shown, so empty fields are
		// reported before a mismatch or a length error.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_error0), Toast.LENGTH_SHORT)
					.show();
			return;

		}

		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm)) {
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_error1), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (TextUtils.isEmpty(verify)) {
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_error2), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (!password.equals(passwordConfirm)) {
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_error3), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Length is taken after trimming, so it must be 6 to 20 characters; "abc12" (5) fails here
		// and a 20-character password passes.
		if (password.length() > 20 || password.length() < 6) {
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_error4), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (phone.length() != 11 || !isMobile(phone)) {
			Toast.makeText(RegistActivity.this,
					getString(R.string.regist_error5), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		showProgressDialog();
		RSRegistSubmit rs = new RSRegistSubmit(phone, password, verify);

		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {
				// The dialog is closed on both outcomes before anything else, so a parse error
				// cannot leave it showing.
				closeProgressDialog();
				try {
					parseRegistJson(result.toString());
				} catch (JSONException e) {
					Log.e(TAG, "解析json失败", e);
				}
			}

		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Exception ex) {
				closeProgressDialog();
				Toast.makeText(RegistActivity.this,
						getString(R.string.caution_net_error),
						Toast.LENGTH_SHORT).show();
			}
		});
		rs.asyncExecute(this);
	}

	/**
	 * 手机号码判断
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobile(String mobiles) {
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}

	private void showProgressDialog() {
		// Created once and reused for later submits.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.progress_content));
		}
		progressDialog.show();
	}

	private void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, so holding the key does not step back several levels;
		// returning true stops default handling, which would finish the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			switch (step) {
			case 1:
				setResult(0);
				finish();
				break;
			case 2:
				showRegistFirstView();
				break;
			case 3:
				showRegistSecondView();
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so none fire after the screen is gone.
		if (mHandler != null) {
			pauseTimer();
		}
		// The background is detached and its callback cleared. Its bitmap is shared through the
		// resource cache, so it is left for the next instance. The cast assumes a bitmap background.
		BitmapDrawable bd = (BitmapDrawable) topLl.getBackground();
		topLl.setBackgroundResource(0);
		if (bd != null) {
			bd.setCallback(null);
		}

		// Resets the shared count so a new instance of this screen starts with no countdown in
		// progress.
		count = 0;
		topDrawable.setCallback(null);
		singlDrawable.setCallback(null);
		bottomDrawable.setCallback(null);

		super.onDestroy();
	}

	/**
	 * Static with a weak reference, so queued delayed messages do not keep a destroyed activity
	 * reachable. Message 1 is a one-second tick and message 0 ends the countdown.
	 */
	private static class MainHandler extends Handler {
		private WeakReference<RegistActivity> mWeakActivity;

		public MainHandler(RegistActivity act) {
			mWeakActivity = new WeakReference<RegistActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			RegistActivity act = mWeakActivity.get();
			if (act == null) {
				// The activity is gone, so remaining ticks are dropped instead of updating its
				// views.
				removeCallbacksAndMessages(null);
				return;
			}
			int what = msg.what;
			switch (what) {
			case 0:
				getSmsUi();
				break;
			case 1:
				// Ticks from 60 down: 59 through 1 each update the label and post the next tick;
				// when it reaches 0, message 0 restores the enabled button through getSmsUi, which
				// also sets count back to 60.
				count = count - 1;
				if (count > 0) {
					updateCountdownUi();
					sendEmptyMessageDelayed(1, 1000);
				} else {
					sendEmptyMessage(0);
				}
				break;
			}
		}
	}
}
