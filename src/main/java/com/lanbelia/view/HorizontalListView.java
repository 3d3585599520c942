/*
 * Tracks scrolling as mNextX, the wanted position, and mCurrentX, the one laid out, both in pixels
 * from the first item. Gestures and the scroller change mNextX and request layout. onLayout clamps
 * it to 0..mMaxX, moves the children by the difference, recycles children that leave, adds adapter
 * views at the edges, and lays the children out from mDisplayOffset. mMaxX stays Integer.MAX_VALUE
 * until the last item has been added once. A data change rebuilds the children at the same scroll
 * position.
 */
package com.lanbelia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List laid out left to right that scrolls and flings sideways. Only the visible adapter views
 * are children; views scrolled out are given back to the adapter as convertView. A tap on an item
 * calls the item click listener and the item selected listener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Positions just left of the first and just right of the last child. */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/**
	 * mCurrentX is the position the children are laid out for; mNextX is where the next layout
	 * should move them.
	 */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Largest allowed mNextX; it is known only after the last item has been placed.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child relative to this view; it is at most 0 while scrolled.
	 */
	private int mDisplayOffset = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views scrolled out, handed back to the adapter as convertView.
	 */
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private boolean mDataChanged = false;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the scroll position; the next onLayout rebuilds the children.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set goes back to the start with no children.
			reset();
		}
	};

	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			// Posted while the scroller runs, so layout repeats on the next frame and the fling
			// keeps moving.
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		// The Scroller and detector are made once; a later reset keeps them and only stops the
		// scroller.
		if (mScroller == null) {
			mScroller = new Scroller(getContext());
			mGesture = new GestureDetector(getContext(), mOnGesture);
		}
		mScroller.forceFinished(true);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter stops notifying this view.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}

	@Override
	public View getSelectedView() {
		// This list has no selection: no view is reported and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		initView();
		// Children and recycled views are dropped, since they belong to the old data.
		removeAllViewsInLayout();
		mRemovedViewQueue.clear();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		// A height that is not EXACTLY becomes the first item's height plus padding. A 48 px item
		// with 8 + 8 padding gives 64; AT_MOST 60 gives 60.
		if (mode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// Wrapped height: as tall as the first item.
			View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(childSpec(lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width, 0),
					childSpec(lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height, 0));
			// The measuring view goes back into the queue, so the next getView can reuse it.
			mRemovedViewQueue.offer(child);
			int h = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (mode == MeasureSpec.AT_MOST)
				h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(getMeasuredWidth(), h);
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// addViewInLayout adds without requesting another layout. A position of -1 appends and 0
		// prepends.
		addViewInLayout(child, viewPos, params, true);
		child.measure(childSpec(params.width, getWidth()), childSpec(params.height, getHeight()));
	}

	/** A fixed size is kept, MATCH_PARENT fills, WRAP_CONTENT may use up to the available size. */
	private static int childSpec(int lpSize, int available) {
		// With a size of 100 the child is exactly 100. MATCH_PARENT with 300 available gives
		// exactly 300, and WRAP_CONTENT gives at most 300; with 0 available the child is
		// unconstrained.
		if (lpSize >= 0)
			return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
		if (lpSize == ViewGroup.LayoutParams.MATCH_PARENT && available > 0)
			return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
		return available > 0 ? MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null)
			return;
		if (mDataChanged) {
			// Resets while keeping the old position. With oldX 500 and width 300, dx becomes -500,
			// items from 0 are added until their right edge passes 800, and they are laid out
			// starting at -500.
			int oldX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldX;
			mDataChanged = false;
		}
		// While a fling runs, its position replaces mNextX.
		if (mScroller.computeScrollOffset())
			mNextX = mScroller.getCurrX();
		// Reaching either end also stops the fling there.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		// Positive dx moves children right. mCurrentX 100 and mNextX 130 give dx -30, so every
		// child shifts 30 px left.
		int dx = mCurrentX - mNextX;
		// Removal and filling test edges plus dx, because children are still at their old places;
		// positionItems then moves them.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		if (!mScroller.isFinished())
			post(mRequestLayout);
	}

	private void fillList(int dx) {
		int edge = 0;
		// With no children both edges start at 0, so the fill starts from the view's left.
		View child = getChildAt(getChildCount() - 1);
		if (child != null)
			edge = child.getRight();
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null)
			edge = child.getLeft();
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Appends while the shifted right edge is short of the width. When the last item is added,
		// mMaxX becomes the content's end minus the width: 1000 px of items in a 300 px view give
		// 700.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1)
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Prepends while the shifted left edge is past 0. mDisplayOffset moves back by each width,
		// so the first child starts further left.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child wholly left of the view after the shift is recycled. Its width is added to the
		// offset so the others keep their places.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			// The item is added again when it scrolls back into view.
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() == 0)
			return;
		// Applies the shift; children are then placed side by side from the offset, each at its
		// measured size from top 0.
		mDisplayOffset += dx;
		int left = mDisplayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(left, 0, left + w, child.getMeasuredHeight());
			left += w;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the detector always sees it too, so dragging works
		// even when a child consumes the touch.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The finger's velocity is negated: a swipe to the right moves toward the start. The
			// fling is bounded to 0..mMaxX, which has no real upper limit until the last item has
			// been seen.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Horizontal drags are kept from a scrolling parent; mostly vertical ones are left to
			// it.
			if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY))
				getParent().requestDisallowInterceptTouchEvent(true);
			// distanceX is the previous X minus the current X, so a finger moving left gives a
			// positive distance and moves toward later items.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					// Child i shows this adapter position: with mLeftViewIndex 3, the third child
					// (i 2) is position 6.
					int position = mLeftViewIndex + 1 + i;
					long id = mAdapter.getItemId(position);
					if (getOnItemClickListener() != null)
						performItemClick(child, position, id);
					if (getOnItemSelectedListener() != null)
						getOnItemSelectedListener().onItemSelected(HorizontalListView.this, child, position, id);
					break;
				}
			}
			return true;
		}
	};
}
