/*
 * Runs a two-step login screen. A pre-login request sends the trimmed user name and gets back a
 * pcid and a showpin flag. A formal login then sends the name, the password, an optional picture
 * code and that pcid. The flags isEnterVerify and isFormalLogin, together with the last submitted
 * name in uName, decide on each click whether to repeat pre-login or go straight to formal login.
 * Each remote call runs asynchronously and answers through success and fault handlers, and on a
 * successful login the user is stored locally and set on UserData before the screen closes.
 */
package com.elladex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelia.utils.PublicUtils;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.elladex.R;
import com.elladex.app.UserData;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.UserBean;
import com.elladex.service.Service;
import com.elladex.service.remote.RSFormalLogin;
import com.elladex.service.remote.RSPictureVerify;
import com.elladex.service.remote.RSPreLogin;
import com.elladex.service.remote.RSTjLogin;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> {
	protected String TAG = "LoginActivity";
	private LinearLayout topLl;
	private RelativeLayout userNameRl,userPasswordRl,userVerifyRl;
	private TextView loginSubmit;
	private EditText userName,userPassword,userVerify;
	private ImageView back,regist,verifyIv,verifyRefresh;
	private ProgressDialog progressDialog;
	private Drawable topDrawable,centerDrawable,bottomDrawable;
	/**
	 * Set to true when pre-login answers showpin 1. It shows the verify row and makes submitLogin
	 * require and send a picture code.
	 */
	private boolean isEnterVerify = false;
	/**
	 * When true, the next click with an unchanged name skips pre-login. It is cleared by a formal
	 * login failure, a network fault, or reset.
	 */
	private boolean isFormalLogin = false;
	/**
	 * pcid comes from the latest successful pre-login and goes to both the picture and formal
	 * login requests. uName is the name last submitted; it is compared on each click and saved in
	 * the UserBean.
	 */
	private String pcid = null,uName = null,uPassword=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		initView();
		setListener();
	}
	protected void initView(){//初始化组件
		topLl=(LinearLayout) findViewById(R.id.login_top_ll);
		back=(ImageView) findViewById(R.id.login_back_iv);
		regist=(ImageView) findViewById(R.id.login_regist_iv);
		userNameRl=(RelativeLayout) findViewById(R.id.login_user_name_rl);
		userPasswordRl=(RelativeLayout) findViewById(R.id.login_user_password_rl);
		userVerifyRl=(RelativeLayout) findViewById(R.id.login_user_verify_rl);
		loginSubmit=(TextView) findViewById(R.id.login_view_login);
		userName=(EditText) findViewById(R.id.login_user_name);
		userPassword=(EditText) findViewById(R.id.login_user_password);
		userVerify=(EditText) findViewById(R.id.login_user_verify);
		verifyIv=(ImageView) findViewById(R.id.login_user_verify_iv);
		verifyRefresh=(ImageView) findViewById(R.id.login_user_verify_refresh);
		
		// The name row always uses the top piece and the verify row the bottom piece. The password
		// row switches between middle and bottom in checkEnterVerify, depending on whether it is
		// the last visible row.
		topDrawable=getResources().getDrawable(R.drawable.input_top);
		centerDrawable=getResources().getDrawable(R.drawable.input_middle);
		bottomDrawable=getResources().getDrawable(R.drawable.input_bottom);
		userNameRl.setBackgroundDrawable(topDrawable);
		userVerifyRl.setBackgroundDrawable(bottomDrawable);
		
		checkEnterVerify();
	}
	/**
	 * 检查是否需要输入验证码
	 */
	private void checkEnterVerify(){
		// If the verify row is already visible, this is a later round, so only a toast is shown.
		// On the first round the row is made visible.
		if(isEnterVerify){
			userPasswordRl.setBackgroundDrawable(centerDrawable);
			if(userVerifyRl.getVisibility()==View.VISIBLE){
				Toast.makeText(this, R.string.get_verify_again,Toast.LENGTH_SHORT).show();
			}else{
				userVerifyRl.setVisibility(View.VISIBLE);
			}
		}else{
			userPasswordRl.setBackgroundDrawable(bottomDrawable);
			userVerifyRl.setVisibility(View.GONE);
		}
	}
	
	private void setListener(){//设置监听
		loginSubmit.setOnClickListener(listener);
		back.setOnClickListener(listener);
		regist.setOnClickListener(listener);
		verifyIv.setOnClickListener(listener);
		verifyRefresh.setOnClickListener(listener);
	}
	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden for every clicked view before the action runs.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			int id = v.getId();
			switch (id) {
			case R.id.login_back_iv:
				finish();
				break;
			case R.id.login_regist_iv:
				// State is cleared before opening registration, so fields filled from
				// onActivityResult start a fresh pre-login.
				reset();
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this,RegistActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.login_view_login:
				// Example: "alice" is typed and submitted, so uName becomes "alice" and pre-login
				// answers showpin 1. The next click with "alice" goes straight to submitLogin. If
				// the name is changed to "bob", pre-login runs again.
				if(userName.getText().toString().trim().equals(uName)){
					if(isFormalLogin){
						submitLogin();
					}else{
						submitPreLogin();
					}
				}else{
					submitPreLogin();
				}
				
				break;
			case R.id.login_user_verify_iv:
				getPictureVerify();
				break;
			case R.id.login_user_verify_refresh:
				getPictureVerify();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 恢复初始状态
	 */
	private void reset(){
		isFormalLogin = false;
		isEnterVerify = false;
		checkEnterVerify();
		loginSubmit.setEnabled(true);
		verifyIv.setEnabled(true);
		verifyRefresh.setEnabled(true);
		userName.setText(null);
		userPassword.setText(null);
		userVerify.setText(null);
	}
	private void parsePreLoginJson(String result) throws JSONException{
		JSONObject data = new JSONObject(result);
		int retcode = data.optInt("retcode");
		if(retcode == 0){
			pcid = data.optString("pcid");
			int showpin = data.optInt("showpin");
			switch (showpin) {
			// submitLogin reads the current fields. Because isEnterVerify is false here, it sends
			// a null verify code.
			case 0://不需要输入验证码,直接调用正式登陆接口
				isEnterVerify = false;
				isFormalLogin = false;
				submitLogin();
				break;
			case 1://需要输入验证码,获得图片验证码
				// The image is requested with the new pcid. The flags are then set so the next
				// click submits the code directly.
				getPictureVerify();
				isEnterVerify = true;
				isFormalLogin = true;
				checkEnterVerify();
				break;
			// Any other showpin value leaves the state unchanged.
			default:
				break;
			}
		}else{//登录错误原因 
			String errorReason = data.optString("reason");
			if(!TextUtils.isEmpty(errorReason)){
				Toast.makeText(this, errorReason,Toast.LENGTH_LONG).show();
			}
		}
	}
	private void parseFormalLoginJson(String result) throws JSONException{
		JSONObject data = new JSONObject(result);
		int retcode = data.optInt("retcode");
		if(retcode == 0){//登录成功
			// Sends a fire-and-forget sampling request; its result is only printed or logged.
			caijiLoginData();
			Toast.makeText(this, getString(R.string.login_sucess),Toast.LENGTH_SHORT).show();
			UserBean bean = new UserBean();
			bean.setTicket(data.optString("tgt"));
			bean.setUid(data.optString("uid"));
			bean.setUname(uName);
			bean.setLoginState(true);
			saveUserDataToDB(bean);
			UserData.setUser(bean);
			finish();
		}else{//登录错误原因 并重新获取图片验证码
			// Clearing the flag makes the next click run pre-login again, which fetches a fresh
			// pcid.
			isFormalLogin = false;
			String errorReason = data.optString("reason");
			if(!TextUtils.isEmpty(errorReason)){
				Toast.makeText(this, errorReason,Toast.LENGTH_LONG).show();
			}
			// A new picture is fetched because the code just sent is not reused.
			if(isEnterVerify){
				getPictureVerify();
			}
		}
	}
	private void saveUserDataToDB(final UserBean bean){
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				try{
					DatabaseOpenHelper openHelper = getHelper();
					DeleteBuilder<UserBean, Integer> builder = openHelper.getUserBeanDao().deleteBuilder();
					// Every row with a non-null id is deleted and then the bean is inserted, so it
					// ends up the only such row. Exceptions are printed and not shown to the user.
					builder.where().isNotNull("id");
					builder.delete();
					openHelper.getUserBeanDao().create(bean);
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
		};
		task.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored and only resultCode 1 is handled. An empty name or password
		// leaves the current field text as it is.
		if(resultCode == 1){
			Bundle bundle = data.getExtras();
			String username = bundle.getString("username");
			String userpassword = bundle.getString("userpassword");
			if(!TextUtils.isEmpty(username)){
				userName.setText(username);
			}
			if(!TextUtils.isEmpty(userpassword)){
				userPassword.setText(userpassword);
			}
		}
	}
	private void submitPreLogin(){//提交预登陆
		String username = userName.getText().toString().trim();
		String password = userPassword.getText().toString().trim();
		if(TextUtils.isEmpty(username)){
			Toast.makeText(this,getString(R.string.regist_error0),Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(password)){
			Toast.makeText(this,getString(R.string.regist_error1),Toast.LENGTH_SHORT).show();
		}else {
			// The button stays disabled until one of the handlers below re-enables it, which
			// blocks duplicate submits.
			loginSubmit.setEnabled(false);
			// uName is stored before the request so the click handler can compare against it on
			// the next press.
			uName = username;
			showProgressDialog();
			RSPreLogin rs = new RSPreLogin(username);
			rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Object result) {
					loginSubmit.setEnabled(true);
					closeProgressDialog();
					try {
						parsePreLoginJson(result.toString());
					} catch (JSONException e) {
						Log.e(TAG, "解析json失败",e);
					}
				}
			});
			rs.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Exception ex) {
					loginSubmit.setEnabled(true);
					closeProgressDialog();
					Toast.makeText(LoginActivity.this, getString(R.string.caution_net_error), Toast.LENGTH_LONG).show();
				}
			});
			rs.asyncExecute(this);
		}
	}
	protected void submitLogin() {
		String username = userName.getText().toString().trim();
		String password = userPassword.getText().toString().trim();
		String verify = userVerify.getText().toString().trim();
		if(TextUtils.isEmpty(username)){
			Toast.makeText(this, getString(R.string.regist_error0),Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(password)){
			Toast.makeText(this, getString(R.string.regist_error1),Toast.LENGTH_SHORT).show();
		}else if(isEnterVerify&&TextUtils.isEmpty(verify)){
			Toast.makeText(this, getString(R.string.regist_error2),Toast.LENGTH_SHORT).show();
		}else{
			// The verify code is sent as null when not required, so leftover text in the field is
			// never sent.
			if(!isEnterVerify){
				verify=null;
			}
			loginSubmit.setEnabled(false);
			uName = username;
			uPassword = password;
			showProgressDialog();
			RSFormalLogin rs = new RSFormalLogin(username,password,verify,pcid);
			rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Object result) {
					loginSubmit.setEnabled(true);
					closeProgressDialog();
					try{
						parseFormalLoginJson(result.toString());
					} catch (JSONException e) {
						Log.e(TAG, "解析json失败",e);
					}
				}
			});
			rs.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Exception ex) {
					loginSubmit.setEnabled(true);
					// A network fault clears the flag, so a retry starts again with pre-login.
					isFormalLogin = false;
					closeProgressDialog();
					Toast.makeText(LoginActivity.this, getString(R.string.caution_net_error), Toast.LENGTH_SHORT).show();
				}
			});
			rs.asyncExecute(this);
		}	
	}
	private void getPictureVerify(){
		// Uses the current pcid. Both the image tap and the refresh button call this method, and a
		// null result keeps the previous image.
		RSPictureVerify rs = new RSPictureVerify(pcid);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				if(result!=null){
					verifyIv.setImageBitmap((Bitmap) result);
				}
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				Toast.makeText(LoginActivity.this, getString(R.string.caution_net_error), Toast.LENGTH_SHORT).show();
			}
		});
		rs.asyncExecute(this);
	}
	
	private void caijiLoginData(){
		String machineCode = PublicUtils.getMachineCode(LoginActivity.this);
		String date = PublicUtils.getDesginDetailCallDate(System.currentTimeMillis());
		// The machine code and the formatted current time come from PublicUtils.
		RSTjLogin rs = new RSTjLogin("jiaju_log_in",machineCode, date, uName);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG+" : "+result.toString());
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "用户登录时回传用户登录状态采样接口出错", ex);
			}
		});
		rs.asyncExecute(this);
	}
	
	private void showProgressDialog(){
		// The dialog is created lazily once and then reused for every request.
		if(progressDialog ==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.progress_content));
		}
		progressDialog.show();
	}
	private void closeProgressDialog(){
		// The guard lets this run safely when no dialog was ever created or it is already hidden.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.cancel();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume is paired with the onPause call below for each visible period of
		// the screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// The top background is detached and the callbacks of the cached drawables are cleared, so
		// they no longer reference the destroyed views.
		BitmapDrawable bd = (BitmapDrawable) topLl.getBackground();
		topLl.setBackgroundResource(0);
		if(bd!=null){
			bd.setCallback(null);
		}
		topDrawable.setCallback(null);
		centerDrawable.setCallback(null);
		bottomDrawable.setCallback(null);
		super.onDestroy();
	}
}
