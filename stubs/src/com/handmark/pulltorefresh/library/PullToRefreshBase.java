// Stand-in for the handmark pull-to-refresh library base (a locally changed copy): pull-down/pull-up refresh around a scrolling view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh: DISABLED none, BOTH pull-down at the top and pull-up at the end. */
	public static enum Mode {
		/**
		 * Only these two modes exist here, and BOTH is the default, while the library also has
		 * start-only, end-only and manual-only modes and defaults to pull-from-start.
		 */
		DISABLED, BOTH
	}

	/** Pull-down at the top calls onPullDownToRefresh, pull-up at the end onPullUpToRefresh. */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0, PULL_START = 1, PULL_END = 2;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mRefreshDistance;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mOnRefreshListener;
	private GestureDetector mInterceptDetector;
	private boolean mRefreshing;
	private int mPull = PULL_NONE;
	private float mDownX, mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The release threshold is a fixed 60 dp here, while the library uses the size of its
		// loading layout.
		mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first row, so a pull-down may start. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last row, so a pull-up may start. */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Shows the indicator at the start (top) or end (bottom) pulled out by distance pixels (0 hides
	 * it); state is one of STATE_PULL, STATE_RELEASE, STATE_REFRESHING.
	 */
	protected abstract void showIndicator(boolean start, int distance, int state);

	protected static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** The detector is shown every touch event this view sees before its children get it. */
	public void setOnInterceptGestureDetector(GestureDetector detector) {
		mInterceptDetector = detector;
	}

	/** Shows the top indicator as refreshing and calls onPullDownToRefresh, as a pull-down would. */
	public void setRefreshing() {
		if (!mRefreshing) {
			startRefresh(true);
		}
	}

	/** Ends a refresh in progress and hides the indicator. */
	public void onRefreshComplete() {
		if (mRefreshing) {
			forceRefreshComplete();
		}
	}

	/** Hides the indicators and ends any refresh or pull, whatever state the view is in. */
	public void forceRefreshComplete() {
		mRefreshing = false;
		mPull = PULL_NONE;
		showIndicator(true, 0, STATE_PULL);
		showIndicator(false, 0, STATE_PULL);
	}

	private void startRefresh(final boolean start) {
		mRefreshing = true;
		showIndicator(start, mRefreshDistance, STATE_REFRESHING);
		// As in the library, the listener is called after the indicator is shown, not from inside this call.
		post(new Runnable() {
			@Override
			public void run() {
				if (mRefreshing && mOnRefreshListener != null) {
					if (start) {
						mOnRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
					} else {
						mOnRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
					}
				}
			}
		});
	}

	/** Starts a pull if the move from the down point is vertical, past the slop, and the view is at that edge. */
	private boolean checkPullStart(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		float dy = ev.getY() - mDownY, dx = ev.getX() - mDownX;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && isReadyForPullStart()) {
				mPull = PULL_START;
			} else if (dy < 0 && isReadyForPullEnd()) {
				mPull = PULL_END;
			}
			mDownY = ev.getY();
		}
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mInterceptDetector != null) {
			mInterceptDetector.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPull = PULL_NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mPull != PULL_NONE || checkPullStart(ev);
		default:
			return mPull != PULL_NONE;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			return mMode != Mode.DISABLED && !mRefreshing;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE && !checkPullStart(ev)) {
				return true;
			}
			int distance = (int) Math.max(0, (mPull == PULL_START ? ev.getY() - mDownY : mDownY - ev.getY()) / 2);
			showIndicator(mPull == PULL_START, distance, distance >= mRefreshDistance ? STATE_RELEASE : STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull != PULL_NONE) {
				boolean start = mPull == PULL_START;
				float pulled = (start ? ev.getY() - mDownY : mDownY - ev.getY()) / 2;
				mPull = PULL_NONE;
				if (pulled >= mRefreshDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh(start);
				} else {
					showIndicator(start, 0, STATE_PULL);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
