/*
 * Lays out image items in COL_NUM vertical columns inside a scroll view. Each new item goes to the
 * column whose recorded height is smallest, and its image height is scaled from the item's aspect
 * ratio to the shared item width. mColHeightList mirrors the column heights so placement needs no
 * measuring, and onLayout rebuilds it whenever the bounds change. While scrolling, two per-column
 * index arrays track which children have had their drawables cleared above and below the viewport,
 * with at most one release and one reload per column per scroll event. Reaching the bottom fires
 * the refresh listener once, until finishBottomRefresh clears the flag.
 */
package com.elladex.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流
 * 功能:可以响应addItem的数据,滚动时释放/加载不可见区域的图片
 * 
 */
public class WaterFallListView<T extends WaterFallItem> extends ScrollView
		implements View.OnClickListener {

	// 列数
	public static final int COL_NUM = 2;

	/**
	 * Used to create the column layouts and image views and to resolve the dp spacing.
	 */
	private Context mContext;

	// 容纳两列的容器
	private LinearLayout mColContainer;

	// 记录每列的对象
	private List<LinearLayout> mColList = new ArrayList<LinearLayout>();

	// 记录每列高度的list
	private List<Integer> mColHeightList = new ArrayList<Integer>();

	// item宽度
	private int mItemWidth;

	// 列间距(像素)
	private int mColSpace;

	// listview的可视高度
	private int mViewHeight;

	// 记录每列头部已释放图片的最后一个imageview的位置
	private int[] mColTopReleaseIndex = new int[COL_NUM];

	// 把底部图片显示出来的colIndex
	private int[] mColBottomReleaseIndex = new int[COL_NUM];

	/**
	 * 底部是否正在刷新,主要用于防止重复回调onBottomRefresh方法
	 */
	private boolean isBottomRefreshing = false;

	/**
	 * This XML-inflation constructor must run init so that mColList holds COL_NUM columns before
	 * onLayout or addItem index into it.
	 */
	public WaterFallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Item width and viewport height are recomputed only when the bounds change. Items already
		// added are resized to the new item width.
		if (changed) {
			// 减去左右间距
			int totalWidth = r - l - getPaddingLeft() - getPaddingRight()
					- mColSpace * (COL_NUM + 1);
			// Example: width 720 px, no padding and mColSpace 30 px give 720 - 90 = 630, so each
			// item is 315 px wide.
			mItemWidth = totalWidth / 2;
			for (int i = 0; i < COL_NUM; i++) {
				LinearLayout col = mColList.get(i);
				int colHeight = 0;
				// Every child's tag is the WaterFallItem set by addItem, and its image width must
				// be non-zero or the integer division below throws.
				for (int j = 0; j < col.getChildCount(); j++) {
					View child = col.getChildAt(j);
					WaterFallItem item = (WaterFallItem) child.getTag();
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) child
							.getLayoutParams();
					p.width = mItemWidth;
					// Integer scaling: width 315 with a 400x600 image gives 315*600/400 = 472 px.
					p.height = mItemWidth * item.getImageHeight() / item.getImageWidth();
					child.setLayoutParams(p);
					colHeight += p.height + p.topMargin + p.bottomMargin;
				}
				// The rebuilt total includes each item's margins, matching what addItem
				// accumulates, so getMinHeightColIndex keeps comparing like with like.
				mColHeightList.set(i, colHeight);
			}

			// 可见区域高
			Rect outRect = new Rect();
			getDrawingRect(outRect);
			// mViewHeight is the unit in which every threshold in onScrollChanged is measured.
			mViewHeight = outRect.bottom - outRect.top;
			log("height:" + mViewHeight);
		}
	}

	private void init() {
		// Converts 10 dp to pixels; this one gap serves as the column margin and, halved, as the
		// item margins.
		mColSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, mContext.getResources().getDisplayMetrics());

		mColContainer = new LinearLayout(mContext);
		mColContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(mColContainer, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		for (int i = 0; i < COL_NUM; i++) {
			LinearLayout col = new LinearLayout(mContext);
			col.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The first column gets a full outer left margin and half an inner right margin, and
			// the second the mirror, so the gap between them totals one mColSpace; the default
			// branch applies only if COL_NUM exceeds 2.
			switch (i) {
			case 0:
				param.leftMargin = mColSpace;
				param.bottomMargin = param.topMargin = param.rightMargin = mColSpace;
				param.rightMargin = mColSpace / 2;
				break;
			case 1:
				param.rightMargin = mColSpace;
				param.bottomMargin = param.topMargin = param.leftMargin = mColSpace;
				param.leftMargin = mColSpace / 2;
				break;
			default:
				param.topMargin = param.bottomMargin = mColSpace;
				param.rightMargin = param.leftMargin = mColSpace / 2;
			}
			// Equal weights split the container width evenly between the columns.
			param.weight = 1;
			mColContainer.addView(col, param);
			mColHeightList.add(0);// 初始化记录列高度
			mColList.add(col);

			// -1 in both arrays means no top image has been cleared and no bottom image is waiting
			// to reload.
			mColTopReleaseIndex[i] = -1;
			mColBottomReleaseIndex[i] = -1;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Horizontal-only changes do nothing; the branch below is chosen by scroll direction.
		if (t != oldt) {
			if (t > oldt) {// onScroll
				for (int i = 0; i < COL_NUM; i++) {
					int index;
					ImageView view;
					// 释放头部
					index = mColTopReleaseIndex[i] + 1;
					view = (ImageView) mColList.get(i).getChildAt(index);
					// The next uncleared top image is released only when its bottom lies more than
					// one viewport above t, e.g. bottom 800 with viewport 1000 is cleared once t
					// exceeds 1800.
					if (view != null && view.getBottom() + mViewHeight < t) {
						view.setImageDrawable(null);
						log("释放头部一个图片资源");
						mColTopReleaseIndex[i] = index;
					}

					// 加载底部
					index = mColBottomReleaseIndex[i];
					// The index is the first child cleared at the bottom; it reloads once its top
					// is within two viewports below t, then the index advances, or becomes -1
					// after the last child.
					if (index > 0) {// 有底部还没加载的
						view = (ImageView) mColList.get(i).getChildAt(index);
						if (view.getTop() - mViewHeight * 2 < t) {
							log("加载底部一个图片资源");
							loadImage(view, ((WaterFallItem) view.getTag())
									.getImageUrl());
							if (index + 1 >= mColList.get(i).getChildCount())
								index = -1;
							else
								index++;
							mColBottomReleaseIndex[i] = index;
						}
					}
				}
			} else {// onScrollUp
				for (int i = 0; i < COL_NUM; i++) {
					int index;
					ImageView view;
					// 加载头部
					index = mColTopReleaseIndex[i];
					// Scrolling up restores the most recently cleared top image once its bottom is
					// within one viewport of t, then steps the index back toward -1.
					if (index > -1) {
						view = (ImageView) mColList.get(i).getChildAt(index);
						if (view.getBottom() + mViewHeight > t) {
							loadImage(view,
									((WaterFallItem) view.getTag()).getImageUrl());
							mColTopReleaseIndex[i] = index - 1;
						}
					}

					// 释放底部
					index = mColBottomReleaseIndex[i];
					// With nothing pending (-1), the last child is taken as the lowest loaded
					// image; a loaded image whose top is more than two viewports below t is
					// cleared and becomes the first released index.
					if (index < 0)
						index = mColList.get(i).getChildCount();
					if (index > 0) {
						view = (ImageView) mColList.get(i).getChildAt(index - 1);
						if (view.getTop() - mViewHeight * 2 > t) {
							view.setImageDrawable(null);
							log("释放底部一个图片资源");
							mColBottomReleaseIndex[i] = index - 1;
						}
					}
				}
			}

			// 底部滚动事件检测
			if (!isBottomRefreshing && (mViewHeight + t) >= mColContainer.getHeight()) {
				// The flag is set before calling the listener so further scroll events cannot fire
				// it again until finishBottomRefresh; with no listener it stays false.
				if (mOnBottomRefreshListener != null) {
					isBottomRefreshing = true;
					mOnBottomRefreshListener.onBottomRefresh();
				}
			}

		}

	}

	public void addItem(T item) {
		// mItemWidth is 0 until the first layout with changed bounds, so items added earlier start
		// at zero size until onLayout resizes them.
		int height = mItemWidth * item.getImageHeight() / item.getImageWidth();
		// Example: column heights [500, 480] pick column 1; ties pick the lower index because the
		// comparison is strict.
		int colIndex = getMinHeightColIndex();

		ImageView view = new ImageView(mContext);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setTag(item);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				mItemWidth, height);
		param.setMargins(0, mColSpace / 2, 0, mColSpace / 2);
		mColList.get(colIndex).addView(view, param);
		view.setOnClickListener(this);
		// Adds the item height plus its two half-gap margins, consistent with onLayout's totals.
		mColHeightList.set(colIndex, mColHeightList.get(colIndex) + height
				+ param.topMargin + param.bottomMargin);

		loadImage(view, item.getImageUrl());
	}

	private void loadImage(ImageView view, String url) {
		// Hands the view, URL and placeholder drawable resource to AsyncLoadingImageTask; the
		// scroll logic reuses this path to reload cleared images.
		new AsyncLoadingImageTask().execute(view, url,
				R.drawable.design_grid_bitmap_default);
	}

	private int getMinHeightColIndex() {
		int minHeight = Integer.MAX_VALUE;
		int index = 0;
		for (int i = 0; i < COL_NUM; i++) {
			if (minHeight > mColHeightList.get(i)) {
				minHeight = mColHeightList.get(i);
				index = i;
			}
		}
		return index;
	}

	public void clear() {
		// Zeros are re-added per column so mColHeightList keeps exactly COL_NUM entries, which
		// onLayout's set(i) and getMinHeightColIndex rely on.
		mColHeightList.clear();
		for (int i = 0; i < COL_NUM; i++) {
			mColList.get(i).removeAllViews();
			mColHeightList.add(0);
			mColTopReleaseIndex[i] = -1;
			mColBottomReleaseIndex[i] = -1;
		}
		requestLayout();
	}

	/**
	 * 底部加载结束了,可以再次触发onBottomRefresh了
	 */
	public void finishBottomRefresh() {
		isBottomRefreshing = false;
	}

	/**
	 * 滑动到底部时回调该接口
	 */
	public interface OnBottomRefreshListener {
		void onBottomRefresh();
	}

	/**
	 * item被点击时回调该接口
	 */
	public interface onItemClickListener {
		void onItemClick(View v);
	}

	/**
	 * While null, onScrollChanged never sets isBottomRefreshing.
	 */
	private OnBottomRefreshListener mOnBottomRefreshListener;

	private onItemClickListener mOnItemClickListener;

	/**
	 * 滑动到底部时回调接口
	 */
	public void setOnBottomRereshListener(OnBottomRefreshListener listener) {
		mOnBottomRefreshListener = listener;
	}

	/**
	 * item点击事件回调接口
	 */
	public void setOnItemClickListener(onItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// v is the clicked ImageView, whose tag is the item passed to addItem.
			mOnItemClickListener.onItemClick(v);
		}
	}

	/**
	 * debug
	 * 
	 * @param msg
	 */
	public static void log(String msg) {
		Log.d("waterfall", "======" + msg);
	}

}
