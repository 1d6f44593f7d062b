/*
 * Horizontal pager that keeps only a window of child views, from currentIndex minus sideBuffer to
 * currentIndex plus sideBuffer, each laid out at its page offset so that scrollX alone picks the
 * visible page. Drags move scrollX directly; a release picks a target page by fling velocity or by
 * the nearest page and animates there with the Scroller. When the animation ends, computeScroll
 * commits the page, rebuilds the window and tells the indicator. Adapter changes and setSelection
 * jump without animation, and an optional timer advances one page per interval while the view is
 * attached.
 */
package com.ixlavik.intelligenceportal.components.taptwo;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向滑动翻页的视图：每页一个 Adapter 条目，页宽等于本视图的宽度。
 * 当前页两侧各保留 sideBuffer 页；可自动轮播，可接一个页面指示（FlowIndicator）。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling speed, in px per second, above which a release turns one page whatever distance was
	 * dragged.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final long AUTO_FLOW_INTERVAL = 3000;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int maximumVelocity;
	private float lastMotionX;
	private boolean dragging;

	private Adapter adapter;
	private int sideBuffer = 2;
	/** 当前页（Adapter 中的位置） */
	private int currentIndex;
	/** 第一个子视图对应的 Adapter 位置 */
	private int firstLoaded;
	/** 正在滑向的页，-1 表示没有 */
	private int nextIndex = -1;
	private FlowIndicator indicator;
	private boolean autoFlow;

	/**
	 * A data change keeps the current page, clamped to the new count; invalidation resets to page
	 * 0. Both rebuild the child window.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setSelection(currentIndex);
		}

		@Override
		public void onInvalidated() {
			setSelection(0);
		}
	};

	private final Runnable autoFlowTask = new Runnable() {
		@Override
		public void run() {
			if (!autoFlow) {
				return;
			}
			int count = getPageCount();
			// Skipped while the user drags, but the task still reposts itself. With 3 pages at
			// index 2, (2+1)%3 gives 0, so the flow animates back to the first page.
			if (count > 1 && !dragging) {
				snapToScreen((currentIndex + 1) % count);
			}
			postDelayed(this, AUTO_FLOW_INTERVAL);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Swapping the adapter always returns to page 0 and rebuilds the children.
		setSelection(0);
	}

	/** 页数 */
	public int getPageCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/** 当前页两侧各保留的页数 */
	public void setSideBuffer(int buffer) {
		// Values below 1 are raised to 1, so at least one neighbour on each side is loaded.
		sideBuffer = Math.max(1, buffer);
		if (adapter != null) {
			loadViews();
		}
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// flowIndicator must be non-null; it is told the current page right away.
		indicator.setViewFlow(this);
	}

	@Override
	public View getSelectedView() {
		// Child i holds adapter position firstLoaded + i. The result is null when the current page
		// is outside the window or nothing is loaded.
		int i = currentIndex - firstLoaded;
		return i >= 0 && i < getChildCount() ? getChildAt(i) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return currentIndex;
	}

	/** 直接显示 position 页（不滑动） */
	@Override
	public void setSelection(int position) {
		int count = getPageCount();
		// Stops any running snap and drops its pending target, so computeScroll cannot later
		// override this jump.
		scroller.forceFinished(true);
		nextIndex = -1;
		// Clamped into 0..count-1; it stays 0 for an empty adapter.
		currentIndex = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
		loadViews();
		// Before the first layout getWidth is 0, so this scrolls to 0, and onLayout later scrolls
		// to currentIndex*width.
		scrollTo(currentIndex * getWidth(), 0);
		notifySwitched();
	}

	/** 每 3 秒翻到下一页，最后一页后回到第一页 */
	public void startAutoFlow() {
		autoFlow = true;
		// Removing the task first keeps repeated starts from queuing more than one task.
		removeCallbacks(autoFlowTask);
		postDelayed(autoFlowTask, AUTO_FLOW_INTERVAL);
	}

	public void startAutoFlowTimer() {
		startAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoFlowTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			startAutoFlow();
		}
	}

	/** 重新取当前页及两侧 sideBuffer 页的视图 */
	private void loadViews() {
		removeAllViewsInLayout();
		int count = getPageCount();
		if (count == 0) {
			requestLayout();
			return;
		}
		// For example, index 5 with buffer 2 and count 7 loads positions 3..6, so firstLoaded is
		// 3.
		firstLoaded = Math.max(0, currentIndex - sideBuffer);
		int last = Math.min(count - 1, currentIndex + sideBuffer);
		for (int p = firstLoaded; p <= last; p++) {
			// A null convertView is passed each time, so no child view is reused across rebuilds.
			View child = adapter.getView(p, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout avoids a layout request for each child; a single requestLayout
			// follows the loop.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Every child is forced to exactly this view's size, which is what makes the page width
		// equal the view width.
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit at absolute page offsets: position 3 on a 360-wide view starts at x
			// 1080.
			int left = (firstLoaded + i) * width;
			child.layout(left, 0, left + width, child.getMeasuredHeight());
		}
		// The scroll is realigned only when idle, so a layout pass during a drag or snap does not
		// make it jump.
		if (!dragging && scroller.isFinished()) {
			scrollTo(currentIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			// A touch-down while a snap is animating is intercepted at once, so the user can catch
			// a moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - lastMotionX) > touchSlop) {
				dragging = true;
				lastMotionX = x;
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int count = getPageCount();
		if (count == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			dragging = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx and scrolls toward later pages; the target
			// stays between the first and last page offsets.
			int dx = (int) (lastMotionX - x);
			lastMotionX = x;
			int target = Math.max(0, Math.min(getScrollX() + dx, (count - 1) * width));
			scrollTo(target, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			int velocity = (int) velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			// A positive x velocity is a rightward fling, which goes back one page; a leftward
			// fling goes forward.
			if (velocity > SNAP_VELOCITY && currentIndex > 0) {
				snapToScreen(currentIndex - 1);
			} else if (velocity < -SNAP_VELOCITY && currentIndex < count - 1) {
				snapToScreen(currentIndex + 1);
			} else {
				// Otherwise the scroll rounds to the nearest page: scrollX 500 on a 360 width
				// gives (500+180)/360 = 1.
				snapToScreen(width == 0 ? currentIndex : (getScrollX() + width / 2) / width);
			}
			return true;
		default:
			return true;
		}
	}

	/** 滑到 which 页 */
	private void snapToScreen(int which) {
		int count = getPageCount();
		which = Math.max(0, Math.min(which, count - 1));
		nextIndex = which;
		int dx = which * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, capped at 600 ms, so a full 360 px page takes 600 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextIndex != -1) {
			int which = nextIndex;
			nextIndex = -1;
			if (which != currentIndex) {
				currentIndex = which;
				loadViews();
				notifySwitched();
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// Every scroll change, including drag moves and animation frames, is forwarded so the
			// indicator dot can sit between pages.
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}

	private void notifySwitched() {
		if (indicator != null) {
			indicator.onSwitched(getSelectedView(), currentIndex);
		}
	}
}
