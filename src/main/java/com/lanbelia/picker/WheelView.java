/*
 * Draws a vertical picker from an AbstractWheelTextAdapter, reusing one item view for every row it
 * paints. Touches go through a GestureDetector: drags call doScroll directly, while flings start
 * the Scroller, and computeScroll drains it into doScroll on each frame. doScroll turns the
 * accumulated pixel offset into whole-item steps of currentItem through changeCurrent, which
 * notifies the listeners. Once the finger is up and the scroller is idle, justify starts a short
 * scroll that brings scrollingOffset back to zero. Item height is measured lazily from item 0 and
 * cached until the size or the adapter changes.
 */
package com.lanbelia.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Shows VISIBLE_ITEMS items of its adapter around the current one, which
 * sits in the middle band; dragging or flinging moves the current item and stops on a whole item.
 * Each change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	/**
	 * Source of the item count and of the row views; when it is null the wheel has no items and
	 * ignores touches.
	 */
	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	/**
	 * 0 means not measured yet; getItemHeight fills it in on demand.
	 */
	private int itemHeight = 0;
	/** Pixels the items are moved down from their rest place while scrolling. */
	private int scrollingOffset = 0;
	/**
	 * The single row view, handed back to the adapter as convertView on every getItemView call so
	 * that it can be reused.
	 */
	private View itemView;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller Y already applied by computeScroll. It is reset to 0 before each fling and
	 * startScroll, because both start at Y 0.
	 */
	private int lastScrollY;
	/**
	 * True between ACTION_DOWN and ACTION_UP/CANCEL, so computeScroll never snaps the wheel while
	 * a finger holds it.
	 */
	private boolean touching;

	private Paint linePaint;
	private GradientDrawable topShadow, bottomShadow;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or snap, so the finger takes over from where the
				// wheel is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous Y minus the current Y, so it is negated. A finger
				// moving down 10 px gives distanceY -10 and delta +10, which moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Flings from Y 0; computeScroll then feeds only the difference from lastScrollY
				// into doScroll.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}
		});
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFFC8C8C8);
		linePaint.setStrokeWidth(dp(1));
		int[] colors = new int[] { 0xEEFFFFFF, 0x00FFFFFF };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
	}

	private int dp(int v) {
		// Converts dp to pixels for the current display, truncating toward zero.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Keeps the current index when the new adapter has it, otherwise moves it to the last item.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		// The cached view, height and offset belong to the old adapter, so they are cleared and
		// any scroll is stopped. For example, current item 7 with a new count of 5 becomes 4, and
		// a count of 0 gives 0. The change is assigned directly, so listeners are not told of it.
		viewAdapter = adapter;
		itemView = null;
		itemHeight = 0;
		scrollingOffset = 0;
		scroller.forceFinished(true);
		int count = getCount();
		if (currentItem >= count)
			currentItem = Math.max(0, count - 1);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getCount())
			return;
		// The pending scroll is dropped and the offset cleared, so the new item rests centred in
		// the band. Listeners are called only when the index really differs.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * Listeners are called after currentItem is updated, so getCurrentItem already returns the new
	 * value inside the callback.
	 */
	private void changeCurrent(int index) {
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		// Iterates over a copy, so a listener may add listeners during the callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	private void doScroll(int delta) {
		int count = getCount();
		int h = getItemHeight();
		if (count == 0)
			return;
		scrollingOffset += delta;
		// Integer division truncates toward zero, which keeps the remaining offset between -h and
		// h. With h 40, currentItem 3, count 10 and offset 90: steps 2, pos 1, and the offset
		// becomes 90 - 80 = 10.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		// Clamps at the ends. With currentItem 1 and steps 2, pos would be -1; it becomes 0 with
		// steps 1, the offset drops to 50, and then it is zeroed below.
		if (pos < 0) {
			pos = 0;
			steps = currentItem;
		} else if (pos > count - 1) {
			pos = count - 1;
			steps = currentItem - pos;
		}
		scrollingOffset -= steps * h;
		// No scrolling past the first or the last item.
		if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))
			scrollingOffset = 0;
		changeCurrent(pos);
		invalidate();
	}

	/** Scrolls the rest of the way to the nearest whole item. */
	private void justify() {
		if (scrollingOffset == 0)
			return;
		int h = getItemHeight();
		int dist = -scrollingOffset;
		if (Math.abs(scrollingOffset) > h / 2)
			dist = scrollingOffset > 0 ? h - scrollingOffset : -h - scrollingOffset;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, dist, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing. Each frame applies the scroller's movement since the last frame
		// and invalidates again, so the animation keeps running until the scroller finishes.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0)
				doScroll(delta);
			invalidate();
		} else if (!touching && scrollingOffset != 0) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed, so a disabled wheel or one without an adapter blocks them
		// from falling through.
		if (!isEnabled() || viewAdapter == null)
			return true;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			// Keeps a scrolling parent from taking over the vertical drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector runs before the UP check, so a fling started by this UP makes the scroller
		// busy, and the snap is then left to computeScroll after the fling ends.
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			if (scroller.isFinished())
				justify();
		}
		return true;
	}

	private View getItemView(int index) {
		itemView = viewAdapter.getItem(index, itemView, null);
		return itemView;
	}

	private void measureItem(View v, int width) {
		int ws = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Height is always UNSPECIFIED, so a row takes its natural height. Width is exact when
		// known, and unconstrained when width is 0, as before the first layout.
		v.measure(ws, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private int getItemHeight() {
		if (itemHeight > 0)
			return itemHeight;
		// Measured from item 0 at the current width. With no items, or a zero height, it falls
		// back to DEFAULT_ITEM_HEIGHT_DP.
		if (getCount() > 0) {
			View v = getItemView(0);
			measureItem(v, getWidth());
			itemHeight = v.getMeasuredHeight();
		}
		if (itemHeight <= 0)
			itemHeight = dp(DEFAULT_ITEM_HEIGHT_DP);
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An unconstrained width takes the widest item; EXACTLY and AT_MOST both keep the given
		// size.
		if (wMode == MeasureSpec.UNSPECIFIED) {
			width = 0;
			for (int i = 0; i < getCount(); i++) {
				View v = getItemView(i);
				measureItem(v, 0);
				width = Math.max(width, v.getMeasuredWidth());
			}
		}
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Asks for VISIBLE_ITEMS rows, so an item height of 40 with no padding wants 200. AT_MOST
		// 150 then gives 150, and EXACTLY keeps the given height.
		int wanted = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		if (hMode == MeasureSpec.UNSPECIFIED)
			height = wanted;
		else if (hMode == MeasureSpec.AT_MOST)
			height = Math.min(height, wanted);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Row height was measured at the old width, so it is measured again on the next use.
		itemHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		int ih = getItemHeight();
		// Top of the middle band. A 200 px view with 40 px rows gives 80.
		int centerTop = (h - ih) / 2;
		int count = getCount();
		// Rows drawn on each side of the current one. For 200 / 40 / 2 + 2 = 4, indexes current-4
		// to current+4 are drawn, which covers rows slid in by the offset.
		int half = h / ih / 2 + 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count)
				continue;
			View v = getItemView(index);
			measureItem(v, w);
			v.layout(0, 0, w, v.getMeasuredHeight());
			canvas.save();
			// Each row is shifted by the scroll offset and centred vertically in its slot when its
			// measured height differs from ih.
			canvas.translate(0, centerTop + i * ih + scrollingOffset + (ih - v.getMeasuredHeight()) / 2);
			v.draw(canvas);
			canvas.restore();
		}
		// The band of the current item and the fading edges.
		canvas.drawLine(0, centerTop, w, centerTop, linePaint);
		canvas.drawLine(0, centerTop + ih, w, centerTop + ih, linePaint);
		// The top fade covers the area above the band and the bottom fade the area below it.
		topShadow.setBounds(0, 0, w, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + ih, w, h);
		bottomShadow.draw(canvas);
	}
}
