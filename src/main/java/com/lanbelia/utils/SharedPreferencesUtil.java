/*
 * Keeps app settings and user data in one private SharedPreferences file named by
 * sharedPreferencesInfo, through a single shared Editor. Each setter puts one or two keys and
 * commits at once, and each getter reads with a fixed default. The instance made in the static
 * block works only after getinstance(Context), or init followed by getInstance, has opened the
 * file. Until then saveInfo and saveEditor are null, and any getter or setter throws
 * NullPointerException. Three city selections are each stored as a code/name pair, and a missing
 * code means nothing is selected.
 */
package com.lanbelia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elladex.foreman_and_designer.bean.CityBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil  implements Serializable{
	private static final long serialVersionUID = 1L;
	private static final String SAVE_NAME_PASS = "save_name_pass";
	private static final String USER_MOBILE = "user_mobile";
	private static final String USER_NAME = "user_name";
	private static final String PASS_WORD = "pass_word";
	private static final String AUTO_LOGIN = "auto_login";
	private static final String USER_ID = "user_id";
	private static final String PUSH_MSG = "push_msg";
	private static final String NO_PIC = "no_pic";
	private static final String IS_NIGHT = "is_night";
	private static final String TEXT_SIZE = "TEXT_SIZE";
	
	/**
	 * All state is static, so every caller shares the same preferences handle and editor; the
	 * returned instance holds no fields of its own.
	 */
	private static SharedPreferencesUtil sharedPreferencesUtil;
	private static SharedPreferences saveInfo;
	private static Context myContext;
	/**
	 * One editor is reused for every write; each setter commits straight after its put calls, so
	 * one call's edits go out together.
	 */
	private static SharedPreferences.Editor saveEditor;
	public static final String COUNTRY_WIDE_CODE = "1000";
	public static final String COUNTRY_WIDE_NAME = "全国";
	/**
	 * 本地存取定义
	 */
	public final static String sharedPreferencesInfo = "legaldaily.shareInfo";

	static {
		sharedPreferencesUtil = new SharedPreferencesUtil();
	}
	
	public static void init(Context context) {
		myContext = context;
	}
	/**
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferencesUtil getinstance(Context context) {
		// The context is replaced on every call, but the file is opened only the first time, so
		// later contexts never change which file is used; a null context before the first open
		// returns an instance that still cannot read or write.
		myContext = context;
			if (saveInfo == null) {
				if (myContext != null) {
					saveInfo = myContext.getSharedPreferences(
							sharedPreferencesInfo, Context.MODE_PRIVATE);
					saveEditor = saveInfo.edit();
				}
			}
		return sharedPreferencesUtil;
	}

	/**
	 * noLogin情况下使用，必须先init
	 * @return
	 */
	public static SharedPreferencesUtil getInstance() {
		// Depends on init having stored a context; otherwise saveInfo stays null and the first
		// getter or setter fails.
		if (saveInfo == null) {
			if (myContext != null) {
				saveInfo = myContext.getSharedPreferences(
						sharedPreferencesInfo, Context.MODE_PRIVATE);
				saveEditor = saveInfo.edit();
			}
		}
		return sharedPreferencesUtil;
	}
	
	/**
	 * 是否包含key
	 * @param key
	 * @return
	 */
	public boolean isContainKey(String key){
		return saveInfo.contains(key);
	}
	
	public String getString(String key){
		// A missing key gives an empty string rather than null, the same default the user getters
		// below use.
		return saveInfo.getString(key, "");
	}
	
	/**
	 * 获取key对应的字符串，不存在时返回默认值
	 * @param key
	 * @return
	 */
	public String getString(String key,String defauleValue){
		return saveInfo.getString(key, defauleValue);
	}
	
	/**
	 * 获取全部
	 * @return
	 */
	public HashMap<String, String> getAll(){
		HashMap<String, String> all = new HashMap<String, String>();
		// Every stored type is turned into text with String.valueOf, so a text size of -1 becomes
		// "-1" and a boolean becomes "true" or "false"; null values stay null.
		for (Map.Entry<String, ?> entry : saveInfo.getAll().entrySet()) {
			Object value = entry.getValue();
			all.put(entry.getKey(), value == null ? null : String.valueOf(value));
		}
		return all;
	}
	
	/**
	 * 字号
	 * -1小，0中，1大
	 * @param which
	 */
	public void setTextSize(int which) {
		saveEditor.putInt(TEXT_SIZE, which);
		// commit writes synchronously and returns only after the file is updated, so the value is
		// on disk before the setter returns.
		saveEditor.commit();
	}
	
	public int getTextSize() {
		// With nothing saved this returns 1, which by the scale above means the large size.
		return saveInfo.getInt(TEXT_SIZE, 1);
	}
	
	/**
	 * 是否允许无图
	 * @param nopic
	 */
	public void setNoPic(boolean nopic){
		saveEditor.putBoolean(NO_PIC, nopic);
		saveEditor.commit();
	}
	
	public boolean getNoPic() {
		return saveInfo.getBoolean(NO_PIC, false);
	}
	
	/**
	 * 是否夜间模式
	 * @param nopic
	 */
	public void setIsNight(boolean nopic){
		saveEditor.putBoolean(IS_NIGHT, nopic);
		saveEditor.commit();
	}
	
	public boolean getIsNight() {
		return saveInfo.getBoolean(IS_NIGHT, false);
	}
	
	/**
	 * 是否自动登陆
	 * @param login
	 */
	public void setIsAutologin(boolean login) {
		saveEditor.putBoolean(AUTO_LOGIN, login);
		saveEditor.commit();
	}
	
	public boolean getIsAutologin() {
		return saveInfo.getBoolean(AUTO_LOGIN, false);
	}
	
	/**
	 * 是否需要推送消息
	 * @param push
	 */
	public void setIsPushMeg(boolean push) {
		saveEditor.putBoolean(PUSH_MSG, push);
		saveEditor.commit();
	}
	
	public boolean getIsPushMeg() {
		return saveInfo.getBoolean(PUSH_MSG, false);
	}
	
	/**
	 * 是否保存登陆信息
	 * @param save
	 */
	public void setIsSaveName(boolean save) {
		saveEditor.putBoolean(SAVE_NAME_PASS, save);
		saveEditor.commit();
	}
	
	public boolean getIsSaveName() {
		return saveInfo.getBoolean(SAVE_NAME_PASS, false);
	}
	
	/**
	 * 用户手机号
	 * @param user_mobile
	 */
	public void setUserMobile(String user_mobile) {
		saveEditor.putString(USER_MOBILE, user_mobile);
		saveEditor.commit();
	}
	
	public String getUserMobile() {
		return saveInfo.getString(USER_MOBILE, "");
	}
	
	/**
	 * 用户名
	 * @param user_name
	 */
	public void setUserName(String user_name) {
		saveEditor.putString(USER_NAME, user_name);
		saveEditor.commit();
	}
	
	public String getUserName() {
		return saveInfo.getString(USER_NAME, "");
	}
	
	/**
	 * 密码
	 * @param pass_word
	 */
	public void setPassWord(String pass_word) {
		saveEditor.putString(PASS_WORD, pass_word);
		saveEditor.commit();
	}
	
	public String getPassWord() {
		return saveInfo.getString(PASS_WORD, "");
	}
	
	/**
	 * 用户id
	 * @param userId
	 */
	public void setUserId(String userId) {
		saveEditor.putString(USER_ID, userId);
		saveEditor.commit();
	}
	
	public String getUserId() {
		return saveInfo.getString(USER_ID, "");
	}
	
	/**
	 * 获取腾讯的oauth accesstoken
	 */
	public String getTencentToken(){
		// Unlike the user fields, the token getters default to null, so callers can tell "never
		// saved" apart from an empty string.
		return saveInfo.getString("token_tencent", null);
	}
	/**
	 * 获取腾讯的oauth accesstoken secret
	 */
	public String getTencentSecret(){
		return saveInfo.getString("token_secret_tencent", null);
	}
	/**
	 * 保存腾讯的oauth accesstoken
	 * @param object
	 */
	public void saveTencentToken(String object){
		saveEditor.putString("token_tencent", object);
		saveEditor.commit();
	}
	/**
	 * 保存腾讯的oauth accesstoken secret
	 * @param object
	 */
	public void saveTencentSecret(String object){
		saveEditor.putString("token_secret_tencent", object);
		saveEditor.commit();
	}
	/**
	 * designer选择的城市
	 */
	public void saveDesignerCity(String code,String name) {
		// Code and name go out in one commit, so they are written together.
		saveEditor.putString("designer_city_code", code);
		saveEditor.putString("designer_city_name", name);
		saveEditor.commit();
	}
	
	/**
	 * designer选择的城市
	 */
	public String[] getDesignerCity() {
		// Only the code decides presence: a saved code with no name gives {code, null}, while a
		// missing code gives null even if a name is stored.
		String[] city = new String[]{saveInfo.getString("designer_city_code", null),saveInfo.getString("designer_city_name", null)};
		if (city[0] == null) {
			city = null;
		}
		return city;
	}
	
	/**
	 * designer选择的城市
	 */
	public CityBean getDesignerCityBean() {
		// Same rule as the array form: the caller gets null instead of a bean with an empty code.
		CityBean bean = new CityBean();
		bean.setCode(saveInfo.getString("designer_city_code", null));
		bean.setName(saveInfo.getString("designer_city_name", null));
		if (bean.getCode() == null) {
			bean = null;
		}
		return bean;
	}
	
	/**
	 * foreman选择的城市
	 */
	public void saveForemanCity(String code,String name) {
		// Foreman keys are separate from the designer keys, so each role keeps its own city.
		saveEditor.putString("foreman_city_code", code);
		saveEditor.putString("foreman_city_name", name);
		saveEditor.commit();
	}
	
	/**
	 * foreman选择的城市
	 */
	public String[] getForemanCity() {
		String[] city = new String[]{saveInfo.getString("foreman_city_code", null),saveInfo.getString("foreman_city_name", null)};
		if (city[0] == null) {
			city = null;
		}
		return city;
	}
	/**
	 * foreman选择的城市
	 */
	
	public CityBean getForemanCityBean() {
		CityBean bean = new CityBean();
		bean.setCode(saveInfo.getString("foreman_city_code", null));
		bean.setName(saveInfo.getString("foreman_city_name", null));
		if (bean.getCode() == null) {
			bean = null;
		}
		return bean;
	}
	
	/**
	 * preferential选择的城市
	 */
	public void savePreferentialCity(String code,String name) {
		// Uses the pre_ keys, independent of the designer and foreman selections, with the same
		// null-code rule in both getters below.
		saveEditor.putString("pre_city_code", code);
		saveEditor.putString("pre_city_name", name);
		saveEditor.commit();
	}
	
	/**
	 * preferential选择的城市
	 */
	public String[] getPreferentialCity() {
		String[] city = new String[]{saveInfo.getString("pre_city_code", null),saveInfo.getString("pre_city_name", null)};
		if (city[0] == null) {
			city = null;
		}
		return city;
	}

	/**
	 * preferential选择的城市
	 */
	public CityBean getPreferentialCityBean() {
		CityBean bean = new CityBean();
		bean.setCode(saveInfo.getString("pre_city_code", null));
		bean.setName(saveInfo.getString("pre_city_name", null));
		if (bean.getCode() == null) {
			bean = null;
		}
		return bean;
	}
}
