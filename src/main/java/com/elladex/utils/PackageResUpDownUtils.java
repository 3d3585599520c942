/*
 * Backs up and restores a user's local data. The upload task exports a fixed set of ORMLite tables
 * and three saved city choices as one JSON text, zips it with the image and voice folders, posts
 * the zip as multipart form data, and then deletes the temporary file. The download task fetches a
 * zip by HTTP GET, empties the image and voice folders, extracts only entries that resolve inside
 * them, and rebuilds the tables from the JSON entry through parseJson. Both tasks report progress
 * to the caller's Handler with the MSG_* codes via sendMsg, and each kind of task is held in one
 * static field. The key layout written by generateJsonFileFromDB must match the keys parseJson
 * reads.
 */
package com.elladex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.utils.SharedPreferencesUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.elladex.app.AppContext;
import com.elladex.app.UserData;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.DesignDetailBean;
import com.elladex.db.bean.FitmentCaseBean;
import com.elladex.db.bean.GoodsInfo;
import com.elladex.db.bean.KnowledgeCaseBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NetworkPicBean;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.db.bean.OneDetailBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoDetailBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.foreman_and_designer.bean.BuildingBean;
import com.elladex.foreman_and_designer.bean.CityBean;
import com.elladex.foreman_and_designer.bean.ConsultDesignerBean;
import com.elladex.foreman_and_designer.bean.ConsultForemanBean;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;
import com.elladex.lookpreferential.ZhaoYouHuiDetailBean;
import com.elladex.lookpreferential.ZhaoYouHuiRecomBean;
import com.elladex.service.remote.SinaParameterEncryptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源打包、上传；下载、解包资源的工具类<br/>
 * PS：接口context请使用Activity
 * 
 */
public class PackageResUpDownUtils {

	/**
	 * 打包上传任务
	 */
	private static PackageResUpRunnable mPackResUpTask;

	/**
	 * 解包下载任务
	 */
	private static UnPackageResDownRunnable mUnPackResDownTask;

	/** 上传成功 */
	public static final int MSG_UP_SUC = 1;
	/** 上传失败 */
	public static final int MSG_UP_FAIL = 2;
	/** 上传开始 */
	public static final int MSG_UP_START = 3;
	/** 上传结束 */
	public static final int MSG_UP_END = 4;
	/** 上传中 */
	public static final int MSG_UP_SIZE = 5;
	/** 上传准备开始 */
	public static final int MSG_UP_PREPARE = 6;

	/** 下载成功 */
	public static final int MSG_DOWN_SUC = 50;
	/** 下载失败 */
	public static final int MSG_DOWN_FAIL = 51;
	/** 下载开始 */
	public static final int MSG_DOWN_START = 52;
	/** 下载结束 */
	public static final int MSG_DOWN_END = 53;
	/** 下载中 */
	public static final int MSG_DOWN_SIZE = 54;
	/** 下载准备开始 */
	public static final int MSG_DOWN_PREPARE = 55;

	/** 打包资源开始 */
	public static final int MSG_STATE_START_PACK = 101;
	/** 打包资源结束 */
	public static final int MSG_STATE_END_PACK = 102;
	/** 打包流程异常 */
	public static final int MSG_ERROR_PACK_FAIL = 100;

	/** 解包资源开始 */
	public static final int MSG_STATE_START_UNPACK = 201;
	/** 解包资源结束 */
	public static final int MSG_STATE_END_UNPACK = 202;
	/** 解包流程异常 */
	public static final int MSG_ERROR_UNPACK_FAIL = 200;

	/**
	 * 开始资源上传打包；打包上传状态会通过Handler异步回调
	 * 
	 * @param context
	 *            ，请传递Activity
	 * @param mHandler
	 *            ，消息接收器
	 */
	public static void packResUp(Context context, Handler mHandler) {
		// A new task starts only when none exists or the held one reports isRunning false; the
		// condition reduces to null or !isRunning, and a call that fails it is silently ignored.
		if (null == mPackResUpTask || (null != mPackResUpTask && !mPackResUpTask.isRunning)) {
			mPackResUpTask = new PackageResUpRunnable(context, mHandler);
			// Each task runs on its own plain thread; the Handler delivers the messages on its own
			// thread, so UI updates belong in the receiver's handleMessage.
			new Thread(mPackResUpTask).start();
		}
	}

	/**
	 * 取消资源上传运行中任务
	 */
	public static void cancelPackResUp() {
		if (null != mPackResUpTask) {
			// Only sets a flag. The upload task reads it once, after packing and before uploading,
			// so an upload already in progress continues to the end.
			mPackResUpTask.cancel();
		}
	}

	/**
	 * 开始下载，解包，下载状态会通过Handler异步回调
	 * 
	 * @param context
	 *            ，请传递Activity
	 * @param mHandler
	 *            ，消息接收器
	 */
	public static void downResUnpack(Context context, Handler mHandler) {
		if (null == mUnPackResDownTask || (null != mUnPackResDownTask && !mUnPackResDownTask.isRunning)) {
			mUnPackResDownTask = new UnPackageResDownRunnable(context, mHandler);
			// Marking the task busy before the thread starts makes a second call that arrives
			// before run() begins see it as running and leave it alone.
			mUnPackResDownTask.isRunning = true;
			new Thread(mUnPackResDownTask).start();
		}
	}

