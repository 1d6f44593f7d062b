/*
 * Caps the measured height of a ScrollView. setMaxHeight stores the cap and requests a new layout,
 * and onMeasure rewrites the height spec to AT_MOST the cap before the normal measure runs.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可限定最大高度的 ScrollView：内容不超过最大高度时随内容，超过时滚动。
 */
public class InnerScrollView extends ScrollView {

	private int maxHeight = -1;

	public InnerScrollView(Context context) {
		super(context);
	}

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A cap of zero or less, including the default -1, leaves measuring unchanged.
		if (maxHeight > 0) {
			int size = View.MeasureSpec.getSize(heightMeasureSpec);
			int mode = View.MeasureSpec.getMode(heightMeasureSpec);
			// With a cap of 300, a parent that gives EXACTLY 500 yields AT_MOST 300, AT_MOST 200
			// yields AT_MOST 200, and UNSPECIFIED (as inside another scroll container) yields
			// AT_MOST 300.
			int limit = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
