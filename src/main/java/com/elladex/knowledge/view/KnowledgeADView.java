/*
 * Requests slot 16 ads on construction and, when any arrive, shows them in a ViewPager that
 * advances every 5000 ms. Otherwise it builds a KnowledgeDesignADView over goodsView with 4.
 * Handler message 0 drives auto-play: each delivery advances a counter and reschedules itself,
 * while the pager's attach and detach callbacks restart or cancel that chain. ADAdapter supplies
 * one ImageView per ad and loads its image asynchronously with a default drawable.
 */
package com.elladex.knowledge.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.bean.MsgADBean;
import com.elladex.utils.ADUtils;
import com.elladex.utils.Logger;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 装修百科广告视图
 */
public class KnowledgeADView implements ADUtils.OnRequestADComplateListener {
	
	/**
	 * Milliseconds before the first advance and between later ones.
	 */
	public static final int AD_AUTO_PLAY_DURATION = 5000;
	private ViewPager viewPager;
	private Context context;
	/**
	 * Only ever increases and is not a page index; the modulo in handleMessage turns it into one.
	 */
	private int mCurSelectBottomADIndex = 0;
	private View bottomAdView;
	private View goodsView;
	
	public KnowledgeADView(Context context, View bottomAdView, ViewPager viewPager, View goodsView) {
		super();
		this.context = context;
		this.viewPager = viewPager;
		this.goodsView = goodsView;
		this.bottomAdView = bottomAdView;
		// All fields are assigned before the request starts because the completion callback uses
		// them.
		requestAD();
	}

	
	private void requestAD(){
		// 16 is the slot key that onRequestADComplate later reads from the result map.
		new ADUtils().asyncRequestAD(context, 16, this);  //请求底部广告
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// getChildCount counts the pages currently added as children. With a single page
			// nothing advances and the loop ends without rescheduling.
			if (viewPager != null && viewPager.getChildCount() > 1) {
				mCurSelectBottomADIndex++;
				// The counter only grows and is wrapped by the adapter's page count. With 3
				// pages, counter 5 shows page 2.
				viewPager.setCurrentItem(mCurSelectBottomADIndex % viewPager.getAdapter().getCount(), true);
				// Reschedules itself, which keeps playback running until a removeMessages call or
				// the child-count check stops it.
				mHandler.sendEmptyMessageDelayed(0, AD_AUTO_PLAY_DURATION);
			}
		};
	};
	@Override
	public void onRequestADComplate(int plateNum,
			Map<Integer, List<MsgADBean>> result) {
		// Treats plateNum 0 as success; every other value takes the fallback branch.
		if(plateNum==0){
			log("广告请求成功");
			List<MsgADBean> datas = result.get(16);
			if(datas!=null&&datas.size()>0){
				viewPager.setAdapter(new ADAdapter(context, datas, R.drawable.design_opic_bitmap_default));
				bottomAdView.setVisibility(View.VISIBLE);
				// Schedules the first advance.
				mHandler.sendEmptyMessageDelayed(0, AD_AUTO_PLAY_DURATION);
				viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View v) {
						// Clearing pending messages first stops a second chain from starting,
						// which would double the advance rate.
						mHandler.removeMessages(0);
						mHandler.sendEmptyMessageDelayed(0, AD_AUTO_PLAY_DURATION);
					}

					@Override
					public void onViewDetachedFromWindow(View v) {
						// Stops auto-play while the pager is off screen.
						mHandler.removeMessages(0);
					}
				});
			}else{
				//加载设计模块固定广告
				new KnowledgeDesignADView(context, goodsView, 4);
			}
		}else{
			// A failed request falls back the same way as an empty result.
			log("广告请求失败");
			//加载固定广告
			new KnowledgeDesignADView(context, goodsView, 4);
		}
	}
	private void log(String msg){
		Logger.d("======"+msg);
	}
	
	class ADAdapter extends PagerAdapter{

		
		private List<MsgADBean> mDatas;
		private Context mContext;
		private int defaultResId;
		private AsyncLoadingImageTask mImageTask;
		private DisplayImageOptions options;
		private Queue<ImageView> mRemoveViews;
		public ADAdapter(Context context, List<MsgADBean> ads,int defaultResId) {
			super();
			this.mContext = context;
			this.mDatas = ads;
			this.mRemoveViews = new ArrayBlockingQueue<ImageView>(5);
			this.defaultResId = defaultResId;
			mImageTask = new AsyncLoadingImageTask();
		}
		
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			log("销毁一个pager："+object);
			if(object!=null && object instanceof ImageView){
				ImageView iv = (ImageView) object;
				iv.setImageDrawable(null);
				container.removeView(iv);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// poll returns null when the queue is empty, and then a new ImageView is built.
			ImageView iv = mRemoveViews.poll();
			//队列中有可复用的视图则复用，否则新建
			if(iv==null){
				log("新建一个pager");
				iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// The click target is fixed to the position at creation time, because the listener
				// is set only for newly built views.
				final int index = position;
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ADUtils.sendAD(mContext, mDatas.get(index));
					}
				});
			}
			
			// Starts loading the image for this position on every instantiation, passing
			// defaultResId along.
			mImageTask.execute(iv, mDatas.get(position).image, defaultResId);
			
			// Adds the page at index 0 in the container.
			container.addView(iv,0);
			return iv;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself, so each page's key object is its view.
			return arg0 == arg1;
		}
		
		
	}
}