	/**
	 * 取消资源下载运行中任务
	 */
	public static void cancelDownResUnpack() {
		if (null != mUnPackResDownTask) {
			// The download task reads the flag before the request and again before unpacking, so a
			// transfer already in progress still finishes.
			mUnPackResDownTask.cancel();
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param state
	 * @param mHandler
	 */
	private static void sendMsg(int state, Handler mHandler) {
		if (null != mHandler) {
			// Sends only the what code; with a null handler the state is dropped and the task
			// carries on.
			mHandler.sendEmptyMessage(state);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param state
	 * @param mHandler
	 * @param size
	 * @param currentSize
	 */
	private static void sendMsg(int state, Handler mHandler, int size, int currentSize) {
		if (null != mHandler) {
			// The pooled Message is bound to this handler; arg1 carries the total and arg2 the
			// amount done, e.g. MSG_DOWN_SIZE with arg1 4096 and arg2 1024 means a quarter has
			// arrived.
			Message msg = mHandler.obtainMessage(state);
			msg.arg1 = size;
			msg.arg2 = currentSize;
			msg.sendToTarget();
		}
	}

	/**
	 * 资源包上传任务
	 */
	public static class PackageResUpRunnable implements Runnable {

		// 上下文
		private Context mContext;
		// 消息提醒器
		private Handler mHandler;

		// 正在运行
		public boolean isRunning = false;
		// 是否被中断，取消
		private boolean isCancel = false;
		// 用户id
		private String id;

		/**
		 * 构造方法
		 * 
		 * @param context
		 *            ，请传递Activity
		 * @param handler
		 */
		public PackageResUpRunnable(Context context, Handler handler) {
			// 初始化
			mHandler = handler;
			mContext = context;
			// The uid is read once, when the task is built, so the upload uses the account active
			// at the packResUp call, not at the moment the thread runs.
			id = UserData.getUid();
		}

		/**
		 * 取消
		 */
		public void cancel() {
			isCancel = true;
		}

		/**
		 * Packs the JSON and both media folders into a temporary zip, uploads it unless cancelled,
		 * reads the server's result field, and always removes the zip afterwards.
		 */
		@Override
		public void run() {
			// 重置状态
			isRunning = false;
			isCancel = false;

			// The temporary zip name includes the current millisecond count, e.g. root folder plus
			// "<millis>_up_res.zip", so successive runs never reuse one file.
			String tmpZipFile = AppContext.getRootFolderPath() + System.currentTimeMillis() + "_up_res.zip";
			// Becomes true only when the whole archive was written and closed without an
			// IOException; without it the upload is skipped.
			boolean isPackSuc = false;
			// 开始打包，将图片目录，语音目录，与序列化的json缓存文件进行打包
			ZipOutputStream zots;
			try {
				zots = new ZipOutputStream(new FileOutputStream(tmpZipFile));
				// 发送打包准备
				sendMsg(MSG_STATE_START_PACK, mHandler);

				// 将从数据库中导出的json缓存打包
				String json = PackageResUpDownUtils.generateJsonFileFromDB(mContext);
				// The JSON goes first, under the same entry name the download task matches
				// case-insensitively to find the data to restore.
				zots.putNextEntry(new ZipEntry(DB_FILE_NAME));
				// Written as UTF-8 to match the UTF-8 decoding in the download task.
				zots.write(json.getBytes("UTF-8"));

				// 开始打包图片目录
				zipPath(FOLDER_IMAGE, AppContext.getImageFolderPath(), zots);
				// 开始打包语音目录
				zipPath(FOLDER_VOICE, AppContext.getVoiceFolderPath(), zots);

				if (null != zots) {
					try {
						// Closing writes the archive's central directory; uploadFile reads the
						// file from disk afterwards, so this must come before the upload.
						zots.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}

				// 已经打包完成
				sendMsg(MSG_STATE_END_PACK, mHandler);

				// 打包成功
				isPackSuc = true;
			} catch (IOException e) {
				// Any IOException while creating the file, writing the JSON or zipping either
				// folder lands here; only MSG_ERROR_PACK_FAIL is sent and no upload is attempted.
				Logger.e("打包失败:" + e.getMessage());
				sendMsg(MSG_ERROR_PACK_FAIL, mHandler);
			}

			// This is the only cancel checkpoint in the upload task.
			if (!isCancel && isPackSuc) {
				Logger.d("开始上传资源包！");
				// 开始上传
				sendMsg(MSG_UP_START, mHandler);

				// The base address comes from the system property elladex.url.backup, with a
				// built-in default when it is unset; uploadFile returns the body only for HTTP 200
				// and null otherwise.
				String result = uploadFile(tmpZipFile, System.getProperty("elladex.url.backup", "https://m.backup-service.example/api/") + "v2/jiaju/uc/upload.json", id, mHandler);
				if (!TextUtils.isEmpty(result)) {
					Logger.d("上传结束：" + result);
					try {
						JSONObject json = new JSONObject(result);
						// optInt yields 0 when "result" is absent or not a number, so only an
						// explicit 1 counts as success.
						int upResult = json.optInt("result");
						if (1 == upResult) {// 服务器返回上传成功
							// Receivers see a successful upload as MSG_UP_END.
							sendMsg(MSG_UP_END, mHandler);
						} else {
							// 服务器返回失败
							Logger.d("上传失败！");
							sendMsg(MSG_UP_FAIL, mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.d("上传失败！");
						sendMsg(MSG_UP_FAIL, mHandler);
					}
				} else {
					Logger.d("上传失败！");
					sendMsg(MSG_UP_FAIL, mHandler);
				}
			}

			// 删除zip临时打包文件
			File upFile = new File(tmpZipFile);
			// Reached on every path, whether packing failed, the task was cancelled or the upload
			// succeeded or failed.
			if (upFile.exists()) {
				upFile.delete();
			}

			// Clearing the flag lets the next packResUp call start a new task.
			isRunning = false;
		}
	}

	/**
	 * 资源包解包下载任务
	 */
	public static class UnPackageResDownRunnable implements Runnable {

		// 上下文
		private Context mContext;
		// 消息提醒器
		private Handler mHandler;

		// 正在运行
		public boolean isRunning = false;
		// 是否被中断，取消
		public boolean isCancel = false;
		// 用户id
		private String id;

		/**
		 * 构造方法
		 * 
		 * @param context
		 *            ，请传递Activity
		 * @param handler
		 */
		public UnPackageResDownRunnable(Context context, Handler handler) {
			// 初始化
			mHandler = handler;
			mContext = context;
			id = UserData.getUid();
		}

		/**
		 * 取消
		 */
		public void cancel() {
			isCancel = true;
		}

		/**
		 * Requests the package, saves it to a temporary zip, then wipes and refills the media
		 * folders and restores the tables, reporting each phase through the Handler.
		 */
		@Override
		public void run() {
			isCancel = false;
			String tmpZipFile = AppContext.getRootFolderPath() + System.currentTimeMillis() + "_down_res.zip";
			boolean downSuc = false;

			// 下载准备
			sendMsg(MSG_DOWN_PREPARE, mHandler);

			if (!isCancel) {
				try {
					File zipFile = new File(tmpZipFile);
					if (!zipFile.exists()) {
						try {
							// A failure here is only logged; the FileOutputStream below opens the
							// same path again.
							zipFile.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					// 请求service
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					params.put("keyid", "YOUR_KEY_ID");
					// The map is serialized only after this call, so whatever
					// mapWithEncryptedToken leaves in it is what reaches the server.
					SinaParameterEncryptor.mapWithEncryptedToken(params);
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						// Each pair is prefixed with '&' and encoded with the default-charset
						// overload of URLEncoder, e.g. id 7 gives "&id=7".
						sb.append("&").append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue()));
					}
					// Dropping the first character removes the leading '&', e.g. "&id=7&keyid=k"
					// becomes "id=7&keyid=k".
					String paramStr = sb.toString().substring(1);
					String urlStr = System.getProperty("elladex.url.backup", "https://m.backup-service.example/api/") + "v2/jiaju/uc/download.json?" + paramStr;
					// 只记录不含参数的地址
					Logger.d("url:" + urlStr.substring(0, urlStr.indexOf('?')));
					// 使用HttpClient对象
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(urlStr);
					HttpResponse response = httpClient.execute(httpget);
					HttpEntity entity = response.getEntity();

					// 下载输入流
					InputStream is;
					// 返回内容长度
					int contentLength = (int) entity.getContentLength();
					if (contentLength > 0) {
						Logger.d("开始下载资源包!");
						// 发送下载开始状态
						sendMsg(MSG_DOWN_START, mHandler);
						// 获得输入流
						is = entity.getContent();
						int len;
						byte[] buf = new byte[1024];
						// 文件流
						FileOutputStream fos = null;

						// 创建一个文件
						fos = new FileOutputStream(zipFile);
						// 读取到目标文件中
						int hasReadLen = 0;
						// read returns -1 only at the end of the body; each chunk is written
						// before progress is reported.
						while ((len = is.read(buf)) != -1) {
							hasReadLen += len;
							fos.write(buf, 0, len);
							// One progress message per chunk of at most 1024 bytes, e.g. a
							// 10240-byte body yields at least ten MSG_DOWN_SIZE messages, the last
							// with arg1 equal to arg2.
							sendMsg(MSG_DOWN_SIZE, mHandler, contentLength, hasReadLen);
							Logger.d("正在下载资源包：资源包大小" + (contentLength) + "K, 已下载：" + hasReadLen + "K");
						}

						try {
							fos.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (null != fos) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (null != is) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Set only after the whole body was written and the streams closed; it is
						// the gate for unpacking below.
						downSuc = true;
						// 下载完成
						sendMsg(MSG_DOWN_END, mHandler);
						Logger.d("下载文件成功！");
					} else {
						Logger.d("文件下载失败");
						sendMsg(MSG_DOWN_FAIL, mHandler);
					}
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
					// Network, HTTP and file errors all end here with MSG_DOWN_FAIL; downSuc stays
					// false, so unpacking is skipped.
					sendMsg(MSG_DOWN_FAIL, mHandler);
				}
			}

			// ZIP解包
			try {
				// Unpacks only after a complete download that was not cancelled.
				if (!isCancel && downSuc) {
					// 下载的资源包文件
					File downFile = new File(tmpZipFile);
					ZipInputStream zis = new ZipInputStream(new FileInputStream(downFile));
					ZipEntry entry;

					// 先清空老旧的文件夹
					String imagePath = AppContext.getImageFolderPath();
					String voicePath = AppContext.getVoiceFolderPath();
					// Both folders are removed before any entry is read, so afterwards they hold
					// only what this package contains; unZipFile recreates them through mkdirs.
					deleteDirs(imagePath);
					deleteDirs(voicePath);

					Logger.d("开始解压资源包!");
					// 开始解包
					sendMsg(MSG_STATE_START_UNPACK, mHandler);

					while (null != (entry = zis.getNextEntry())) {
						// Directory entries are skipped; the parent folders of each file are
						// created when the file is written.
						if (entry.isDirectory()) {
						} else {
							// 真实文件名
							String newName = entry.getName();
							// E.g. "USERDEFAULT_IMAGE/a/b.jpg" drops everything up to the first
							// separator to give "a/b.jpg", which is appended to imagePath by plain
							// concatenation, so the result relies on imagePath ending with a
							// separator.
							if (newName.startsWith(FOLDER_IMAGE + File.separator)) {
								newName = newName.substring(newName.indexOf(File.separator) + 1);
								newName = imagePath + newName;
								// An entry whose canonical target falls outside the folder, e.g.
								// one containing "../", is skipped without error and the loop
								// moves to the next entry.
								if (isInsideFolder(imagePath, newName)) {
									unZipFile(newName, zis);
								}
							} else if (newName.startsWith(FOLDER_VOICE + File.separator)) {
								newName = newName.substring(newName.indexOf(File.separator) + 1);
								newName = voicePath + newName;
								if (isInsideFolder(voicePath, newName)) {
									unZipFile(newName, zis);
								}
							} else if (DB_FILE_NAME.equalsIgnoreCase(newName)) {// 剩下的为json字符串
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								int r = 0;
								while ((r = zis.read(buffer)) != -1) {
									baos.write(buffer, 0, r);
								}
								try {
									baos.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// 依据json解析打包的数据模型，包括图片目录，语音目录，缓存文件目录
								parseJson(mContext, new String(baos.toByteArray(), "UTF-8"));
								Logger.d("db.json=" + new String(baos.toByteArray(), "UTF-8"));
							}
						}
					}
					// 关闭输入流
					if (null != zis) {
						try {
							zis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// 解包完成
					sendMsg(MSG_STATE_END_UNPACK, mHandler);
					// 删除缓存文件
					if (null != downFile && downFile.exists()) {
						downFile.delete();
					}

					Logger.d("解压资源包成功!");
				}
			} catch (Exception e) {
				// Errors from opening the zip, reading entries or restoring data that escape
				// parseJson end here with MSG_ERROR_UNPACK_FAIL.
				Logger.e("pakage fail:" + e.getMessage());
				sendMsg(MSG_ERROR_UNPACK_FAIL, mHandler);
			}

			// Cleared on every path so a later downResUnpack call can start a new task.
			isRunning = false;

		}
	}

	/**************************************
	 * 
	 * --------------PackageRes--------------
	 * 
	 **************************************/

	/** 数据缓存文件 */
	private static final String DB_FILE_NAME = "USERDEFAULT_TEXT/DMH2_CacheInfo.txt";
	/** 图片目录 */
	private static final String FOLDER_IMAGE = "USERDEFAULT_IMAGE";
	/** 语音目录 */
	private static final String FOLDER_VOICE = "USERDEFAULT_AUDIO";

	/**
	 * 递归目录，进行打包
	 * 
	 * @param zipParentPath
	 *            即将打包到的Zip包的父目录
	 * @param path
	 *            真实的路径
	 * @param zos
	 *            zip流
	 * @throws IOException
	 *             IO异常
	 */
	private static void zipPath(String zipParentPath, String path, ZipOutputStream zos) throws IOException {
		// Recurses through the folder: each regular file becomes an entry named prefix plus its
		// file name, and each subfolder adds a directory entry and recurses with the longer
		// prefix, e.g. a.jpg and sub/b.jpg give USERDEFAULT_IMAGE/a.jpg, USERDEFAULT_IMAGE/sub/
		// and USERDEFAULT_IMAGE/sub/b.jpg; a null path adds nothing.
		if (path != null) {
			if (path.endsWith(File.separator))
				path = path.substring(0, path.length() - 1);
			File srcFile = new File(path);

			File fileArr[];
			// When the path is not a directory it is wrapped as a single element; if it does not
			// exist, opening it below throws FileNotFoundException, which ends packing with
			// MSG_ERROR_PACK_FAIL.
			if (srcFile.isDirectory())
				fileArr = srcFile.listFiles();
			else
				fileArr = (new File[] { srcFile });
			Logger.d("开始打包目录：" + path + ", 文件/目录数:" + fileArr.length);
			int index = 0;
			for (File file : fileArr) {
				if (!file.isDirectory()) {// 非目录
					index++;
					// 处理真实路径，去掉项目目录
					String realFileName = file.getPath();
					// lastIndexOf keeps the leading separator, e.g. "/sd/img/a.jpg" gives "/a.jpg"
					// and then "USERDEFAULT_IMAGE/a.jpg".
					realFileName = zipParentPath + realFileName.substring(realFileName.lastIndexOf(File.separator));
					Logger.d(index + "、打包文件:" + realFileName);

					zos.putNextEntry(new ZipEntry(realFileName));
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
					int c;
					// Copies a single byte per call; the BufferedInputStream keeps this from
					// becoming one disk read per byte.
					while ((c = bis.read()) != -1) {
						zos.write(c);
					}
					bis.close();
				} else {// 如果是目录，需要递归
					String childPath = file.getPath();
					childPath = childPath.substring(childPath.lastIndexOf(File.separator));
					childPath = zipParentPath + childPath;
					// The trailing separator marks a directory entry, which the download task
					// skips, so an empty folder is not recreated on restore.
					zos.putNextEntry(new ZipEntry(childPath + File.separator));
					// The extended prefix passed down keeps nested paths, so each level adds one
					// name segment to the entry.
					zipPath(childPath, file.getPath(), zos);
				}
			}
			Logger.d("打包目录完成：" + path);
		}
	}

	/**
	 * 递归删除文件目录
	 * 
	 * @param path
	 */
	private static void deleteDirs(String path) {
		// Depth-first removal: files first, then subfolders through recursion, then the path
		// itself; a missing path is a no-op.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}

		if (file.isDirectory()) {
			File[] childs = file.listFiles();
			for (File child : childs) {
				if (child.isDirectory()) {
					deleteDirs(child.getPath());
				} else {
					// When a file cannot be deleted it is renamed to its path plus the current
					// millis and the renamed file is deleted; if both fail the file stays and the
					// folder delete at the end fails without notice.
					if (!child.delete()) {
						Logger.d("删除文件失败：" + child.getPath());
						File tmpH = new File(child.getPath() + System.currentTimeMillis());
						if (child.renameTo(tmpH)) {
							if (tmpH.delete()) {
								Logger.d("删除重命名文件成功：" + tmpH.getPath());
							}
						}
					}
				}
			}
		}
		// Also removes the path when it is a plain file rather than a folder.
		file.delete();
	}

	/**
	 * 判断文件路径是否位于指定目录之内
	 * 
	 * @param folderPath
	 * @param filePath
	 * @return 位于目录内返回true
	 * @throws IOException
	 */
	private static boolean isInsideFolder(String folderPath, String filePath) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so "img/../x" is compared as where it
		// really points.
		String base = new File(folderPath).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			// The appended separator keeps a sibling with a longer name out, e.g. base "/data/img"
			// must not accept "/data/img2/x".
			base = base + File.separator;
		}
		return target.startsWith(base);
	}

	/**
	 * 将zip文件流解开到指定的目录
	 * 
	 * @param targetFileName
	 * @param zis
	 */
	private static void unZipFile(String targetFileName, ZipInputStream zis) {
		// Writes the current entry's bytes to the target; read returns -1 at the end of that
		// entry, leaving the stream positioned for the next getNextEntry. Errors are logged and
		// swallowed so one bad file does not stop the rest.
		FileOutputStream fos = null;
		try {
			Logger.d("解压资源包文件:" + targetFileName);
			// ZipEntry每次需要解压的文件名的本身首先会创建文件夹
			File file = new File(targetFileName);
			// 创建父目录，如果存在则不会创建，无返回
			File parentFile = file.getParentFile();
			// mkdirs builds every missing level, so deeply nested entries work after the folders
			// were wiped.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			// An existing file at the target is overwritten.
			fos = new FileOutputStream(targetFileName);
			byte[] b = new byte[1024];
			int c = -1;
			while ((c = zis.read(b)) != -1) {
				fos.write(b, 0, c);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 依据数据库生成json字符串
	 * 
	 * @param context
	 *            ，请传递Activity
	 * @return Json字符串
	 */
	public static String generateJsonFileFromDB(Context context) {

		// The JSON is assembled by hand as
		// {"UD_KEY_DATA_CACHE_OBJECTS":{"KEY_FAVORITES_CASEDETAIL":[...], ...,
		// "SEARCH_PRIVILEGE_CITY":{...}}}, inserting each table's text unchanged; when
		// toJsonString returns null, append writes the literal text null.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"").append(UD_KEY_DATA_CACHE_OBJECTS).append("\"").append(":").append("{");
		sb.append("\"").append(KEY_FAVORITES_CASEDETAIL).append("\"").append(":").append(toJsonString(context, FitmentCaseBean.class)).append(",");
		sb.append("\"").append(KEY_FAVORITES_DESIGNER).append("\"").append(":").append(toJsonString(context, DesignerGridItemBean.class))
				.append(",");
		sb.append("\"").append(KEY_FAVORITES_BUILDER).append("\"").append(":").append(toJsonString(context, ForemanListBean.class)).append(",");
		sb.append("\"").append(KEY_FAVORITES_NEWKNOWLEDGE).append("\"").append(":").append(toJsonString(context, NewKnowledgeCaseBean.class))
				.append(",");
		sb.append("\"").append(KEY_FAVORITES_CASE).append("\"").append(":").append(toJsonString(context, NetworkBean.class)).append(",");
		// Goods are exported as GoodsInfo wrappers built in toJsonString, which is the form
		// parseJson reads back under this key.
		sb.append("\"").append(KEY_FAVORITES_GOODS).append("\"").append(":").append(toJsonString(context, GoodsInfo.GoodsBaseInfo.class))
				.append(",");
		sb.append("\"").append(KEY_FAVORITES_SEARCHPRIVILEGE).append("\"").append(":").append(toJsonString(context, ZhaoYouHuiRecomBean.class))
				.append(",");
		sb.append("\"").append(KEY_FAVORITES_CONSULTDESIGNERNER).append("\"").append(":").append(toJsonString(context, ConsultDesignerBean.class))
				.append(",");
		sb.append("\"").append(KEY_FAVORITES_CONSULTBUILDER).append("\"").append(":").append(toJsonString(context, ConsultForemanBean.class))
				.append(",");
		sb.append("\"").append(KEY_FAVORITES_SINGNUPPREDERENT).append("\"").append(":").append(toJsonString(context, ZhaoYouHuiDetailBean.class))
				.append(",");
		sb.append("\"").append(KEY_FAVORITES_BUILDINGSITE).append("\"").append(":").append(toJsonString(context, BuildingBean.class)).append(",");
		sb.append("\"").append(KEY_FAVORITES_BUDGET).append("\"").append(":").append(toJsonString(context, BudgetSumBean.class)).append(",");
		sb.append("\"").append(KEY_FAVORITES_KNOWLEDGE).append("\"").append(":").append(toJsonString(context, DesignDetailBean.class))
				.append(",");
		sb.append("\"").append(KEY_FAVORITES_DETAIL).append("\"").append(":").append(toJsonString(context, KnowledgeCaseBean.class)).append(",");

		// Gson writes the literal null when a saved city bean is absent; parseJson skips that
		// text.
		sb.append("\"").append(BUILDER_CITY).append("\"").append(":")
				.append(new Gson().toJson(SharedPreferencesUtil.getinstance(context).getForemanCityBean())).append(",");
		sb.append("\"").append(DESINGER_CITY).append("\"").append(":")
				.append(new Gson().toJson(SharedPreferencesUtil.getinstance(context).getDesignerCityBean())).append(",");
		sb.append("\"").append(SEARCH_PRIVILEGE_CITY).append("\"").append(":")
				.append(new Gson().toJson(SharedPreferencesUtil.getinstance(context).getPreferentialCityBean()));
		sb.append("}");
		sb.append("}");

		Logger.d(sb.toString());
		return sb.toString();
	}

	/**************************************
	 * 
	 * --------------Json2Model--------------
	 * 
	 **************************************/

	// 用户默认数据存储
	public static final String UD_KEY_DATA_CACHE_OBJECTS = "UD_KEY_DATA_CACHE_OBJECTS";
	// 收藏数据
	public static final String KEY_FAVORITES_CASEDETAIL = "KEY_FAVORITES_CASEDETAIL";
	public static final String KEY_FAVORITES_DESIGNER = "KEY_FAVORITES_DESIGNER";
	public static final String KEY_FAVORITES_BUILDER = "KEY_FAVORITES_BUILDER";
	public static final String KEY_FAVORITES_NEWKNOWLEDGE = "KEY_FAVORITES_NEWKNOWLEDGE";
	public static final String KEY_FAVORITES_CASE = "KEY_FAVORITES_CASE";
	public static final String KEY_FAVORITES_GOODS = "KEY_FAVORITES_GOODS";
	public static final String KEY_FAVORITES_SEARCHPRIVILEGE = "KEY_FAVORITES_SEARCHPRIVILEGE";
	public static final String KEY_FAVORITES_CONSULTDESIGNERNER = "KEY_FAVORITES_CONSULTDESIGNERNER";
	public static final String KEY_FAVORITES_CONSULTBUILDER = "KEY_FAVORITES_CONSULTBUILDER";
	public static final String KEY_FAVORITES_SINGNUPPREDERENT = "KEY_FAVORITES_SINGNUPPREDERENT";
	public static final String KEY_FAVORITES_BUILDINGSITE = "KEY_FAVORITES_BUILDINGSITE";
	public static final String KEY_FAVORITES_BUDGET = "KEY_FAVORITES_BUDGET";
	public static final String KEY_FAVORITES_KNOWLEDGE = "KEY_FAVORITES_KNOWLEDGE";
	public static final String KEY_FAVORITES_DETAIL = "KEY_FAVORITES_DETAIL";

	// 设计师 工长 优惠城市选择情况
	public static final String BUILDER_CITY = "BUILDER_CITY";
	public static final String DESINGER_CITY = "DESINGER_CITY";
	public static final String SEARCH_PRIVILEGE_CITY = "SEARCH_PRIVILEGE_CITY";

	/**
	 * 查询实体类对应的数据表，返回其JSON串
	 * 
	 * @param <T>
	 *            实体类型
	 * 
	 * @param context
	 * @param cls
	 * @return
	 */
	private static <T> String toJsonString(Context context, Class<T> cls) {
		// Loads every row of the table and serializes the list with Gson; for the diary, goods and
		// budget classes it first prepares the rows as the matching block in parseJson expects.
		// Returns null after an SQLException.
		String result = null;

		// The same shared helper serves every table, so each call sees one database.
		OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(context);

		Dao<T, String> dao;
		try {
			dao = helper.getDao(cls);
			// The whole table is held in memory before serialization.
			List<T> dbList = dao.queryForAll();

			// 查询关联表
			if (cls.getName().equals(NetworkBean.class.getName())) {// 装修日记收藏列表，查询其关联表
				for (int i = 0; i < dbList.size(); i++) {
					NetworkBean bean = (NetworkBean) dbList.get(i);
					try {
						// The related lists are fetched only for their effect on each bean; their
						// returned values are not otherwise used.
						ArrayList<OneDetailBean> five = bean.getDBDetail();
						for (OneDetailBean oneDetailBean : five) {
							oneDetailBean.getDBTwoDetail();
						}
						bean.getDBNetworkPics();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (cls.getName().equals(GoodsInfo.GoodsBaseInfo.class.getName())) {
				List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
				try {
					if (dbList != null && dbList.size() > 0) {
						for (T t : dbList) {
							GoodsInfo.GoodsBaseInfo info = (GoodsInfo.GoodsBaseInfo) t;
							GoodsInfo goods = new GoodsInfo();
							// Each row is wrapped with its id and url copied up to the wrapper,
							// mirroring the copy back into baseInfo on restore.
							goods.id = info.id;
							goods.url = info.url;
							goods.baseInfo = info;
							goodsList.add(goods);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// setVersion(2.0) makes Gson skip fields marked with @Since above 2.0 or @Until at
				// or below 2.0.
				result = new GsonBuilder().setVersion(2.0).create().toJson(goodsList, new TypeToken<ArrayList<T>>() {
				}.getType());
				// Returns early so the wrapper list, not the raw rows, is serialized.
				return result;
			} else if (cls.getName().equals(BudgetSumBean.class.getName())) {// 预算列表，查询其关联表
				for (int i = 0; i < dbList.size(); i++) {
					BudgetSumBean bean = (BudgetSumBean) dbList.get(i);
					List<OnePageBean> ones = bean.getOnePageBeanList();
					for (OnePageBean onePageBean : ones) {
						List<TwoPageBean> twos = onePageBean.getShowedTwoPageBeanList();
						for (TwoPageBean twoPageBean : twos) {
							List<BillDetailBean> bills = twoPageBean.getBillDetailBeanList();
							if (bills != null) {
								for (BillDetailBean bill : bills) {
									bill.setParent(twoPageBean);
									// Called with false on export; parseJson calls the same pair
									// with true before inserting.
									bill.updateImagePath(false);
									bill.updateVoicePath(false);
								}
							}
							List<MyPhotoBean> myPhotos = twoPageBean.getMyPhotoBeanList();
							if (myPhotos != null) {
								for (MyPhotoBean myPhoto : myPhotos) {
									myPhoto.setParent(twoPageBean);
									myPhoto.updateImagePath(false);
									myPhoto.updateVoicePath(false);
								}
							}
						}
					}
				}
			}
			// All other tables, plus the prepared diary and budget rows, are serialized as a plain
			// list.
			result = new GsonBuilder().setVersion(2.0).create().toJson(dbList, new TypeToken<ArrayList<T>>() {
			}.getType());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析JSON
	 * 
	 * @param context
	 * @param resultString
	 */
	private static void parseJson(Context context, String resultString) {
		// Each block below clears its table and inserts the rows parsed from its key; a missing
		// key gives an empty string from optString, and that table is left untouched. Nothing
		// happens for empty text or a null context.
		if (!TextUtils.isEmpty(resultString) && context != null) {
			JSONObject jsonObject;
			try {
				OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(context);
				jsonObject = new JSONObject(resultString);
				// Without the wrapper object getJSONObject throws, and the catch at the end leaves
				// every table unchanged.
				jsonObject = jsonObject.getJSONObject(UD_KEY_DATA_CACHE_OBJECTS);
				String jsonString;
				{// 收藏的案例表
					jsonString = jsonObject.optString(KEY_FAVORITES_CASEDETAIL);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<FitmentCaseBean, String> dao = helper.getDao(FitmentCaseBean.class);
							// Here the table is cleared before parsing, so a Gson parse error
							// leaves it empty; Gson's unchecked exceptions are not caught by these
							// blocks and end the whole restore in the caller's catch.
							TableUtils.clearTable(dao.getConnectionSource(), FitmentCaseBean.class);
							Logger.d("清空收藏案例数据!");
							List<FitmentCaseBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<FitmentCaseBean>>() {
							}.getType());
							if (dbList != null && dbList.size() > 0) {
								for (FitmentCaseBean t : dbList) {
									try {
										// A row that fails to insert is logged and skipped; the
										// others are still inserted.
										dao.create(t);
										Logger.d("【插入】一条收藏案例记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条收藏案例记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 收藏的设计师表
					jsonString = jsonObject.optString(KEY_FAVORITES_DESIGNER);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<DesignerGridItemBean, String> dao = helper.getDao(DesignerGridItemBean.class);
							List<DesignerGridItemBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<DesignerGridItemBean>>() {
							}.getType());
							// The other blocks parse first and clear afterwards, so malformed text
							// leaves their table intact.
							TableUtils.clearTable(dao.getConnectionSource(), DesignerGridItemBean.class);
							Logger.d("清空收藏设计师数据!");
							if (dbList != null && dbList.size() > 0) {
								for (DesignerGridItemBean t : dbList) {
									try {
										dao.create(t);
										Logger.d("【插入】一条收藏设计师记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条收藏设计师记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 收藏的工长表
					jsonString = jsonObject.optString(KEY_FAVORITES_BUILDER);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<ForemanListBean, String> dao = helper.getDao(ForemanListBean.class);
							List<ForemanListBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<ForemanListBean>>() {
							}.getType());
							TableUtils.clearTable(dao.getConnectionSource(), ForemanListBean.class);
							Logger.d("清空收藏工长数据!");
							if (dbList != null && dbList.size() > 0) {
								for (ForemanListBean t : dbList) {
									try {
										dao.create(t);
										Logger.d("【插入】一条收藏工长记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条收藏工长记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 收藏的知识表
					jsonString = jsonObject.optString(KEY_FAVORITES_NEWKNOWLEDGE);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<NewKnowledgeCaseBean, Integer> dao = helper.getDao(NewKnowledgeCaseBean.class);
							List<NewKnowledgeCaseBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<NewKnowledgeCaseBean>>() {
							}.getType());
							TableUtils.clearTable(dao.getConnectionSource(), NewKnowledgeCaseBean.class);
							Logger.d("清空收藏知识数据!");
							if (dbList != null && dbList.size() > 0) {
								for (NewKnowledgeCaseBean t : dbList) {
									try {
										// create returns the number of rows inserted, 1 on
										// success.
										int row = dao.create(t);
										Logger.d("【插入】一条收藏知识记录成功！row = " + row);
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条收藏知识记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 收藏的装修日记表
					jsonString = jsonObject.optString(KEY_FAVORITES_CASE);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<NetworkBean, String> dao = helper.getDao(NetworkBean.class);
							List<NetworkBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<NetworkBean>>() {
							}.getType());
							// The diary table and its three child tables are all emptied before
							// any diary is inserted.
							TableUtils.clearTable(dao.getConnectionSource(), NetworkBean.class);
							Logger.d("清空收藏装的修日记数据!");
							// 删除其一级列表
							Dao<OneDetailBean, String> oneDao = helper.getDao(OneDetailBean.class);
							TableUtils.clearTable(oneDao.getConnectionSource(), OneDetailBean.class);
							Logger.d("清空收藏装的修日记一级详情列表数据!");
							// 删除其二级列表
							Dao<TwoDetailBean, String> twoDao = helper.getDao(TwoDetailBean.class);
							TableUtils.clearTable(twoDao.getConnectionSource(), TwoDetailBean.class);
							Logger.d("清空收藏装的修日记二级列表数据!");
							// 删除其图片列表
							Dao<NetworkPicBean, String> picDao = helper.getDao(NetworkPicBean.class);
							TableUtils.clearTable(picDao.getConnectionSource(), NetworkPicBean.class);
							Logger.d("清空收藏装的修日记图片列表数据!");

							if (dbList != null && dbList.size() > 0) {
								for (NetworkBean t : dbList) {
									try {
										// The parent row is inserted first; each child then gets
										// setParent before its own insert, so children are written
										// after the row they point to.
										dao.create(t);
										// 插入其一级列表
										if (t.getDetail() != null && t.getDetail().size() > 0) {
											for (OneDetailBean one : t.getDetail()) {
												one.setParent(t);
												oneDao.create(one);
												// 插入其二级列表
												if (one.getTwoDetail() != null && one.getTwoDetail().size() > 0) {
													for (TwoDetailBean two : one.getTwoDetail()) {
														two.setParent(one);
														twoDao.create(two);
													}
												}
											}
										}
										// 插入其图片列表
										if (t.getPic() != null && t.getPic().size() > 0) {
											for (NetworkPicBean npb : t.getPic()) {
												npb.setParent(t);
												picDao.create(npb);
											}
										}
										// If a child insert throws, the diary row and earlier
										// children remain, the rest of that diary is skipped, and
										// the loop moves to the next diary.
										Logger.d("【插入】一条收藏的装修日记记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条收藏的装修日记记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 收藏的商品表
					jsonString = jsonObject.optString(KEY_FAVORITES_GOODS);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<GoodsInfo.GoodsBaseInfo, String> dao = helper.getDao(GoodsInfo.GoodsBaseInfo.class);
							List<GoodsInfo> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<GoodsInfo>>() {
							}.getType());
							TableUtils.clearTable(dao.getConnectionSource(), GoodsInfo.GoodsBaseInfo.class);
							Logger.d("清空收藏的商品数据!");
							if (dbList != null && dbList.size() > 0) {
								for (GoodsInfo info : dbList) {
									try {
										// id and url live on the wrapper in the JSON and are
										// copied into baseInfo, the object actually stored.
										info.baseInfo.id = info.id;
										info.baseInfo.url = info.url;
										dao.create(info.baseInfo);
										Logger.d("【插入】一条收藏的商品记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条收藏的商品记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 收藏的找优惠表
					jsonString = jsonObject.optString(KEY_FAVORITES_SEARCHPRIVILEGE);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<ZhaoYouHuiRecomBean, String> dao = helper.getDao(ZhaoYouHuiRecomBean.class);
							List<ZhaoYouHuiRecomBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<ZhaoYouHuiRecomBean>>() {
							}.getType());
							TableUtils.clearTable(dao.getConnectionSource(), ZhaoYouHuiRecomBean.class);
							Logger.d("清空收藏找优惠数据!");
							if (dbList != null && dbList.size() > 0) {
								for (ZhaoYouHuiRecomBean t : dbList) {
									try {
										dao.create(t);
										Logger.d("【插入】一条收藏找优惠记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条收藏找优惠记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 最近咨询过的设计师表
					jsonString = jsonObject.optString(KEY_FAVORITES_CONSULTDESIGNERNER);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<ConsultDesignerBean, String> dao = helper.getDao(ConsultDesignerBean.class);
							List<ConsultDesignerBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<ConsultDesignerBean>>() {
							}.getType());
							TableUtils.clearTable(dao.getConnectionSource(), ConsultDesignerBean.class);
							Logger.d("清空咨询过的设计师数据!");
							if (dbList != null && dbList.size() > 0) {
								for (ConsultDesignerBean t : dbList) {
									try {
										dao.create(t);
										Logger.d("【插入】一条咨询过的设计师记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条咨询过的设计师记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 最近咨询过的工长表
					jsonString = jsonObject.optString(KEY_FAVORITES_CONSULTBUILDER);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<ConsultForemanBean, String> dao = helper.getDao(ConsultForemanBean.class);
							List<ConsultForemanBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<ConsultForemanBean>>() {
							}.getType());
							TableUtils.clearTable(dao.getConnectionSource(), ConsultForemanBean.class);
							Logger.d("清空咨询过的工长数据!");
							if (dbList != null && dbList.size() > 0) {
								for (ConsultForemanBean t : dbList) {
									try {
										dao.create(t);
										Logger.d("【插入】一条咨询过的工长记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条咨询过的工长记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 报名的优惠表
					jsonString = jsonObject.optString(KEY_FAVORITES_SINGNUPPREDERENT);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<ZhaoYouHuiDetailBean, String> dao = helper.getDao(ZhaoYouHuiDetailBean.class);
							List<ZhaoYouHuiDetailBean> dbList = new Gson().fromJson(jsonString,
									new TypeToken<ArrayList<ZhaoYouHuiDetailBean>>() {
									}.getType());
							TableUtils.clearTable(dao.getConnectionSource(), ZhaoYouHuiDetailBean.class);
							Logger.d("清空报名的优惠数据!");
							if (dbList != null && dbList.size() > 0) {
								for (ZhaoYouHuiDetailBean t : dbList) {
									try {
										dao.create(t);
										Logger.d("【插入】一条报名的优惠记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条报名的优惠记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 预约参观的工地表
					jsonString = jsonObject.optString(KEY_FAVORITES_BUILDINGSITE);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							Dao<BuildingBean, String> dao = helper.getDao(BuildingBean.class);
							List<BuildingBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<BuildingBean>>() {
							}.getType());
							TableUtils.clearTable(dao.getConnectionSource(), BuildingBean.class);
							Logger.d("清空预约参观的工地数据!");
							if (dbList != null && dbList.size() > 0) {
								for (BuildingBean t : dbList) {
									try {
										dao.create(t);
										Logger.d("【插入】一条预约参观的工地记录成功！");
									} catch (Exception e) {
										e.printStackTrace();
										Logger.d("【插入】一条预约参观的工地记录失败！");
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				{// 预算表
					// Restores the five budget tables as one nested tree and then updates the
					// app's budget flag through casts, so context must be an Activity whose
					// Application is AppContext.
					jsonString = jsonObject.optString(KEY_FAVORITES_BUDGET);
					if (!TextUtils.isEmpty(jsonString)) {
						// Unlike the other blocks, the inserts here share this single catch, so
						// the first SQLException stops the rest of the budget restore and skips
						// the flag update.
						try {
							// 预算列表
							Dao<BudgetSumBean, String> dao = helper.getDao(BudgetSumBean.class);
							// 预算一级列表
							Dao<OnePageBean, String> oneDao = helper.getDao(OnePageBean.class);
							// 预算二级列表
							Dao<TwoPageBean, String> twoDao = helper.getDao(TwoPageBean.class);
							// 记账列表
							Dao<BillDetailBean, String> billDao = helper.getDao(BillDetailBean.class);
							// 随手拍列表
							Dao<MyPhotoBean, String> myPhotoDao = helper.getDao(MyPhotoBean.class);
							// 预算列表
							TableUtils.clearTable(dao.getConnectionSource(), BudgetSumBean.class);
							Logger.d("清空预算列表数据!");
							// 预算一级列表
							TableUtils.clearTable(dao.getConnectionSource(), OnePageBean.class);
							Logger.d("清空预算一级列表数据!");
							// 预算二级列表
							TableUtils.clearTable(dao.getConnectionSource(), TwoPageBean.class);
							Logger.d("清空预算二级列表数据!");
							// 记账列表
							TableUtils.clearTable(dao.getConnectionSource(), BillDetailBean.class);
							Logger.d("清空记账列表数据!");
							// 随手拍列表
							TableUtils.clearTable(dao.getConnectionSource(), MyPhotoBean.class);
							Logger.d("清空随手拍列表数据!");

							List<BudgetSumBean> dbList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<BudgetSumBean>>() {
							}.getType());

							if (dbList != null && dbList.size() > 0) {
								for (BudgetSumBean budget : dbList) {
									dao.create(budget);
									// 插入其一级列表
									List<OnePageBean> fives = budget.getOnePageBeanDatas();
									if (fives != null) {
										for (OnePageBean fiveBean : fives) {
											fiveBean.setParent(budget);
											oneDao.create(fiveBean);
											// 插入其二级列表
											List<TwoPageBean> twos = fiveBean.getTwoPageBeanDatas();
											if (twos != null) {
												for (TwoPageBean twoPageBean : twos) {
													twoPageBean.setParent(fiveBean);
													twoDao.create(twoPageBean);
													// 插入其记账列表
													List<BillDetailBean> bills = twoPageBean.getBillDetailBeanDatas();
													if (bills != null) {
														for (BillDetailBean bill : bills) {
															bill.setParent(twoPageBean);
															// The true flag pairs with the false passed during
															// export.
															bill.updateImagePath(true);
															bill.updateVoicePath(true);
															billDao.create(bill);
															Logger.d("【插入】一条记一笔记录成功！");
														}
													}
													// 插入其随手拍列表
													List<MyPhotoBean> myPhotos = twoPageBean.getMyPhotoBeanDatas();
													if (myPhotos != null) {
														for (MyPhotoBean myPhoto : myPhotos) {
															myPhoto.setParent(twoPageBean);
															myPhoto.updateImagePath(true);
															myPhoto.updateVoicePath(true);
															myPhotoDao.create(myPhoto);
															Logger.d("【插入】一条随手拍记录成功！");
														}
													}
												}
											}
										}
									}
								}
							}

							// 预算已恢复，更新标识
							((AppContext) ((Activity) context).getApplication()).setNeedToBudget(false);
							((AppContext) ((Activity) context).getApplication()).updateSharedPreferences();
							Logger.d("【恢复】我的预算成功！");
						} catch (SQLException e) {
							Logger.d("【恢复】我的预算失败！");
							e.printStackTrace();
						}
					}
				}
				{// 工长 设计师 优惠选择的城市
					jsonString = jsonObject.optString(BUILDER_CITY);
					// Skips the literal text null that generateJsonFileFromDB writes for an absent
					// city.
					if (!TextUtils.isEmpty(jsonString) && !"null".equals(jsonString)) {
						CityBean fromJson = new Gson().fromJson(jsonString, CityBean.class);
						// Only the code and name are saved from the restored city.
						SharedPreferencesUtil.getinstance(context).saveForemanCity(fromJson.getCode(), fromJson.getName());
						Logger.d("设置工长选择的城市信息!");
					}

					jsonString = jsonObject.optString(DESINGER_CITY);
					if (!TextUtils.isEmpty(jsonString) && !"null".equals(jsonString)) {
						CityBean fromJson = new Gson().fromJson(jsonString, CityBean.class);
						SharedPreferencesUtil.getinstance(context).saveDesignerCity(fromJson.getCode(), fromJson.getName());
						Logger.d("设置设计师选择的城市信息!");
					}

					jsonString = jsonObject.optString(SEARCH_PRIVILEGE_CITY);
					if (!TextUtils.isEmpty(jsonString) && !"null".equals(jsonString)) {
						CityBean fromJson = new Gson().fromJson(jsonString, CityBean.class);
						SharedPreferencesUtil.getinstance(context).savePreferentialCity(fromJson.getCode(), fromJson.getName());
						Logger.d("设置找优惠选择的城市信息!");
					}
				}
			} catch (JSONException e1) {
				// Only JSON structure errors reach here; tables restored earlier in this call stay
				// restored.
				e1.printStackTrace();
			}
		}
	}

	/**************************************
	 * 
	 * -----------------Other----------------------
	 * 
	 **************************************/

	/**
	 * post方式提交上传文件
	 * 
	 * @param sourceFileUri
	 *            文件路径
	 * @return 服务器返回内容；HTTP返回码不是200或出错时为null
	 */
	private static String uploadFile(String sourceFileUri, String urlServer, String uid, Handler mHandler) {
		// Streams a multipart POST: one part per request parameter, then the file part, then the
		// closing boundary. Progress goes to the Handler per 1024-byte chunk, and the body is
		// returned only for HTTP 200.
		String response = null;
		String pathToOurFile = sourceFileUri;
		String urlServer1 = urlServer;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// Each part opens with "--*****" and CRLF, and the body ends with "--*****--" and CRLF.
		String boundary = "*****";

		int bytesRead;
		byte[] buffer;
		int maxBufferSize = 1024;

		try {
			File sourceFile = new File(pathToOurFile);
			FileInputStream fileInputStream = new FileInputStream(sourceFile);
			URL url = new URL(urlServer1);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Chunked streaming sends the body in 1024-byte chunks without buffering it all and
			// without needing a Content-Length.
			conn.setChunkedStreamingMode(maxBufferSize);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());

			// 上传文件时，先写参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", uid);
			params.put("keyid", "YOUR_KEY_ID");
			// Same parameter set and token step as the download request, here sent as form fields.
			SinaParameterEncryptor.mapWithEncryptedToken(params);
			for (Map.Entry<String, String> entry : params.entrySet()) {
				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				outputStream.write(("Content-Disposition: form-data; name=\"" + URLEncoder.encode(entry.getKey()) + "\"" + lineEnd + lineEnd)
						.getBytes());
				// Values are URL-encoded, so the server must decode them.
				outputStream.write(URLEncoder.encode(entry.getValue()).getBytes());
				outputStream.write((lineEnd + twoHyphens + boundary + lineEnd).getBytes());
			}

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			// 开始上传文件数据
			outputStream.writeBytes("Content-Disposition: form-data; name=\"backup_data\";filename=\"" + pathToOurFile + "\"" + lineEnd);
			outputStream.write("application/octet-stream".getBytes());
			outputStream.write(("Content-Transfer-Encoding: binary" + lineEnd + lineEnd).getBytes());

			buffer = new byte[maxBufferSize];
			// 读取文件
			int upLoadFileSize = (int) sourceFile.length();
			int alreadyUploadSize = 0;
			bytesRead = fileInputStream.read(buffer);
			while (bytesRead != -1) {
				outputStream.write(buffer, 0, bytesRead);
				alreadyUploadSize += bytesRead;
				// E.g. a 3000-byte file gives progress values 1024, 2048 and 3000.
				sendMsg(MSG_UP_SIZE, mHandler, upLoadFileSize, alreadyUploadSize);
				Logger.d("正在上传文件：文件大小" + (upLoadFileSize) + ", 已上传：" + alreadyUploadSize);
				bytesRead = fileInputStream.read(buffer);
			}

			outputStream.writeBytes(lineEnd + twoHyphens + boundary + twoHyphens + lineEnd);
			outputStream.flush();
			outputStream.close();

			// getResponseCode blocks until the server has answered the fully written request.
			int serverResponseCode = conn.getResponseCode();
			// Any status other than 200 leaves response null, which the caller reports as
			// MSG_UP_FAIL.
			if (serverResponseCode == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The upload buffer is reused to read the reply.
				while ((bytesRead = is.read(buffer)) != -1) {
					baos.write(buffer, 0, bytesRead);
				}
				is.close();
				baos.close();
				response = new String(baos.toByteArray(), "UTF-8");
			}
			Logger.d("Server Response Code ", "" + serverResponseCode);
			Logger.d("Server Response Message", response);

			// close the streams //
			fileInputStream.close();

			conn.disconnect();

		} catch (Exception e) {

			Logger.d("Send file Exception", e.getMessage() + "");
			e.printStackTrace();
			// Any exception makes the method return null.
			response = null;
		}
		return response;
	}

}
