/*
 * Shows a set of high-resolution images full screen in a swipeable pager, starting at the position
 * passed in the launching intent, and lets the user save the current image into the app's design
 * picture folder. Each image's saved file name is the MD5 of its URL plus ".jpg", so the same URL
 * always maps to the same file. That mapping decides whether a page is decoded from the saved file
 * or fetched through the shared image loader, and which background the download button shows.
 * Saving moves the image loader's disc-cache file for the current URL into that folder rather than
 * writing the bitmap again. Tapping an image toggles the back and download buttons.
 */
package com.elladex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.iss.app.IssActivity;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.FailReason;
import com.iss.imageloader.core.assist.ImageLoadingListener;
import com.iss.view.photoview.PhotoView;
import com.iss.view.photoview.PhotoViewAttacher;
import com.lanbelia.utils.Md5Util;
import com.elladex.Images.SimpleImageLoaderOptions;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.view.LejuPageView;

import java.io.File;

/**
 * 高分辨率的图片全屏显示
 */
public class DesignHQImagesActivity extends IssActivity{
	protected static final String TAG ="DesignHQImagesActivity";

	/**
	 * High-resolution URLs from the intent; page positions index into this array, and it is null
	 * when the extra is absent, in which case no adapter is set.
	 */
	private String[] imageUrlsHigh = null;
	
	/**
	 * Start page from the "imageUrlsPos" extra, 0 when the extra is absent.
	 */
	private int selectPos  = 0;
	
	private 	LejuPageView 	mViewPager;
	
	/**
	 * Three reusable page views, picked by position modulo 3 in the adapter and created lazily;
	 * they stay in this array after the pager removes them.
	 */
	private PhotoView[] photoViews = new PhotoView[3];
	
	/**
	 * Set by the adapter whenever a page's bitmap is decoded or finishes loading; the download
	 * click uses it only as a non-null check before saving.
	 */
	private Bitmap currentBitmap;
	
	private ImageView btnBack;
	private ImageView btnDownload;
	private Toast toast = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageUrlsHigh 	= getIntent().getStringArrayExtra("imageUrlsHigh");
		selectPos 		= getIntent().getIntExtra("imageUrlsPos", 0);
		
		getWindow().getDecorView().setBackgroundResource(R.drawable.design_opic_main_bg);   //设置窗口背景

		setContentView(R.layout.item_button);
		btnBack = (ImageView) findViewById(R.id.img1);
		btnDownload = (ImageView) findViewById(R.id.img2);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is saved until at least one bitmap has been obtained.
				if(currentBitmap !=null ){
					if(isExist(mViewPager.getCurrentItem())){
						showToast("该图片已经被您保存");
					}else{
						// Target is the design folder plus the MD5 of the URL and ".jpg", the same
						// path isExist checks, so after a successful save this page counts as
						// saved.
						File target = new File(getCurrentFilePath(mViewPager.getCurrentItem()));
						// Moves the cached download into the target with File.renameTo instead of
						// copying; when the rename cannot be done, for example across file
						// systems, it returns false and the failure toast shows.
						if(ImageLoader.getInstance().getDiscCache().get(imageUrlsHigh[mViewPager.getCurrentItem()]).renameTo(target)){
							// Asks the media scanner to scan the saved file so the saved image
							// shows up in other apps.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
							// Switches the button to the saved look at once, without waiting for a
							// page change.
							btnDownload.setBackgroundResource(R.drawable.design_opic_already_download_bg);
							showToast("保存成功");
						}else{
							showToast("保存失败");
						}
					}
					
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mViewPager = (LejuPageView) findViewById(R.id.pageView);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Refreshes the button for the newly selected page, since saved state is kept per
				// URL.
				setDownloadButtonBg(isExist(arg0));
			}
			
		});
		// The adapter reads imageUrlsHigh.length, so it is set only when the extra was present.
		if(imageUrlsHigh!=null){
			mViewPager.setAdapter(new SamplePagerAdapter());
			mViewPager.setCurrentItem(selectPos);
		}
		
		// Sets the button for the starting page; after this the page-change listener keeps it
		// current.
		setDownloadButtonBg(isExist(selectPos));
	}
	
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Scales a size given for a 320x480 screen to the current display, width and height
	 * separately; on a 720x1280 display, (100, 100) gives rX 2.25 and rY about 2.67, so {225, 266}
	 * after truncation.
	 */
	private int[] pxToDip(int px,int py)
	{
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    float rX = dm.widthPixels/320f;
	    float rY = dm.heightPixels/480f;
	    int []wh = {(int)(px*rX),(int)(py*rY)};
	    return wh;
	}	
	
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrlsHigh.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			Log.e(TAG, "instantiateItem : "+position);
			PhotoView photoView;
			// Slot from position modulo 3, e.g. position 4 uses photoViews[1], the same view as
			// position 1.
			int i=  position%3;
			photoView = photoViews[i];
			if(photoView == null){
				photoView = new PhotoView(container.getContext());
				// The tap listener is attached only when the view is first created, so reused
				// views keep it.
				photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){
					@Override
					public void onViewTap(View view, float x, float y) {
						btnDownload.setVisibility(btnDownload.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE );
						btnBack.setVisibility(btnBack.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE );
					}
				});
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A saved file is decoded straight from disk; otherwise the URL goes through the image
			// loader, which shows the default drawable until it finishes.
			if(isExist(position)){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel instead of 4, halving memory at the cost of
				// alpha; purgeable, shareable input lets the system free pixel data under memory
				// pressure.
				opt.inPreferredConfig=Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable=true;
				getCurrentFilePath(position);
				currentBitmap = BitmapFactory.decodeFile(getCurrentFilePath(position), opt);
				photoView.setImageBitmap(currentBitmap);
			}else{
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(imageUrlsHigh[position], photoView, SimpleImageLoaderOptions.getOptions(R.drawable.design_opic_bitmap_default),new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(loadedImage!=null){
							// A loaded image satisfies the save precondition; a failed or
							// cancelled load leaves currentBitmap as it was.
							currentBitmap = loadedImage;
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// Only detaches the view; the instance stays in photoViews for later reuse.
			container.removeView(view);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Pages are keyed by the view itself, as instantiateItem returns the view.
			return view == obj;
		}
	}
	
	/**
	 * Reuses one Toast so a new message replaces the text of the previous one instead of queuing
	 * another toast.
	 */
	public void showToast(String text){
		if(toast == null){
	    	toast=Toast.makeText(this,text, Toast.LENGTH_SHORT);
	    	toast.show();
        }else{
        	toast.setView(toast.getView());
        	toast.setText(text);
        	toast.setDuration(Toast.LENGTH_SHORT);
        	toast.show();
        }
	}
	
	/**
	 * True when the file named after this URL's MD5 already exists in the design folder.
	 */
	private boolean isExist(int position){
		
		String imgName = getCurrentFileNames(position);
		return (new File(AppContext.getDesignOpicFolderPath()+imgName)).exists();
	}
	private String getCurrentFileNames(int position){
		String imgName = Md5Util.getMD5Str(imageUrlsHigh[position])+".jpg";
		return imgName;
	}
	private String getCurrentFilePath(int position){
		return AppContext.getDesignOpicFolderPath()+getCurrentFileNames(position);
	}
	
	private void setDownloadButtonBg(boolean isExist){
		btnDownload.setBackgroundResource(isExist ? R.drawable.design_opic_already_download_bg : R.drawable.design_opic_download_btn_bg);
	}
}
