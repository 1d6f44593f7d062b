/*
 * Draws a circle that marks the map centre on a view laid over the window; it is filled while mode
 * is 1 and outlined otherwise. Callers set ViewWidth and ViewHeight to the map view's size, and
 * half of each becomes the shared static w and h.
 */
package com.dalravia.realtimeroadstatus.element;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 地图中心的选路图标：覆盖在整个窗口上，在地图视图的中心画一个标记。
 * 模式 1 为地图静止（实心），模式 2 为地图移动中（空心）。
 */
public class MyIcon extends View {

	/** 图标在地图视图中的位置（像素），即地图中心 */
	public static int w;
	public static int h;

	/** 地图视图的宽高 */
	public int ViewWidth;
	public int ViewHeight;

	private int mode = 1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyIcon(Context context) {
		super(context);
		paint.setColor(0xFF1E88E5);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	public int getMode() {
		return mode;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		w = ViewWidth / 2;
		h = ViewHeight / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		w = ViewWidth / 2;
		h = ViewHeight / 2;
		int[] map = new int[2];
		int[] self = new int[2];
		// The map view is looked up by id in the hosting activity, so the context must be an
		// Activity. If the view is missing, its offset stays (0,0).
		View mapView = ((Activity) getContext())
				.findViewById(com.ixlavik.intelligenceportal_pukou.R.id.bmapView);
		if (mapView != null) {
			mapView.getLocationInWindow(map);
		}
		getLocationInWindow(self);
		// The map's offset minus this view's offset, plus half the map size, gives the centre in
		// this view's coordinates. With the map at (0,120), this view at (0,0) and a 1080x1500
		// map, the circle is drawn at (540,870).
		float x = map[0] - self[0] + w;
		float y = map[1] - self[1] + h;
		float r = 9 * getResources().getDisplayMetrics().density;
		paint.setStyle(mode == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawCircle(x, y, r, paint);
	}
}
