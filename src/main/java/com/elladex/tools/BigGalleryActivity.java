package com.elladex.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.iss.view.photoview.PhotoView;
import com.iss.view.photoview.PhotoViewAttacher;
import com.elladex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BigGalleryActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private final String HTTPS_PREFIX = "https://";
	private final String HTTP_PREFIX = "http://";
	private final String PHOTO_SUFFIX = ".png";
	/**
	 * Name of the folder created under the external storage root for saved photos.
	 */
	private final String HIGHQUALITY = "HighQuality";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_gallery);
		// The task must exist before initView, because the adapter uses it as soon as pages are
		// instantiated.
		initAsyncLoadingImageTask();
		DeliverBigPhotos dBP = initBundleData();
		initView(dBP);
	}

	private AsyncLoadingImageTask imageTask;
	private void initAsyncLoadingImageTask() {
		imageTask = new AsyncLoadingImageTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_save:
			ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
			// initView stores the DeliverBigPhotos as the pager's tag, so the save button reads
			// the paths from there; a position past the list's end saves nothing.
			if (vPager.getTag() != null
					&& vPager.getTag() instanceof DeliverBigPhotos) {
				int position = vPager.getCurrentItem();
				DeliverBigPhotos dbp = (DeliverBigPhotos) vPager.getTag();
				if (dbp.getListOfPhotoPath().size() <= position)
					return;
				String photo_path = dbp.getListOfPhotoPath().get(position);
				if (!TextUtils.isEmpty(photo_path)) {
					/**
					 * 1. 网络（下载后保存，处理Handler消息） 2. 本地（文件拷贝，处理Handler消息）
					 */
					downloadPhoto(R.id.iv_save, photo_path);
				}

			}
			break;

		default:
			break;
		}
	}

	private DeliverBigPhotos initBundleData() {
		Serializable ser = getIntent().getSerializableExtra("DeliverBigPhotos");
		if (ser == null || !(ser instanceof DeliverBigPhotos))
			finish();
		return (DeliverBigPhotos) ser;
	}

	private void initView(DeliverBigPhotos dBP) {
		ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
		vPager.setTag(dBP);
		vPager.setAdapter(new CustomerAdapter(this, dBP.getListOfPhotoPath()));
		vPager.setOnPageChangeListener(this);
		vPager.setCurrentItem(dBP.getSelect_pos());
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_save).setOnClickListener(this);
	}

	private PhotoView createImageView() {
		PhotoView iView = new PhotoView(this);
		iView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				// Each tap flips each button between VISIBLE and INVISIBLE.
				findViewById(R.id.iv_save).setVisibility(
						findViewById(R.id.iv_save).getVisibility() == View.VISIBLE ? View.INVISIBLE
								: View.VISIBLE);
				findViewById(R.id.iv_back).setVisibility(
						findViewById(R.id.iv_back).getVisibility() == View.VISIBLE ? View.INVISIBLE
								: View.VISIBLE);
			}
		});
		iView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iView;
	}

	/**
	 * 将本地图片流拷贝到高质量存储目录下的新文件
	 */
	private int saveHighQualityPic2SD(FileInputStream fis) {
		// Returns 1 when the copy completes and -1 when the file cannot be created or a read or
		// write fails.
		int result = -1;
		StringBuilder path = getParentPath();
		// The file name is the current time in milliseconds followed by .png, placed under the
		// folder from getParentPath.
		File picFile = new File(path.append(System.currentTimeMillis())
				.append(PHOTO_SUFFIX).toString());
		File picPath = new File(picFile.getParent());
		if (!picPath.exists()) {
			picPath.mkdirs();
		}
		if (!picFile.exists()) {
			try {
				picFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(picFile);
			byte[] buff = new byte[1024];
			int len = 0;
			// Copies in 1024-byte chunks while at least 512 bytes are reported available, then
			// byte by byte until read returns -1. For a 1300-byte file, one chunk writes 1024
			// bytes, available drops to 276, and the byte loop copies the remaining 276.
			while (fis.available() >= 512) {
				len = fis.read(buff);
				fos.write(buff, 0, len);
			}
			len = 0;
			while ((len != -1)) {
				len = fis.read();
				if (len != -1) {
					fos.write(len);
				}
			}
			result = 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} finally {
			// The nested finally closes the input stream even when closing the output stream
			// throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 返回高质量存储文件根目录
	 */
	private StringBuilder getParentPath() {
		// A new builder is returned each call, so appending a file name to it never changes the
		// folder path shown later in the success toast.
		StringBuilder path = new StringBuilder(Environment
				.getExternalStorageDirectory().getPath());
		path.append(File.separator).append("sina_koudaileju")
				.append(File.separator).append(HIGHQUALITY)
				.append(File.separator);
		return path;
	}

	private void downloadPhoto(int id, String photo_path) {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			showToast(R.string.str_no_sd);
		}
		// Uses the same prefix test as the adapter to tell web photos from local files.
		if (photo_path.startsWith(HTTPS_PREFIX)
				|| photo_path.startsWith(HTTP_PREFIX)) {
			getPhotoFromInternet(id, photo_path);
		} else {
			getLocalFile2SD(photo_path);
		}
	}

	private int saveBitmap2SD(Bitmap bitmap) {
		int result = -1;
		StringBuilder path = getParentPath();
		File picFile = new File(path.append(System.currentTimeMillis())
				.append(PHOTO_SUFFIX).toString());
		File picPath = new File(picFile.getParent());
		if (!picPath.exists()) {
			picPath.mkdirs();
		}
		FileOutputStream fOut = null;
		try {
			picFile.createNewFile();
			fOut = new FileOutputStream(picFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}

		try {
			// Flush and close each have their own try, so a failed flush still closes the stream;
			// the method returns 1 either way once compress has run.
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 1;
	}

	private void getPhotoFromInternet(final int id, final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The task's local cache is tried first, and only on a miss is the image
				// downloaded, with the callback saving the bitmap it receives.
				Bitmap bitmap = imageTask.getLocalBitmapByUrl(path);
				if (bitmap == null) {
					imageTask.execute(new ImageView(BigGalleryActivity.this), path, R.drawable.design_grid_bitmap_default, true, new FinalBitmap.DownLoadBitmapCallBack() {
						
						@Override
						public void setResponseBitmap(Bitmap bitmap) {
							sendMessage(saveBitmap2SD(bitmap));
						}
						
						@Override
						public void callBack(int status, int totalCount, int currentCount) {
							
						}
					});
				} else {
					sendMessage(saveBitmap2SD(bitmap));
				}
			}

		}).start();
	}

	/**
	 * Tag for result messages; onDestroy removes any still pending.
	 */
	private final int MSG_SUCC = 101011;

	private void sendMessage(int object) {
		// Reads the field once, so onDestroy setting it to null between the check and the use
		// cannot cause a NullPointerException.
		Handler handler = mHandler;
		if (handler == null)
			return;
		Message msg = handler.obtainMessage();
		msg.what = MSG_SUCC;
		msg.obj = object;// 保存结果
		handler.sendMessage(msg);
	}

	private void getLocalFile2SD(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInputStream fis = null;
				// Stays -1 when the file cannot be opened, so the user still gets the failure
				// toast.
				int result = -1;
				try {
					fis = new FileInputStream(path);
					result = saveHighQualityPic2SD(fis);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				sendMessage(result);
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and can show toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCC:
				if (msg.obj == null || !(msg.obj instanceof Integer))
					return;
				Integer obj = (Integer) (msg.obj);
				judgeValue(obj);
			}
		}
	};

	private void judgeValue(Integer value) {
		// 1 shows success with the save folder, -1 shows failure, 0 shows the no-storage message,
		// and any other value shows nothing.
		switch (value) {
		case -1:
			showToast(R.string.str_save_fail);
			break;
		case 0:
			showToast(R.string.str_no_sd);
			break;
		case 1:
			showToast(getString(R.string.str_save_hq_succ) + getParentPath().toString());
			break;
		default:
			break;
		}
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	class CustomerAdapter extends PagerAdapter {

		private List<String> list = new ArrayList<String>();

		/**
		 * Keeps the caller's list, so the page count follows that list's size.
		 */
		public CustomerAdapter(Context context, List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null && object instanceof View) {
				container.removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView iView = createImageView();
			((ViewPager) container).addView(iView, 0,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			String path = list.get(position);
			if (TextUtils.isEmpty(path)) {
				iView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.design_grid_bitmap_default));
			} else if (path.startsWith(HTTP_PREFIX)
					|| path.startsWith(HTTPS_PREFIX)) {
				imageTask.execute(iView, path, R.drawable.design_grid_bitmap_default, true);
			} else {
				// createFromPath gives null when the file cannot be decoded, and the default
				// drawable is shown instead.
				Drawable draw = BitmapDrawable.createFromPath(path);
				if (draw == null) {
					draw = getResources().getDrawable(R.drawable.design_grid_bitmap_default);
				}
				iView.setImageDrawable(draw);
			}
			return iView;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	protected void onDestroy() {
		// Removing pending messages and nulling the field makes sendMessage from still-running
		// worker threads return early.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SUCC);
		}
		mHandler = null;
		super.onDestroy();
	}
}
