/*
 * Static helpers for device and version info, date formatting, budget categories, room types and
 * sharing through IWXAPI. The budget helpers share one numbering: the index i in
 * DBConstant.ONEPAGE_TYPE matches category id i + 1 and ONEPAGE_ICONS[i]. A second-level name at
 * TWOPAGE_TYPE[i][j] gets id (i + 1) * 100 + j + 1. Lookups outside these tables fall back to "",
 * -1 or a default resource.
 */
package com.lanbelia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.elladex.R;
import com.elladex.db.DBConstant;
import com.lanbelia.view.BillButlerItemHolder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共工具：设备/版本信息、日期格式、预算栏目（名称 ↔ id ↔ 图标）、房间类型、微信分享
 */
public class PublicUtils {

	/** 应用下载页，附在分享文字之后 */
	public static String url = "http://m.api.example/app/koudaileju.html";

	/** 房间类型，下标即记账中保存的 roomType */
	private static final String[] ROOM_NAMES = { "客厅", "卧室", "阳台", "书房", "餐厅", "厨房", "玄关", "儿童房", "卫生间", "其他" };
	/**
	 * Parallel to ROOM_NAMES: the same index gives a room's name and its background colour.
	 */
	private static final int[] ROOM_COLORS = { R.color.color_keting, R.color.color_woshi, R.color.color_yangtai,
			R.color.color_shufang, R.color.color_canting, R.color.color_chufang, R.color.color_xuanguan,
			R.color.color_ertongfang, R.color.color_weishengjian, R.color.color_qita };
	/** 一级预算（DBConstant.ONEPAGE_TYPE 的下标）的图标 */
	private static final int[] ONEPAGE_ICONS = { R.drawable.budget_detail_item_construction_icon,
			R.drawable.budget_detail_item_material_icon, R.drawable.budget_detail_item_furniture_icon,
			R.drawable.budget_detail_item_electrical_icon, R.drawable.budget_detail_item_soft_icon,
			R.drawable.budget_detail_item_other_icon };

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel; 3 dip at density 1.5 gives 4.5 + 0.5, which is
		// 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getAppVersion(Context context) {
		try {
			// Returns "" when the package cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 ""
	 */
	public static String getChannel(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Meta-data of any type, such as an integer, is returned through toString.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getDeviceSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 设备码：ANDROID_ID，取不到时为 15 个 0
	 */
	public static String getMachineCode(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null || id.length() == 0 ? "000000000000000" : id;
	}

	public static String getNowTime() {
		return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}

	/** 秒 → yyyy-MM-dd */
	public static String getDateString(int seconds) {
		// The multiplication is done in long: 1,500,000,000 s × 1000 would overflow an int.
		return format("yyyy-MM-dd", seconds * 1000L);
	}

	/** 秒 → yyyy-MM-dd */
	public static String getCommDateString(int seconds) {
		return getDateString(seconds);
	}

	/** 毫秒 → yyyy-MM-dd HH:mm:ss */
	public static String getDesginDetailCallDate(long millis) {
		return format("yyyy-MM-dd HH:mm:ss", millis);
	}

	/** 毫秒 → yyyy-MM-dd */
	public static String getKnowledgeDate(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	private static String format(String pattern, long millis) {
		// Builds a new formatter on each call, so no formatter is shared between threads. It
		// formats in the device's default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 每次返回新的解码参数（调用者会修改 inSampleSize）
	 */
	public static BitmapFactory.Options getOptions() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return opts;
	}

	/** 一级预算类型 → 名称 */
	public static String getNameByType(int type) {
		return type >= 0 && type < DBConstant.ONEPAGE_TYPE.length ? DBConstant.ONEPAGE_TYPE[type] : "";
	}

	/** 一级预算名称 → 商品分类 id（下标 + 1），未知为 -1 */
	public static int getOnePageForIdByName(String name) {
		for (int i = 0; i < DBConstant.ONEPAGE_TYPE.length; i++) {
			// The first match wins; a null name matches nothing and gives -1.
			if (DBConstant.ONEPAGE_TYPE[i].equals(name)) {
				return i + 1;
			}
		}
		return -1;
	}

	/** 二级预算名称 → 商品分类 id（一级 id × 100 + 下标 + 1，如 瓷砖 = 201），未知为 -1 */
	public static int getTwoPageForIdByName(String name) {
		for (int i = 0; i < DBConstant.TWOPAGE_TYPE.length; i++) {
			for (int j = 0; j < DBConstant.TWOPAGE_TYPE[i].length; j++) {
				if (DBConstant.TWOPAGE_TYPE[i][j].equals(name)) {
					// For example, the name at TWOPAGE_TYPE[0][2] gives 103.
					return (i + 1) * 100 + j + 1;
				}
			}
		}
		return -1;
	}

	/** 默认二级预算的图标：所属一级预算的图标，未知名称用自定义栏目图标 */
	public static int getTwoPageImageByName(String name) {
		int id = getTwoPageForIdByName(name);
		// id / 100 - 1 recovers the first-level index, so 201 gives ONEPAGE_ICONS[1]. This needs
		// ONEPAGE_ICONS to have an entry for every TWOPAGE_TYPE row, otherwise the lookup throws.
		return id < 0 ? R.drawable.two_custom_bg : ONEPAGE_ICONS[id / 100 - 1];
	}

	public static int getTypeImageResidWithOnePageBean(int type) {
		// Types outside the table get the all-categories icon.
		return type >= 0 && type < ONEPAGE_ICONS.length ? ONEPAGE_ICONS[type] : R.drawable.budget_detail_item_all_icon;
	}

	public static void setBillRootImageAndName(int type, BillButlerItemHolder holder) {
		holder.billImage.setImageResource(getTypeImageResidWithOnePageBean(type));
		holder.billName.setText(getNameByType(type));
	}

	public static String getRoomTypeNameByIndex(Integer index) {
		// A null index gives "", just like an index out of range.
		return index != null && index >= 0 && index < ROOM_NAMES.length ? ROOM_NAMES[index] : "";
	}

	public static void setRoomTypeText(int type, TextView view) {
		view.setText(getRoomTypeNameByIndex(type));
	}

	public static void setRoomTypeAndBg(int type, TextView view) {
		setRoomTypeText(type, view);
		// Colours outside the table fall back to budget_comm_room.
		view.setBackgroundResource(type >= 0 && type < ROOM_COLORS.length ? ROOM_COLORS[type] : R.color.budget_comm_room);
	}

	/**
	 * 分享下载页到微信：toTimeline 为 true 时发到朋友圈，否则发给好友
	 */
	public static void sendMsgToWeiXin(boolean toTimeline, IWXAPI api, String text) {
		// The page url is the payload, and text serves as both title and description.
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = text;
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds, as a string, serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
