// Stand-in for jfeinstein's SlidingMenu library view: a left and a right menu behind the content, opened by sliding the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Modes: only the left menu, only the right (secondary) menu, or both. */
	public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
	/** Touch modes of the content: swipe from its edge, swipe anywhere, no swiping. */
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;
	/** attachToActivity: slide only the content view. */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout mMenu, mSecondaryMenu, mContent;
	private final int mTouchSlop;
	private final float mDensity;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	/** Width in pixels of the content strip that stays visible while a menu is open. */
	private final int mBehindOffset;
	private Drawable mSecondaryShadow;
	/** 0 content showing, -1 left menu showing, 1 right menu showing. */
	private int mOpen;
	private float mDownX, mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mDensity = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehindOffset = (int) (60 * mDensity);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.LEFT));
		addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMenu.setVisibility(INVISIBLE);
		mSecondaryMenu.setVisibility(INVISIBLE);
		setWillNotDraw(false);
	}

	/**
	 * Moves the activity's content view into this view and puts this view in its place (the only
	 * style, SLIDING_CONTENT). Views set later with setContentView still land in the slid content.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, and the content view is always moved, as with SLIDING_CONTENT;
		// the library also offers SLIDING_WINDOW, which slides the whole window decor instead.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View above = parent.getChildAt(0);
		if (above != null) {
			parent.removeView(above);
			setContent(above);
		}
		parent.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view);
	}

	public void setSecondaryMenu(int layoutId) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutId, mSecondaryMenu, false));
	}

	private void setSecondaryMenu(View view) {
		mSecondaryMenu.removeAllViews();
		mSecondaryMenu.addView(view);
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void showMenu() {
		if (mMode != RIGHT) {
			open(-1);
		}
	}

	public void showSecondaryMenu() {
		if (mMode != LEFT) {
			open(1);
		}
	}

	public void showContent() {
		open(0);
	}

	private void open(int side) {
		mOpen = side;
		if (side != 0) {
			mMenu.setVisibility(side < 0 ? VISIBLE : INVISIBLE);
			mSecondaryMenu.setVisibility(side > 0 ? VISIBLE : INVISIBLE);
		}
		float x = -side * (getWidth() - mBehindOffset);
		mContent.animate().translationX(x).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (mOpen == 0) {
					mMenu.setVisibility(INVISIBLE);
					mSecondaryMenu.setVisibility(INVISIBLE);
				}
				invalidate();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		mMenu.getLayoutParams().width = width;
		mSecondaryMenu.getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The right menu's shadow is drawn along the right edge of the slid content.
		float tx = mContent.getTranslationX();
		if (tx < 0 && mSecondaryShadow != null) {
			int w = mSecondaryShadow.getIntrinsicWidth() > 0 ? mSecondaryShadow.getIntrinsicWidth() : (int) (10 * mDensity);
			int edge = (int) (getWidth() + tx);
			mSecondaryShadow.setBounds(edge, 0, edge + w, getHeight());
			mSecondaryShadow.draw(canvas);
		}
	}

	/** Whether a touch at x lies on the content (the visible strip while a menu is open). */
	private boolean onContent(float x) {
		float left = mContent.getTranslationX();
		return x >= left && x < left + getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// While a menu is open, the content strip only closes it.
			return mOpen != 0 && onContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (mOpen == 0 && mTouchModeAbove != TOUCHMODE_NONE) {
				float dx = ev.getX() - mDownX;
				boolean fromEdge = mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX < 48 * mDensity
						|| mDownX > getWidth() - 48 * mDensity;
				if (fromEdge && Math.abs(dx) > mTouchSlop * 2 && Math.abs(dx) > 2 * Math.abs(ev.getY() - mDownY)
						&& (dx > 0 ? mMode != RIGHT : mMode != LEFT)) {
					mDragging = true;
				}
			}
			return mDragging;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Events no child took come here without passing onInterceptTouchEvent.
			onInterceptTouchEvent(ev);
		} else if (action == MotionEvent.ACTION_UP) {
			if (mDragging) {
				if (ev.getX() > mDownX) {
					showMenu();
				} else {
					showSecondaryMenu();
				}
			} else if (mOpen != 0 && onContent(ev.getX())) {
				showContent();
			}
			mDragging = false;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
		}
		return true;
	}
}
