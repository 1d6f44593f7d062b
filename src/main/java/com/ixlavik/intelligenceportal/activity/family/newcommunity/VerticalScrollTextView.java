/*
 * A TextView that cycles through a copied list of strings on the main thread. setList replaces the
 * strings without changing the display. updateUI shows the first string and schedules next, which
 * advances index modulo the list size and reschedules itself. With a single string nothing is
 * scheduled, and detaching from the window cancels the pending step.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向轮播的文字条：setList 给出各条文字，updateUI 从第一条开始每隔 INTERVAL 毫秒换下一条，
 * 到末尾后回到第一条。离开窗口时停止。
 */
public class VerticalScrollTextView extends TextView {

	/** 每条停留的时间 */
	private static final long INTERVAL = 3000;

	private final List<String> items = new ArrayList<String>();
	/**
	 * Bound to the main looper, so next runs on the UI thread and can call setText.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int index;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Stops the cycle if setList emptied the list after a step was scheduled.
			if (items.isEmpty()) {
				return;
			}
			// Wraps around; with three items index goes 0, 1, 2, 0.
			index = (index + 1) % items.size();
			setText(items.get(index));
			if (items.size() > 1) {
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public VerticalScrollTextView(Context context) {
		super(context);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置要轮播的文字（复制一份） */
	public void setList(List<String> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
	}

	/** 显示第一条并开始轮播 */
	public void updateUI() {
		// Removing the pending step first keeps a second call from running two cycles at once.
		handler.removeCallbacks(next);
		index = 0;
		if (items.isEmpty()) {
			setText("");
			return;
		}
		setText(items.get(0));
		if (items.size() > 1) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
