/*
 * Draws health readings as a line chart and a bar chart on one canvas, sized so it can scroll
 * sideways. A caller sets the value range, the GraphicsEntity and optionally the enclosing
 * HorizontalScrollView, and setting the entity re-measures and redraws. onMeasure gives one cell
 * per reading plus a margin, and is never narrower than the scroll view or parent. onDraw maps
 * values to pixels with yOf and xOf and reverses the newest-first lists so older days sit on the
 * left. One shared Paint serves every line and label, so each drawing step sets its colour before
 * drawing.
 */
package com.ixlavik.intelligenceportal.activity.family.fee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.ixlavik.intelligenceportal.model.family.BlockDataEntity;
import com.ixlavik.intelligenceportal.model.family.GraphicsEntity;
import com.ixlavik.intelligenceportal.model.my.LinearDataEntity;

import java.util.List;

/**
 * 健康监测的曲线图/柱状图：纵轴 minValue~maxValue，横轴每天一格（从旧到新自左向右），
 * 高值线红色、低值线绿色（值为 -1 的点不画），柱子 BMI 蓝色、体温橙色。
 * 点多于一屏时本身变宽，放在 HorizontalScrollView 里横向滚动，画好后滚到最新一天。
 */
public class GraphicsView extends View {

	private static final int HIGH_COLOR = Color.parseColor("#E53935");
	private static final int LOW_COLOR = Color.parseColor("#3BB27A");
	private static final int BMI_COLOR = Color.parseColor("#2E7DD1");
	private static final int TEMP_COLOR = Color.parseColor("#FF8800");

	/**
	 * The range starts at 0 to 100; the setters do not call invalidate, so a new range shows only
	 * on the next draw.
	 */
	private double maxValue = 100;
	private double minValue = 0;
	private GraphicsEntity entity;
	private HorizontalScrollView scrollView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public GraphicsView(Context context) {
		this(context, null);
	}

	public GraphicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public GraphicsEntity getGraphicsEntity() {
		return entity;
	}

	public void setGraphicsEntity(GraphicsEntity entity) {
		this.entity = entity;
		// requestLayout is needed because the width depends on the entity's count; invalidate
		// alone would redraw at the old width.
		requestLayout();
		invalidate();
	}

	/** 外层的横向滚动条：画好后滚到最右（最新一天） */
	public void setScrollView(HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
		if (scrollView != null) {
			final HorizontalScrollView view = scrollView;
			// Posted rather than called directly, so the scroll runs in a later pass of the UI
			// thread's queue; scrolling right brings the newest day into view.
			view.post(new Runnable() {
				@Override
				public void run() {
					view.fullScroll(View.FOCUS_RIGHT);
				}
			});
		}
	}

	private float cellWidth() {
		return 56 * density;
	}

	private float leftMargin() {
		return 36 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = entity == null ? 0 : entity.getCount();
		// The width is the left margin plus one cell per reading plus one spare cell. For example,
		// with density 2 and 5 readings this is 72 + 112 * 6 = 744 px.
		int width = (int) (leftMargin() + cellWidth() * (count + 1));
		int parent = MeasureSpec.getSize(widthMeasureSpec);
		// Once the scroll view has a width, the chart fills at least that width, so the axes span
		// the visible area even with few readings.
		if (scrollView != null && scrollView.getWidth() > 0) {
			parent = scrollView.getWidth();
		}
		// getDefaultSize uses 200dp only for an unspecified height spec; an exact or at-most spec
		// gives the spec's own size.
		setMeasuredDimension(Math.max(width, parent),
				getDefaultSize((int) (200 * density), heightMeasureSpec));
	}

	/** 数值对应的纵坐标（超出范围的画在边上） */
	private float yOf(double value, float top, float bottom) {
		double range = maxValue - minValue;
		// A zero or inverted range puts every value at the bottom; otherwise the ratio is clamped
		// to 0..1. For example, with min 0 and max 100, a value of 150 gives 1.5, which becomes 1
		// and is drawn at the top.
		double ratio = range <= 0 ? 0 : (value - minValue) / range;
		ratio = Math.max(0, Math.min(1, ratio));
		return (float) (bottom - (bottom - top) * ratio);
	}

