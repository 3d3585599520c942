/*
 * Lets an Activity take a photo or pick one from the gallery. The start methods launch the system
 * camera or a GET_CONTENT picker with a request code, and the host must forward its
 * onActivityResult here. The result is written as a JPEG to AppContext's image folder, named by
 * setDefult*ImageUri or "photo" if unset. It is downscaled by a power of two to at most 480 or
 * 1280px on the long side, re-saved at quality 85, shown in the given ImageView, and its path kept
 * for getPath. Set the name before starting, because both steps build the same file from it.
 */
package com.elladex.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elladex.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 从相册选图：启动系统相机或相册，在 onActivityResult 中把图片（按大图/小图缩放后）存入
 * AppContext.getImageFolderPath() 下的 "名称.jpg"，显示到 ImageView，并由 getPath() 给出文件路径。
 */
public class ADCamera {

	/**
	 * onActivityResult returns false for any other request code, so the host can pass all its
	 * results through it.
	 */
	public static final int REQUEST_CAMERA_BIG = 3021;
	public static final int REQUEST_CAMERA_SMALL = 3022;
	public static final int REQUEST_GALLERY_BIG = 3023;

	private static final int BIG_SIZE = 1280;
	private static final int SMALL_SIZE = 480;

	private final Activity mActivity;
	/** 文件名（不含扩展名），由 setDefult*ImageUri 设置 */
	private String mName;
	private String mPath;

	private ADCamera(Activity activity) {
		mActivity = activity;
	}

	public static ADCamera builder(Activity activity) {
		return new ADCamera(activity);
	}

	public void setDefultBigImageUri(String name) {
		mName = name;
	}

	/**
	 * Both setters only set the name; the size comes from which start method is called.
	 */
	public void setDefultSmallImageUri(String name) {
		mName = name;
	}

	public void startCameraForBigPhoto() {
		startCamera(REQUEST_CAMERA_BIG);
	}

	public void startCameraForSmallPhoto() {
		startCamera(REQUEST_CAMERA_SMALL);
	}

	public void startGalleryForBigPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, REQUEST_GALLERY_BIG);
	}

	/**
	 * 最近一次成功取得的图片文件路径
	 */
	public String getPath() {
		return mPath;
	}

	/**
	 * 处理本类发出的请求：取得图片并保存、显示后返回 true；其它请求、取消或失败返回 false
	 */
	public boolean onActivityResult(ImageView view, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA_BIG && requestCode != REQUEST_CAMERA_SMALL && requestCode != REQUEST_GALLERY_BIG) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK) {
			return false;
		}
		File file = getFile();
		try {
			if (requestCode == REQUEST_GALLERY_BIG) {
				if (data == null || data.getData() == null) {
					return false;
				}
				copy(mActivity.getContentResolver().openInputStream(data.getData()), new FileOutputStream(file));
			} else if (!file.exists() && data != null && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				// 相机未写入 EXTRA_OUTPUT 时只返回缩略图
				save((Bitmap) data.getExtras().get("data"), file);
			}
			// Gallery and big-camera results are capped at 1280px, small-camera results at 480px.
			Bitmap bitmap = decode(file, requestCode == REQUEST_CAMERA_SMALL ? SMALL_SIZE : BIG_SIZE);
			if (bitmap == null) {
				return false;
			}
			// Overwrites the file with the scaled bitmap, so the stored copy matches what is
			// shown.
			save(bitmap, file);
			if (view != null) {
				view.setImageBitmap(bitmap);
			}
			// mPath changes only on success, so a failed result leaves the previous path in place.
			mPath = file.getAbsolutePath();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private void startCamera(int requestCode) {
		File file = getFile();
		// Deleting the old file first lets onActivityResult tell from its absence that the camera
		// did not write to EXTRA_OUTPUT.
		file.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mActivity.startActivityForResult(intent, requestCode);
	}

	private File getFile() {
		String name = mName == null || mName.length() == 0 ? "photo" : mName;
		return new File(AppContext.getImageFolderPath(), name + ".jpg");
	}

	/**
	 * 按 2 的幂缩小，使长边不超过 maxSize
	 */
	private static Bitmap decode(File file, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int sample = 1;
		// For a 4000x3000 image and maxSize 1280: 4000/1 and 4000/2 are too big and 4000/4=1000 is
		// not, so sample is 4. If the bounds can't be read, both sizes are -1, sample stays 1 and
		// the final decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}

	private static void save(Bitmap bitmap, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} finally {
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, and the loop also stops on a zero-byte read.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			// copy owns both streams and closes them even when reading or writing throws.
			in.close();
			out.close();
		}
	}
}
