/*
 * Application subclass that, on startup, reads a channel value and a set of persisted boolean
 * flags from one private preferences file, starts a one-shot location request, asks a remote
 * service whether a newer version exists, and may send a device report. Location results go into
 * static coordinate strings that the device report reads, so a report sent before a fix carries
 * null coordinates. The report's success and fault handlers rewrite the persisted flag so the
 * report is repeated on a later start. Each flag has a getter, a setter and an update method that
 * writes the current field back to preferences.
 */
package com.elladex.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.amap.mapapi.location.LocationManagerProxy;
import com.iss.lrucache.AsyncLoadingImageTask;
import com.lanbelia.app.LanbeliaAppContext;
import com.lanbelia.utils.PublicUtils;
import com.elladex.service.Service;
import com.elladex.service.remote.RSCommonVersion;
import com.elladex.service.remote.RSMachineList;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppContext extends LanbeliaAppContext{

	public static Context mContext;

	public static boolean DEBUG = false;

	private static String SDCardPath = null;
	
	/**
	 * Loaded in init with a default of true, so a fresh install sends a report; cleared only when
	 * a location fix arrives or a report succeeds with both coordinates known.
	 */
	public static boolean needCaiJiMachine = false;
	
	public static String CHANEL = null;

	/**
	 * Zero time and zero distance ask each provider for updates as often as it delivers them; the
	 * listener unregisters itself after its first usable fix anyway.
	 */
	private static final long mLocationUpdateMinTime = 0L;

	private static final float mLocationUpdateMinDistance = 0.0f;

	private static final String TAG = "AppContext";
	
	@Override
	public void onCreate() {
		// Must run before the check below, because init is what loads needCaiJiMachine from
		// preferences.
		init();
		if(needCaiJiMachine){
			// This runs right after locating is requested, so the static coordinates may still be
			// null here, in which case the success handler leaves the flag set.
			caiJiData();
		}
		AsyncLoadingImageTask.init(getApplicationContext());
		super.onCreate();
	}
	
	private void getAppChanel() {
		// Stored in the static CHANEL field, which caiJiData later sends with the device report.
		String chanel = PublicUtils.getChannel(getApplicationContext(), "UMENG_CHANNEL");
		setCHANEL(chanel);
	} 

	
	
	// init variable ..
	private SharedPreferences appPreferences = null;

	private boolean needToBudget = false;
	// 主界面右侧 是否第一次打开
	private boolean mainRightViewFirstOpen = true;

	private boolean needShowBudgetSetting = false;
	
	private boolean needShowBudgetFirst = false;

	private boolean needShowIndex = false;
	
	private boolean needShowBillImage = false;
	
	private boolean needShowPhoto = false;
	
	private boolean needShowAddTwoPage = false;

	
	/**
	 * Preferences are opened before any flag is read, and every flag defaults to true when its key
	 * is absent. The location manager is assigned before startLocating, which dereferences it.
	 */
	public void init() {
		getAppChanel();
		initPreferences();
		setNeedToBudget(appPreferences.getBoolean(
				"APP_SHARED_PREFERENCES_KEY_NEED_TO_BUDGET", true));
		needCaiJiMachine = appPreferences.getBoolean(
				"APP_CAI_JI_MACHINE_KEY_NEED", true);
		setNeedShowBudgetFirst(appPreferences.getBoolean(
						"NEED_SHOW_BUDGET_FIRST", true));
		setNeedShowBudgetSetting(appPreferences.getBoolean(
						"NEED_SHOW_BUDGET_SETTING", true));
		setNeedShowIndex(appPreferences.getBoolean(
				"NEED_SHOW_INDEX", true));
		setNeedShowBillImage(appPreferences.getBoolean(
				"NEED_SHOW_BILL_IMAGE", true));
		setNeedShowPhoto(appPreferences.getBoolean(
				"NEED_SHOW_PHOTO", true));
		setNeedShowAddTwoPage(appPreferences.getBoolean(
				"NEED_SHOW_ADD_TWOPAGE", true));
		
		locationManager = LocationManagerProxy.getInstance(this);
		startLocating();
		checkNewVersion();
	}

	private void checkNewVersion() {
		// If the package lookup fails, the check still runs with this initial value.
		String versionName = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		RSCommonVersion rs = new RSCommonVersion(versionName);
		
		// 获取版本更新信息成功
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject obj = new JSONObject(result.toString());
					// A value of 0 means there is nothing to offer and any other value shows the
					// dialog; a missing key throws JSONException, which is only logged.
					int is_update = obj.getInt("is_update");
					if(is_update == 0){
						return;
					}

					final String version = obj.getString("version");
					String desc = obj.getString("desc");
					final String url = obj.getString("url");

					// Built on the application context rather than an activity, which is why the
					// window type is set to a system alert below.
					AlertDialog d = new AlertDialog.Builder(AppContext.this)
							.setTitle(new StringBuilder().append(version).append("版本更新日志").toString())
							.setMessage(desc).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									// Trimmed so whitespace around the server value does not end
									// up in the URI.
									Uri content_url = Uri.parse(url.trim());
									// Starting an activity from a non-activity context requires
									// FLAG_ACTIVITY_NEW_TASK.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setData(content_url);
									startActivity(intent);
								}
							}).create();
					d.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					try {
						// If the window cannot be added, a BadTokenException is caught and logged
						// here instead of escaping the callback.
						d.show();
					} catch (WindowManager.BadTokenException e) {
						Log.e(TAG, "无法显示版本更新对话框", e);
					}
				} catch (JSONException e) {
					Log.e(TAG, "解析json失败", e);
				}
			}
		});
		
		// 获取版本更新信息失败
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			
			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "更新版本接口出错", ex);
			}
		});

		rs.asyncExecute(this);
	}

	/**
	 * 更新needToBudget
	 */
	public void updateSharedPreferences() {
		// Each update method writes only its own field with a synchronous commit, so callers
		// change the field with its setter first and then call the matching update.
		getAppPreferences()
				.edit()
				.putBoolean(
						"APP_SHARED_PREFERENCES_KEY_NEED_TO_BUDGET",
						needToBudget).commit();
	}
	
	public void updateCaiJiPreferences(){
		getAppPreferences()
		.edit()
		.putBoolean(
				"APP_CAI_JI_MACHINE_KEY_NEED",
				needCaiJiMachine).commit();
	}
	
	/**
	 * 更新needShowBudgetSetting
	 */
	public void updateNeedShowBudgetSetting() {
		getAppPreferences()
				.edit()
				.putBoolean("NEED_SHOW_BUDGET_SETTING",
						needShowBudgetSetting)
				.commit();
	}

	/**
	 * 更新needShowBudgetFirst
	 */

	public void updateNeedShowBudgetFirst() {
		getAppPreferences()
				.edit()
				.putBoolean("NEED_SHOW_BUDGET_FIRST",
						needShowBudgetFirst).commit();
	}
	
	/**
	 * 更新needShowIndex
	 */

	public void updateNeedShowIndex() {
		getAppPreferences()
				.edit()
				.putBoolean("NEED_SHOW_INDEX",
						needShowIndex).commit();
	}
	
	/**
	 * 更新needShowBillImage
	 */

	public void updateNeedShowBillImage() {
		getAppPreferences()
				.edit()
				.putBoolean("NEED_SHOW_BILL_IMAGE",
						needShowBillImage).commit();
	}
	
	/**
	 * 更新needShowPhoto
	 */

	public void updateNeedShowPhoto() {
		getAppPreferences()
				.edit()
				.putBoolean("NEED_SHOW_PHOTO",
						needShowPhoto).commit();
	}
	
	public void updateNeedShowAddTwoPage() {
		getAppPreferences()
				.edit()
				.putBoolean("NEED_SHOW_ADD_TWOPAGE",
						needShowAddTwoPage).commit();
	}

	
	/**
	 * Opened once; later calls keep the existing instance, and all flag keys share this one
	 * private file.
	 */
	private void initPreferences() {
		if (appPreferences == null)
			appPreferences = getApplicationContext().getSharedPreferences(
					"KOUDAILEJU_SHARE",
					Context.MODE_PRIVATE);
	}

	public boolean isNeedToBudget() {
		return needToBudget;
	}

	public void setNeedToBudget(boolean needToBudget) {
		this.needToBudget = needToBudget;
	}

	public boolean isNeedShowBudgetSetting() {
		return needShowBudgetSetting;
	}

	public void setNeedShowBudgetSetting(boolean needShowBudgetSetting) {
		this.needShowBudgetSetting = needShowBudgetSetting;
	}

	public boolean isNeedShowBudgetFirst() {
		return needShowBudgetFirst;
	}

	public void setNeedShowBudgetFirst(boolean needShowBudgetFirst) {
		this.needShowBudgetFirst = needShowBudgetFirst;
	}
	
	
	public boolean isNeedShowIndex() {
		return needShowIndex;
	}

	public void setNeedShowIndex(boolean needShowIndex) {
		this.needShowIndex = needShowIndex;
	}

	public boolean isNeedShowBillImage() {
		return needShowBillImage;
	}

	public void setNeedShowBillImage(boolean needShowBillImage) {
		this.needShowBillImage = needShowBillImage;
	}

	public boolean isNeedShowPhoto() {
		return needShowPhoto;
	}

	public void setNeedShowPhoto(boolean needShowPhoto) {
		this.needShowPhoto = needShowPhoto;
	}

	public boolean isNeedShowAddTwoPage() {
		return needShowAddTwoPage;
	}

	public void setNeedShowAddTwoPage(boolean needShowAddTwoPage) {
		this.needShowAddTwoPage = needShowAddTwoPage;
	}

	public SharedPreferences getAppPreferences() {
		return appPreferences;
	}

	public void setAppPreferences(SharedPreferences appPreferences) {
		this.appPreferences = appPreferences;
		
	}


	/**
	 * The path is cached after the first call and setSDCardPath replaces the cache; the folder
	 * helpers below do not use it and query external storage on every call.
	 */
	public static String getSDCardPath() {
		if( SDCardPath == null ){
			SDCardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		}
		return SDCardPath ;
	}

	public void setSDCardPath(String sDCardPath) {
		SDCardPath = sDCardPath;
	}

	public boolean isMainRightViewFirstOpen() {
		return mainRightViewFirstOpen;
	}

	public void setMainRightViewFirstOpen(boolean mainRightViewFirstOpen) {
		this.mainRightViewFirstOpen = mainRightViewFirstOpen;
	}

	/**
	 * Each folder helper appends a fixed subfolder to the same app root, creates it if needed and
	 * returns the path with a trailing slash, so callers can append a file name directly.
	 */
	public static String getThumbFolderPath() {
		
		String path = Environment.getExternalStorageDirectory()+"/sina_koudaileju/THUMBNAILS/";
		makedirs(path);
		return path;
	}
	
	public static String getRootFolderPath(){
		String path = Environment.getExternalStorageDirectory()+"/sina_koudaileju/";
		makedirs(path);
		return path;
	}
	
	public static String getImageFolderPath() {
		
		String path = Environment.getExternalStorageDirectory()+"/sina_koudaileju/MYPHOTO/";
		makedirs(path);
		return path;
	}
	
	public static String getVoiceFolderPath() {
		
		String path = Environment.getExternalStorageDirectory()+"/sina_koudaileju/VOICES/";
		makedirs(path);
		return path;
	}
	
	public static String getVoiceTempPath() {
		
		String path = Environment.getExternalStorageDirectory()+"/sina_koudaileju/VOICES_TEMP/";
		makedirs(path);
		return path;
	}
	
	
	public static String getDesignOpicFolderPath() {
		
		String path = Environment.getExternalStorageDirectory()+"/sina_koudaileju/DESIGN_OPICS/";
		makedirs(path);
		return path;
	}
	


	/**
	 * Creates the directory if it does not exist yet.
	 * @param path it's the path of the directory.
	 */
	private static void makedirs(String path) {
		// mkdirs also creates missing parent folders; its boolean result is not read, so the
		// caller gets the path either way.
		File dir = new File(path);
		
		if(!dir.exists() ){
			dir.mkdirs();
		}
	}

	public String getCoordXString() {
		return coordXString;
	}

	public void setCoordXString(String coordXString) {
		// An instance method writing a static field, so every reader sees the latest coordinates
		// regardless of which instance set them.
		AppContext.coordXString = coordXString;
	}

	public String getCoordYString() {
		return coordYString;
	}

	public void setCoordYString(String coordYString) {
		AppContext.coordYString = coordYString;
	}

	private LocationManagerProxy locationManager = null;

	/**
	 * Longitude is stored as X and latitude as Y. A null location is ignored, the provider status
	 * callbacks do nothing, and the first non-null fix ends all updates.
	 */
	private LocationListener locationListener = new LocationListener() {
		
		public void onLocationChanged(Location location) {
			if (location != null) {
				// 定位结果 和向服务器发送，或者作其他处理
				String coordXString = null;
				String coordYString = null;
				
				if(location != null){
				double coordx = location.getLongitude();
				double coordy = location.getLatitude();
				coordXString = String.valueOf(coordx);
				coordYString = String.valueOf(coordy);
				}

				System.out.println("coordXString : " + coordXString);
				System.out.println("coordYString : " + coordYString);

				AppContext.this.setCoordXString(coordXString);
				AppContext.this.setCoordYString(coordYString);
				// The flag is cleared and persisted before sending, so later fixes or restarts do
				// not send again unless this report fails or returns before coordinates are known.
				if(needCaiJiMachine){
					needCaiJiMachine = false;
					AppContext.this.updateCaiJiPreferences();
					caiJiData();
				}
				// The same listener instance was registered with each provider, so this one call
				// stops updates from all of them.
				locationManager.removeUpdates(locationListener);
			}
		}

		public void onProviderDisabled(String provider) {
		}
		public void onProviderEnabled(String provider) {
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}   

	};

	/**
	 * Only enabled providers named gps or lbs are used; if neither is enabled, no request is made
	 * and the coordinates stay null.
	 */
	protected void startLocating() {
		List<String> providers = locationManager.getProviders(true);
		// 检查gps、lbs是否开启，有则进行定位
		for (String provider : providers) {
			if ("gps".equals(provider) || "lbs".equals(provider)) {
				locationManager.requestLocationUpdates(provider,
						mLocationUpdateMinTime, mLocationUpdateMinDistance,
						locationListener);
			}
		}
	}

	public static String coordXString = null;
	public static String coordYString = null;

	public static String getCHANEL() {
		return CHANEL;
	}

	private void setCHANEL(String cHANEL) {
		CHANEL = cHANEL;
	}
	
	/**
	 * Sends the machine code, current coordinates, start time, OS version, device model, channel
	 * and app version asynchronously.
	 */
	private void caiJiData() {
			System.out.println("==========caiJiDatacaiJiDatacaiJiDatacaiJiDatacaiJiData");
			String machineCode = PublicUtils.getMachineCode(this);
			System.out.println("AppContext machineCode : " + machineCode);
			String coordXString = getCoordXString();
			String coordYString = getCoordYString();
			String start_time = PublicUtils.getNowTime();
			String versionName = PublicUtils.getAppVersion(getApplicationContext());
					RSMachineList rs = new RSMachineList(machineCode, start_time,
							PublicUtils.getDeviceSystemVersion(), Build.MODEL, coordXString, coordYString,getCHANEL(), versionName);

					rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
						@Override
						public void onSuccess(Object result) {
							// The coordinates are checked when the response arrives, not when the
							// report was sent, so a fix that came in meanwhile also counts.
							if(getCoordXString() != null && getCoordYString() != null){
								needCaiJiMachine = false;
								updateCaiJiPreferences();
							}else{
								needCaiJiMachine = true;
								updateCaiJiPreferences();
							}
							System.out.println("AppContext : " + result.toString() );
						}
					});

					rs.setOnFaultHandler(new Service.OnFaultHandler() {

						@Override
						public void onFault(Exception ex) {
							// A failed report keeps the flag set in preferences, so the next start
							// tries again.
							needCaiJiMachine = true;
							updateCaiJiPreferences();
							Log.e(TAG, "设备统计采样接口出错", ex);
						}

					});
					
			rs.asyncExecute(this);
			
		}

}