	/** 第 i 个点（从旧到新）的横坐标 */
	private float xOf(int i) {
		// Point i is placed one cell right of the margin plus i cells, so index 0 never lands on
		// the y axis itself.
		return leftMargin() + cellWidth() * (i + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float top = 16 * density;
		// Leaves 24dp below the x axis for the date labels, which are drawn at bottom + 14dp.
		float bottom = getHeight() - 24 * density;
		paint.setStrokeWidth(density);
		paint.setTextSize(10 * density);
		// 坐标轴与上下限刻度
		paint.setColor(Color.GRAY);
		canvas.drawLine(leftMargin(), top, leftMargin(), bottom, paint);
		canvas.drawLine(leftMargin(), bottom, getWidth(), bottom, paint);
		canvas.drawText(format(maxValue), 2 * density, top + 4 * density, paint);
		canvas.drawText(format(minValue), 2 * density, bottom, paint);
		if (entity == null) {
			return;
		}
		List<LinearDataEntity> lines = entity.getLinearData();
		// Lines and bars both use xOf(k) from k = 0, so when both lists are filled their k-th
		// entries share a column and a date label.
		int n = lines.size();
		for (int k = 0; k < n; k++) {
			// 记录最新在前，画的时候反过来
			LinearDataEntity data = lines.get(n - 1 - k);
			float x = xOf(k);
			paint.setColor(Color.GRAY);
			canvas.drawText(shortDate(data.getDate()), x - 14 * density, bottom + 14 * density, paint);
			if (k > 0) {
				// lines.get(n - k) is the reading that was drawn at step k - 1, so each segment
				// joins the previous column to this one.
				LinearDataEntity prev = lines.get(n - k);
				drawSegment(canvas, prev.getHeighValue(), data.getHeighValue(), k, top, bottom, HIGH_COLOR);
				drawSegment(canvas, prev.getLowValue(), data.getLowValue(), k, top, bottom, LOW_COLOR);
			}
			drawPoint(canvas, data.getHeighValue(), x, top, bottom, HIGH_COLOR);
			drawPoint(canvas, data.getLowValue(), x, top, bottom, LOW_COLOR);
		}
		List<BlockDataEntity> blocks = entity.getBlockData();
		int m = blocks.size();
		float half = cellWidth() / 4;
		for (int k = 0; k < m; k++) {
			BlockDataEntity data = blocks.get(m - 1 - k);
			float x = xOf(k);
			// dataType 1 is drawn in the temperature colour; every other type is drawn in the BMI
			// colour.
			paint.setColor(data.getDataType() == 1 ? TEMP_COLOR : BMI_COLOR);
			float y = yOf(data.getValue(), top, bottom);
			canvas.drawRect(x - half, y, x + half, bottom, paint);
			canvas.drawText(format(data.getValue()), x - half, y - 2 * density, paint);
			paint.setColor(Color.GRAY);
			canvas.drawText(shortDate(data.getDate()), x - 14 * density, bottom + 14 * density, paint);
		}
	}

	private void drawSegment(Canvas canvas, double from, double to, int k, float top, float bottom,
			int color) {
		// A negative value at either end breaks the line, so a segment is drawn only when both
		// neighbouring readings are present.
		if (from < 0 || to < 0) {
			return;
		}
		paint.setColor(color);
		canvas.drawLine(xOf(k - 1), yOf(from, top, bottom), xOf(k), yOf(to, top, bottom), paint);
	}

	private void drawPoint(Canvas canvas, double value, float x, float top, float bottom, int color) {
		if (value < 0) {
			return;
		}
		paint.setColor(color);
		float y = yOf(value, top, bottom);
		canvas.drawCircle(x, y, 3 * density, paint);
		canvas.drawText(format(value), x + 4 * density, y - 4 * density, paint);
	}

	private static String format(double value) {
		// Whole numbers print without a decimal part: 36.0 prints as 36, while 36.5 stays 36.5.
		return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/** yyyy-MM-dd 显示为 MM-dd */
	private static String shortDate(String date) {
		// Keeps characters 5 to 9 of a value in yyyy-MM-dd form, dropping the year. Shorter
		// strings are shown as they are, and null becomes an empty label.
		return date != null && date.length() >= 10 ? date.substring(5, 10) : (date == null ? "" : date);
	}
}
