/*
 * Draws one dim dot per ViewFlow page plus an active dot whose x follows the scroll position, so
 * during a drag it slides between dots. ViewFlow pushes updates through the FlowIndicator calls:
 * setViewFlow links the flow and takes its current page, onScrolled turns pixel scroll into a
 * fractional page, and onSwitched snaps to a whole page.
 */
package com.ixlavik.intelligenceportal.components.taptwo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlavik.intelligenceportal_pukou.R;

/**
 * ViewFlow 的圆点页面指示：每页一个圆点，当前页的圆点高亮并随滑动移动
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius = 4;
	private float spacing;
	private ViewFlow viewFlow;
	/** 当前滚动位置，以页为单位 */
	private float position;

	public CircleFlowIndicator(Context context) {
		super(context);
		// Views built in code use the default radius of 4 px and spacing of three radii, i.e. 12
		// px between dot centres.
		spacing = radius * 3;
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setColor(0x44FFFFFF);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		// activeType 0 gives an outline and any other value a fill; inactiveType 1 gives a fill
		// and any other value an outline. With the defaults, the active dot is filled and the
		// inactive dots are outlined.
		activePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, 1) == 0
				? Paint.Style.STROKE : Paint.Style.FILL);
		inactivePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0) == 1
				? Paint.Style.FILL : Paint.Style.STROKE);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
		spacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, radius * 3);
		a.recycle();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		position = view.getSelectedItemPosition();
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		this.position = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (viewFlow != null && viewFlow.getWidth() > 0) {
			// Page width equals the ViewFlow width, so h 540 on a 360-wide flow gives position
			// 1.5, halfway between the second and third dots.
			position = (float) h / viewFlow.getWidth();
			invalidate();
		}
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getPageCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		// Span from the first dot's left edge to the last dot's right edge: 5 pages with spacing
		// 12 and radius 4 give 4*12+8 = 56, and that span is centred in the view.
		float total = count == 0 ? 0 : (count - 1) * spacing + radius * 2;
		float x0 = (getWidth() - total) / 2 + radius;
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x0 + i * spacing, y, radius, inactivePaint);
		}
		if (count > 0) {
			canvas.drawCircle(x0 + position * spacing, y, radius, activePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At least one dot's size is requested, so the view keeps a size before a ViewFlow is
		// linked; the extra pixel is added after the float sum.
		int count = Math.max(count(), 1);
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count - 1) * spacing
				+ radius * 2 + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
