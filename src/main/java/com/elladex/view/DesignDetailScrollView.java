package com.elladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that takes a drag for itself once it moves vertically past the bound. A drag that
 * first goes horizontal is never intercepted.
 */
public class DesignDetailScrollView extends ScrollView {

	private static final int SCROLL_LOCK_NONE = 0;
	private static final int SCROLL_LOCK_VERTICAL = 1;
	private static final int SCROLL_LOCK_HORIZONTAL = 2;

	/**
	 * Drag bounds, expressed in dp. Converted to pixels using the display density.
	 */
	private static final int DRAG_BOUNDS_IN_DP = 20;

	private float mTouchStartX;
	private float mTouchStartY;
	private int mDragBoundsInPx = 0;
	private int mScrollLock = SCROLL_LOCK_NONE;

	public DesignDetailScrollView(Context context) {
		super(context);
		initCustomGallery(context);
	}

	public DesignDetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomGallery(context);
	}

	public DesignDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCustomGallery(context);
	}

	private void initCustomGallery(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to px with rounding. For example, 20 dp at density 1.5 gives 30 px.
		mDragBoundsInPx = (int) (DRAG_BOUNDS_IN_DP * density + 0.5f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = ev.getX();
			mTouchStartY = ev.getY();
			mScrollLock = SCROLL_LOCK_NONE;
			// The down event goes to the ScrollView's own handling even though it is not
			// intercepted here.
			super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			// Once locked to horizontal movement, nothing is intercepted.
			if (mScrollLock == SCROLL_LOCK_HORIZONTAL) {
				break;
			}

			// Compute distance from initial touch
			float touchDistanceX = ev.getX() - mTouchStartX;
			float touchDistanceY = ev.getY() - mTouchStartY;

			// Once user breaks a bounds, identify what kind of movement
			// they are doing.
			if (Math.abs(touchDistanceY) > mDragBoundsInPx) {
				mScrollLock = SCROLL_LOCK_VERTICAL;
				// Intercept vertical drags.
				ret = true;
			} else if (Math.abs(touchDistanceX) > mDragBoundsInPx) {
				mScrollLock = SCROLL_LOCK_HORIZONTAL;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_UP:
			super.onTouchEvent(ev);
			break;
		}

		return ret;
	}

}
