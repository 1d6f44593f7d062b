package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlavik.intelligenceportal.components.taptwo.ViewFlow;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 页面滑动指示的圆点View
 * 
 */
public class CircleView extends View {
	private final Paint normalPaint;

	private final Paint highlightPaint;

	// 默认已读状态数组
	private String[] states = { "0", "0", "0" };

	private float radius = 4;

	private float spacing;

	/**
	 * ViewFlow
	 */
	private ViewFlow viewFlow;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public CircleView(Context context) {
		super(context);
		// Centre-to-centre distance. Radius 4 gives 12, which leaves a gap of one radius between
		// dots.
		spacing = radius * 2 + radius;
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		configurePaints(Color.WHITE, Color.WHITE, 1, 0);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            配置
	 */
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = radius * 2 + radius;
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleFlowIndicator);
		// Styleable values are read by index. Defaults are a filled white highlight, an outlined
		// translucent white normal dot, and radius 8.
		int activeType = a.getInt(6,
				1);
		int activeColor = a.getColor(0,
				0xFFFFFFFF);
		int inactiveType = a.getInt(
				5, 0);
		int inactiveColor = a.getColor(
				1, 0x44FFFFFF);
		radius = a.getDimension(2, 8);
		// The default spacing uses the radius just read, so it follows a custom radius: radius 8
		// gives 24.
		spacing = a.getDimension(7, radius * 2 + radius);
		configurePaints(activeColor, inactiveColor,
                activeType, inactiveType);
	}

	/**
	 * 样式设置
	 * 
	 * @param activeColor
	 *            已读页颜色
	 * @param inactiveColor
	 *            未读页颜色
	 * @param activeType
	 *            已读样式
	 * @param inactiveType
	 *            未读样式
	 */
	private void configurePaints(int activeColor, int inactiveColor,
			int activeType, int inactiveType) {
		// Normal dots fill only for type 1, and highlight dots outline only for type 0. Any other
		// value falls to the default.
		switch (inactiveType) {
		case 1:
			normalPaint.setStyle(Paint.Style.FILL);
			break;
		default:
			normalPaint.setStyle(Paint.Style.STROKE);
			break;
		}
		normalPaint.setColor(inactiveColor);
		switch (activeType) {
		case 0:
			highlightPaint.setStyle(Paint.Style.STROKE);
			break;
		default:
			highlightPaint.setStyle(Paint.Style.FILL);
			break;
		}
		highlightPaint.setColor(activeColor);
	}

	/**
	 * 设置读状态
	 * 
	 * @param states
	 *            已读状态
	 */
	public final void setStates(final String[] states) {
		// The array is kept as given, not copied, and its length must cover the page count.
		this.states = states;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a ViewFlow, three dots are drawn, matching the default states.
		int pagesCount = 3;
		if (viewFlow != null) {
			pagesCount = viewFlow.getPageCount();
		}
		// The first dot's centre sits one radius inside the left and top padding.
		float x = radius;
		float y = radius;
		x += getPaddingLeft();
		y += getPaddingTop();
		Paint p;
		// 循环显示状态
		for (int i = 0; i < pagesCount; i++) {
			String state = states[i];
			if ("0".equals(state)) {
				p = normalPaint;
			} else {
				p = highlightPaint;
			}
			canvas.drawCircle(x + i * spacing + 0f, y, radius, p);
		}
	}

	/**
	 * 尺寸计算
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One dot high plus padding. The +1 makes up for the int cast dropping the fraction.
		int desiredHeight = (int) (radius * 2 + getPaddingTop()
				+ getPaddingBottom() + 1);

		int measuredWidth;
		int measuredHeight;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthSize;
		} else {
			int count = 3;
			if (viewFlow != null) {
				count = viewFlow.getPageCount();
			}
			float gap = spacing - radius * 2;
			float desiredWidth = getPaddingLeft() + getPaddingRight() + count
					* 2 * radius;
			// Width is padding, plus count dots of 2r, plus count-1 gaps, plus 1. Three dots with
			// radius 4, spacing 12 and no padding give 24 + 2*4 + 1 = 33.
			measuredWidth = (int) ((count - 1) * gap + desiredWidth + 1);
			if (widthMode == MeasureSpec.AT_MOST) {
				measuredWidth = Math.min(measuredWidth, widthSize);
			}
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSize;
		} else {
			measuredHeight = desiredHeight;
			if (heightMode == MeasureSpec.AT_MOST) {
				measuredHeight = Math.min(measuredHeight, heightSize);
			}
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Only the colour changes; the fill or stroke style set in configurePaints stays.
	 */
	public final void setHighlightColor(final int color) {
		highlightPaint.setColor(color);
		invalidate();
	}

	public final void setNormalColor(final int color) {
		normalPaint.setColor(color);
		invalidate();
	}

}
