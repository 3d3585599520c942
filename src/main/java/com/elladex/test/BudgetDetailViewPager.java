/*
 * A two-page ViewPager that slides a recommendation panel in and out. Page 0 is an inflated layout
 * with a category name and up to three image frames, page 1 is a transparent empty view, and the
 * pager starts on page 1 so the panel is out of sight. set() stores the recommendation, copies its
 * item list into an array, then fills the name and images from that array. show() and hide()
 * scroll between the two pages and keep the isShown flag in step. Tapping a frame logs an
 * analytics event, sends a sampling request for that item and opens the detail activity with the
 * item's id.
 */
package com.elladex.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.FailReason;
import com.iss.imageloader.core.assist.ImageLoadingListener;
import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.activity.JuPianYiDetailActivity;
import com.elladex.model.ShopRecommOne;
import com.elladex.model.ShopRecommTwo;
import com.elladex.service.Service;
import com.elladex.service.remote.RSTjGoodsRecommend;
import com.elladex.view.RoundCornerImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BudgetDetailViewPager extends ViewPager {
	private String TAG = "BudgetDetailViewPager";
	private Context mContext;
	/**
	 * Page views held in a fixed array; the adapter's count is this array's length, so page 0 is
	 * the panel and page 1 the blank page.
	 */
	private View views[] = new View[2];
	private TextView name;
	
	/**
	 * Parallel arrays indexed alike: item i is shown in frames[i], drawn into imgs[i], with
	 * progs[i] as its spinner.
	 */
	private RoundCornerImageView imgs[] = new RoundCornerImageView[3];
	private FrameLayout frames[] = new FrameLayout[3];
	private ProgressBar progs[] = new ProgressBar[3];
	private ShopRecommOne mShopRecommOne;
	private LinearLayout imageLayout;
	/**
	 * Filled by setmShopRecommOne and null until then, so loadIcons can only run after set() has
	 * stored a recommendation.
	 */
	private ShopRecommTwo[] shopTows = null;

	/**
	 * 判断viepager是否显示
	 */
	private boolean isShown;

	public BudgetDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BudgetDetailViewPager(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mContext = context;
		initViews();
	}

	private void initViews() {

		initView1();
		initView2();
		setAdapter(new ThisAdapter());
		// Starts on the blank page without animation, so the panel is hidden until show(); the
		// isShown flag starts false to match.
		setCurrentItem(1, false);
	}

	private void initView2() {
		// A plain transparent view serves as the hidden page, so whatever lies under the pager
		// shows through while it is current.
		views[1] = new View(mContext);
		views[1].setBackgroundColor(Color.TRANSPARENT);
	}

	private void initView1() {
		views[0] = LayoutInflater.from(mContext).inflate(
				R.layout.budget_cheap_recomm_xiala, null);
		name = (TextView) views[0].findViewById(R.id.cheap_category_name);
		imageLayout = (LinearLayout) views[0].findViewById(R.id.cheap_image_layout);
		
		
		frames[0] = (FrameLayout) views[0].findViewById(R.id.frame1);
		frames[1] = (FrameLayout) views[0].findViewById(R.id.frame2);
		frames[2] = (FrameLayout) views[0].findViewById(R.id.frame3);
		
		imgs[0] = (RoundCornerImageView) views[0]
				.findViewById(R.id.cheap_imageList_one);
		imgs[1] = (RoundCornerImageView) views[0]
				.findViewById(R.id.cheap_imageList_two);
		imgs[2] = (RoundCornerImageView) views[0]
				.findViewById(R.id.cheap_imageList_three);
		
		progs[0] = (ProgressBar) views[0]
				.findViewById(R.id.cheap_imageList_one_prog);
		progs[1] = (ProgressBar) views[0]
				.findViewById(R.id.cheap_imageList_two_prog);
		progs[2] = (ProgressBar) views[0]
				.findViewById(R.id.cheap_imageList_three_prog);
	}
	
	/**
	 * Order matters: the item array must be built before setViews1 reads it to load the images.
	 */
	public void set(ShopRecommOne shopRecommOne, String cateName) {
		setmShopRecommOne(shopRecommOne);
		setViews1(cateName);
	}

	private void setViews1(String cateName) {
		setName(cateName);
		loadIcons();
	}

	private void setName(String sname) {
		this.name.setText(sname);
	}
	/**
	 * 加载图片
	 */
	private void loadIcons() {	
		
		// Only frames for items in the list are made visible here; frames past the list's size
		// keep whatever visibility the layout gives them.
		for(int i=0 ; i< shopTows.length; i++) {
			// Final copies let the click listener capture this iteration's values; the first frame
			// logs the label "商品0", the second "商品1".
			final int index = i;
			final ShopRecommTwo two = shopTows[i];
			frames[i].setVisibility(View.VISIBLE);
			loadIcon(two.getSrc(), imgs[i], progs[i]);
			frames[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "budgetset_goods_click", "商品" + index);
					
					
					caijiGoodsRecommendData(two.getId() ,two.getTitle());
					
					Intent mintent = new Intent(mContext,JuPianYiDetailActivity.class);
					// The id is held as a String and parsed here, so a non-numeric id throws
					// NumberFormatException before the activity starts.
					mintent.putExtra("id", Integer.parseInt(two.getId()));
					mContext.startActivity(mintent);
				}
			});
		}

	}

	/**
	 * Images are cached on disc with decode options from PublicUtils; the spinner is hidden only
	 * on completion, so after a failure or cancel it stays visible.
	 */
	private void loadIcon(String src, ImageView imgs, final ProgressBar prog) {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisc();
		builder.decodingOptions(PublicUtils.getOptions());
		DisplayImageOptions dio = builder.build();
		ImageLoader.getInstance().displayImage(src, imgs,
				dio, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						return;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						return;
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						prog.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						return;
					}

				});

	}

	/**
	 * 采集商品推荐数据
	 * @param goodsId
	 * @param goodsName
	 */
	private void caijiGoodsRecommendData(String goodsId,String goodsName) {
		// Reports the tapped item with the machine code and a fixed page title; a success is only
		// printed and a failure only logged, so neither affects the UI.
		String machineCode = PublicUtils.getMachineCode(mContext);
		String oTitle = "预算设置页面";
		RSTjGoodsRecommend rs = new RSTjGoodsRecommend("jiaju_goods_recommend", machineCode, goodsId, goodsName, oTitle);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG+" : "+result.toString());
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "巨便宜商品推荐采样接口出错", ex);
			}
		});
		rs.asyncExecute(mContext);
	}
	
	
	public void hide() {
		// hide() scrolls only when the flag says shown, while show() always scrolls and sets the
		// flag.
		if (isShown()) {
			setCurrentItem(1, true);
			setShown(false);
		}
	}

	public void show() {
		setCurrentItem(0, true);
		setShown(true);
	}

	/**
	 * @return the isShown
	 */
	@Override
	public boolean isShown() {
		return isShown;
	}

	/**
	 * @param isShown
	 *            the isShown to set
	 */
	public void setShown(boolean isShown) {
		this.isShown = isShown;
	}

	private class ThisAdapter extends PagerAdapter {

		public int getCount() {
			return views.length;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view instead of creating one; destroyItem removes it, and the same
			// instance is added again when the page returns.
			container.addView(views[position], LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			return views[position];
		}

	}

	public ShopRecommOne getmShopRecommOne() {
		return mShopRecommOne;
	}

	public void setmShopRecommOne(ShopRecommOne mShopRecommOne) {
		this.mShopRecommOne = mShopRecommOne;
		// Builds a new array each call; an empty list gives a zero-length array, so loadIcons
		// shows no frames.
		List<ShopRecommTwo> list = mShopRecommOne.getShopRecommTwos();
		shopTows = new ShopRecommTwo[list.size()];
		for(int i=0; i < list.size(); i++) {
			shopTows[i] = list.get(i);
		}
	}

}
