/*
 * Pull-to-refresh container that inserts a header TextView at index 0 and treats the next child as
 * the scrolling content. onInterceptTouchEvent takes over the gesture once the finger moves down
 * past the touch slop while the content is at its top. onTouchEvent then updates the header and,
 * on release past pullDistance, sets refreshing and calls the listener. While refreshing, touches
 * are left to the children until onRefreshComplete shows the result and hides the header after
 * RESULT_SHOW_TIME.
 */
package com.ixlavik.intelligenceportal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：内容（第一个子视图，通常是 ScrollView）滚到顶部时继续下拉，超过一定距离松手即刷新。
 * 顶部提示依次为“下拉刷新”“松开刷新”“正在刷新…”，结束时显示“刷新成功”或“刷新失败”后收起。
 */
public class RefreshableScrollContent extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 刷新结果提示停留的时间 */
	private static final long RESULT_SHOW_TIME = 800;

	private final TextView header;
	private final int pullDistance;
	private final int touchSlop;
	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean dragging;
	private float downY;

	private final Runnable hideHeader = new Runnable() {
		@Override
		public void run() {
			// A refresh started during the delay keeps its header visible.
			if (!refreshing) {
				header.setVisibility(View.GONE);
			}
		}
	};

	public RefreshableScrollContent(Context context) {
		this(context, null);
	}

	public RefreshableScrollContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// Pull needed to trigger a refresh: 60dp, e.g. 120 px at density 2.
		pullDistance = (int) (60 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(0xff999999);
		header.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
		header.setVisibility(View.GONE);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** 刷新结束：显示结果后收起提示 */
	public void onRefreshComplete(boolean success) {
		refreshing = false;
		header.setText(success ? "刷新成功" : "刷新失败");
		header.setVisibility(View.VISIBLE);
		// Dropping a pending hide first keeps a second quick completion from being hidden early.
		removeCallbacks(hideHeader);
		postDelayed(hideHeader, RESULT_SHOW_TIME);
	}

	/** 内容已在顶部（不能再向上滚） */
	private boolean contentAtTop() {
		// Index 1 because the header occupies index 0; with no content the container counts as at
		// top.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only downward movement counts: current y minus down y must exceed the slop.
				if (ev.getY() - downY > touchSlop && contentAtTop()) {
					dragging = true;
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing) {
			return false;
		}
		float distance = ev.getY() - downY;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				// Returning true on down keeps the rest of the gesture coming here when no child
				// took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (distance > touchSlop && contentAtTop()) {
					dragging = true;
				}
				if (dragging) {
					header.setText(distance >= pullDistance ? "松开刷新" : "下拉刷新");
					header.setVisibility(View.VISIBLE);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean pulled = dragging && distance >= pullDistance;
				dragging = false;
				// A cancel never triggers a refresh, even past the distance; it only hides the
				// header.
				if (pulled && ev.getAction() == MotionEvent.ACTION_UP) {
					refreshing = true;
					header.setText("正在刷新…");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					header.setVisibility(View.GONE);
				}
				return true;
			default:
				return true;
		}
	}
}
