/*
 * Ad banner that pages through the images of the ad list stored under key 8, looping and advancing
 * on its own. The context must be an Activity, because the constructor reads the screen width
 * through its window manager. Callers invoke set with an image height; this adds a centred
 * progress bar and the ViewPager, then starts an asynchronous ad request. The completion callback
 * fills the url array, builds the indicator when there is more than one ad, attaches the adapter
 * and starts the timer.
 */
package com.elladex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.iss.imageloader.core.ImageLoader;
import com.elladex.Images.SimpleImageLoaderOptions;
import com.elladex.R;
import com.elladex.bean.MsgADBean;
import com.elladex.utils.ADUtils;
import com.elladex.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class AdvertisementViewPager extends FrameLayout implements
		ViewPager.OnPageChangeListener, ADUtils.OnRequestADComplateListener {

	public static final String TAG = "AdvertisementViewPager";

	private String[] urls = null;
	private Context mContext = null;
	private AdverIndicator mIndicator = null;
	private ViewPager mViewPager = null;
	private DisplayMetrics mDisplayMetrics = null;
	private float x320dpi = 1f;
	private ProgressBar progressBar = null;
	private InnerHandler mHandler = new InnerHandler(this);
	/**
	 * 自动轮播时间
	 */
	private static final long TIME_PAGE_SCROLL_DEALY = 4000L;
	private static final int MSG_AUTO_CHANGE_PAGE = 1;
	private float imgMdpiHeight;
	private List<MsgADBean> mDatas;

	public AdvertisementViewPager(Context context) {
		super(context);
		init(context);
	}

	public AdvertisementViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;

		initMetrics(context);
	}

	private void initMetrics(Context context) {
		mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		// x320dpi scales sizes given for a screen 320 px wide: a screen 720 px wide gives 2.25.
		x320dpi = mDisplayMetrics.widthPixels / 320f;
	}

	public void set(int imgMdpiHeight) {
		this.imgMdpiHeight = imgMdpiHeight;

		initProgressBar();

		initViewpager();

		// to get ad with new Thread.
		new ADUtils().asyncRequestAD(mContext, 8, this);
	}

	private void initAdverImagesView() {
		if (enableToScroll()) {
			createIndicator();
		}
		setData();
	}

	private void initProgressBar() {
		progressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleSmall);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(params);
		addView(progressBar);
	}

	private void setData() {
		mViewPager.setAdapter(new ImageAdapter());
		// move to middle
		mViewPager.setCurrentItem(100000);

		startAutoScroll();
	}

	private void initViewpager() {
		mViewPager = new ViewPager(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (x320dpi * this.imgMdpiHeight));
		mViewPager.setLayoutParams(params);
		addView(mViewPager);

		mViewPager.setOnPageChangeListener(this);
	}

	private void createIndicator() {
		mIndicator = new AdverIndicator(mContext, size(),
				(int) (x320dpi * 5.0f));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Padding and dot spacing scale the same way: at 2.25, a padding of 10 becomes 22 px and a
		// spacing of 5 becomes 11 px.
		int p = (int) (x320dpi * 10.0f);
		mIndicator.setPadding(p, p, p, p);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		mIndicator.setLayoutParams(params);
		addView(mIndicator);
	}

	private int size() {
		return null == urls ? 0 : urls.length;
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// More than one ad gives an effectively endless page count, which positonToIndex folds
			// back onto the url array; a single ad gives one page.
			return enableToScroll() ? Integer.MAX_VALUE : size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(img, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			// 加载图片
			ImageLoader.getInstance().displayImage(getCurrentAdverUrl(position),
					img,
					SimpleImageLoaderOptions
							.getOptions(R.drawable.design_opic_bitmap_default));

			// 图片的点击
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The captured position is folded to an ad index. The bound check stops a
					// click on a page with no matching ad, such as the default picture, from
					// sending anything.
					int index = positonToIndex(position);
					if (mDatas != null && index < mDatas.size()) {
						ADUtils.sendAD(mContext, mDatas.get(index));
					}
				}
			});
			return img;
		}

		private String getCurrentAdverUrl(final int position) {
			return urls[positonToIndex(position)];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.setChecked(positonToIndex(position));
	}

	private int positonToIndex(int position) {
		// Wraps a pager position onto the ad list: position 100004 with 3 ads gives 100004 % 3 =
		// 2.
		return position % size();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Any scroll, whether by finger or by moveToNext, clears the pending timer message, and
		// each scroll state change posts a fresh one. This restarts the 4 s count after every
		// move.
		pauseAutoScroll();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		startAutoScroll();
	}

	private void moveToNext() {
		mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
	}

	public void startAutoScroll() {
		// With one ad, or before the pager exists, nothing is posted, so a single page never
		// advances.
		if (enableToScroll()) {
			mHandler.sendEmptyMessageDelayed(MSG_AUTO_CHANGE_PAGE,
					TIME_PAGE_SCROLL_DEALY);
		}
	}

	public void pauseAutoScroll() {
		mHandler.removeCallbacksAndMessages(null);
	}

	private boolean enableToScroll() {
		return null != mViewPager && size() > 1;
	}

	/**
	 * Holds the view only weakly, so a queued message does not keep it alive; once the view is
	 * collected, the handler drops all its messages.
	 */
	private static class InnerHandler extends Handler {

		private WeakReference<AdvertisementViewPager> mCreator = null;

		public InnerHandler(AdvertisementViewPager act) {
			mCreator = new WeakReference<AdvertisementViewPager>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			AdvertisementViewPager act = mCreator.get();
			if (null == act) {
				removeCallbacksAndMessages(null);
			} else if (MSG_AUTO_CHANGE_PAGE == msg.what) {
				act.moveToNext();
			}
		}
	}

	private void showNothingButDefaultPic() {
		// A url array with one entry gives one page with no indicator and no auto-scroll, and the
		// empty mDatas list keeps clicks inert.
		urls = new String[] { "" };
		initAdverImagesView();
	}

	public void dismissProgress() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRequestADComplate(int code, Map<Integer, List<MsgADBean>> ads) {
		dismissProgress();
		// The progress bar is hidden in both outcomes. On a non-zero code only a log line is
		// written and no adapter is attached.
		if (code == 0) {
			mDatas = ads.get(8);
			if (ads.get(8).size() == 0) {
				showNothingButDefaultPic();
				return;
			}
			urls = new String[ads.get(8).size()];
			for (int i = 0; i < ads.get(8).size(); i++) {
				urls[i] = ads.get(8).get(i).image;
			}
			initAdverImagesView();
		} else {
			Logger.d("======广告请求失败");
		}
	}
}
