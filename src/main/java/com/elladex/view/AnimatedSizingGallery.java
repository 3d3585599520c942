/*
 * Gallery that steps one item per fling, leaves mostly vertical drags to its children, and can
 * report single taps to a listener. onInterceptTouchEvent records each touch-down and decides from
 * the later moves whether to take the gesture. onScroll uses a flag set at touch-down to drop the
 * distance of the first scroll.
 */
package com.elladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class AnimatedSizingGallery extends Gallery {

	public interface OnSingleTapUpListener {

		void onSingleTapUp();
	}
	private static final String TAG = "AnimatedSizingGallery";

	private OnSingleTapUpListener mOnSingleTapUpListener;
	private boolean mNeedToRebase;
	private boolean mIgnore;
	private float mInitialX;
	private float mInitialY;
	private float distanceX = 0;

	private boolean specialOnTouchState = false;

	public AnimatedSizingGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCallbackDuringFling(false);
	}

	public AnimatedSizingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCallbackDuringFling(false);
	}

	public AnimatedSizingGallery(Context context) {
		super(context);
		setCallbackDuringFling(false);
	}

	// A fling moves by exactly one item, emulated with a D-pad key press
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean result = false;
		// If either event is missing, the gesture goes to the base fling with a fixed horizontal
		// velocity of 200.
		if (e1 != null && e2 != null) {
			int keyCode = 0;
			// A finger moving leftward, where the start x is larger than the end x, maps to
			// DPAD_RIGHT, which is the next item.
			if (e1.getX() > e2.getX())
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			else
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			onKeyDown(keyCode, null);
			result = true;
		} else {
			result = super.onFling(e1, e2, 200, velocityY);
		}
		return result;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		this.distanceX = distanceX;
		// mNeedToRebase is set at each touch-down, so the first scroll of a gesture passes
		// distance 0 and moves nothing; later scrolls pass their distance through.
		if (mNeedToRebase) {
			mNeedToRebase = false;
			distanceX = 0;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		boolean r = super.onSingleTapUp(e);
		// The listener fires only when the base Gallery reports the tap as handled.
		if (null != mOnSingleTapUpListener && r) {
			mOnSingleTapUpListener.onSingleTapUp();
		}
		return r;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIgnore = false;
			mNeedToRebase = true;
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a gesture is judged vertical, it stays ignored until the next touch-down resets
			// mIgnore.
			if (mIgnore) {
				break;
			}
			float currentX = ev.getX();
			float currentY = ev.getY();
			final float dx = Math.abs(currentX - mInitialX);
			final float dy = Math.abs(currentY - mInitialY);

			// mostly vertical moves are left to the children
			mIgnore = dx < dy;
			// In the special state the horizontal lead must reach 30 px. For example, dx 40 and dy
			// 20 give a lead of 20, so this move is not taken and the next move is judged again.
			if (!mIgnore && isSpecialOnTouchState() && (dx - dy) < 30)
				break;
			if (mIgnore) {
				break;
			}
			handled = true;
			break;

		default:
			// Other actions, such as up and cancel, use the base decision.
			handled = super.onInterceptTouchEvent(ev);
			break;
		}
		return handled;
	}

	private boolean isSpecialOnTouchState() {
		return specialOnTouchState;
	}

	public OnSingleTapUpListener getmOnSingleTapUpListener() {
		return mOnSingleTapUpListener;
	}

	public void setOnSingleTapUpListener(OnSingleTapUpListener mOnSingleTapUpListener) {
		this.mOnSingleTapUpListener = mOnSingleTapUpListener;
	}

	public void setSpecialOnTouchState(boolean specialOnTouchState) {
		this.specialOnTouchState = specialOnTouchState;
	}
}
