/*
 * Draws one series of floats as connected points over a grid. The caller sets the color, the scale
 * with setXCount and the data with setDate, then calls isComplete to request a redraw. onDraw
 * first runs drawFrame, which computes margins and intervals, draws grid lines, value labels,
 * ticks and time labels, and rebuilds xPoint. doDraw then maps each value through the scale to a y
 * pixel and joins neighbouring points with lines.
 */
package com.ixlavik.intelligenceportal.activity.family.sinaweather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;

public class SinaWeatherChartView extends View {
	private Paint paintLine;// 绘制网格线画笔
	private Paint paintPoint;// 绘制坐标点画笔
	private Paint linkPaint;// 绘制坐标点之间连线的画笔
	private Paint scaleLine;// 绘制坐标轴刻度线
	private Paint textPaint;// 绘制坐标轴的文字
	private float left;// 左边距，保证y轴的刻度文字能正常显示
	private float bottom;// 底边距，保证x轴的刻度文字能正常显示

	/**
	 * Despite the names, xInterval is the vertical pixel gap between horizontal grid lines and
	 * yInterval the horizontal gap between vertical ones. The x-prefixed scale fields describe the
	 * value axis.
	 */
	private float xInterval;// y轴刻度间距之间的距离
	private float yInterval;// x轴刻度间距之间的距离
	private float xMaxValue;// x轴刻度中的最大值
	private float yMaxValue;// y轴刻度中的最大值

	/**
	 * Rebuilt on every frame by drawFrame with 24 positions, each half a column apart. doDraw
	 * indexes it by data position, so data must hold no more than 24 values.
	 */
	public ArrayList<Float> xPoint = new ArrayList<Float>();// 贯穿上下的x坐标刻度点，可能与绘制时的点稍有偏差

	private boolean isComplete;// 是否绘制完成
	private float[] data;// 绘制数据

	private int xLineCount = 0;// x轴可用水平分割线数目
	private int xSpace = 0;

	private int yLineCount = 0;// y轴可用竖直分割线数目

	public SinaWeatherChartView(Context context) {
		super(context);
		init(context);
	}

	public SinaWeatherChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SinaWeatherChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		paintLine = new Paint();// 获取画笔
		paintLine.setAntiAlias(true);// 抗锯齿
		paintLine.setColor(Color.GRAY);// 画笔著色为灰色
		paintLine.setStrokeWidth(1.5f);

		paintPoint = new Paint();// 获取画笔
		paintPoint.setAntiAlias(true);// 抗锯齿
		paintPoint.setColor(getResources().getColor(R.color.color_type_one));
		paintPoint.setStrokeWidth(20f);// 画笔宽度

		textPaint = new Paint();
		textPaint.setAntiAlias(true);// 抗锯齿
		textPaint.setFakeBoldText(true);
		textPaint.setColor(Color.BLACK);// 画笔著色为黑色
		textPaint.setTextSize(18f);

		linkPaint = new Paint();// 获取画笔
		linkPaint.setAntiAlias(true);// 抗锯齿
		linkPaint.setColor(getResources().getColor(R.color.color_type_one));
		linkPaint.setStrokeWidth(3f);

		scaleLine = new Paint();// 获取画笔
		scaleLine.setAntiAlias(true);// 抗锯齿
		scaleLine.setColor(Color.BLACK);// 画笔著色为黑色
		scaleLine.setStrokeWidth(2.5f);
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
	}

	public void setDate(float[] data) {
		this.data = data;
	}

	/**
	 * Requests a redraw and returns the flag, which only setComplete changes.
	 */
	public boolean isComplete() {
		invalidate();
		return isComplete;
	}

	public void setColorValue(int color_value) {
		paintPoint.setColor(color_value);
		linkPaint.setColor(color_value);
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	/**
	 * left only grows: it becomes the widest data label plus 10 px. The intervals and yMaxValue
	 * are computed only while they are zero, so they stay fixed at the view size of the first
	 * draw.
	 */
	private void calculateLeft() {
		float temp = 0;
		for (float f : data) {
			temp = textPaint.measureText(String.valueOf(f)) + 10;
			if (temp > left) {
				left = temp;
			}
		}
		bottom = textPaint.getFontMetrics().descent
				- textPaint.getFontMetrics().ascent;// 底边距的设定应该根本绘制的文字大小来决定（此处取的是利用文字测量确定的方法）
		// 可用y轴刻度总数
		yLineCount = 12;
		// 设定x轴刻度间距之间的距离yInterval。

		if (xInterval == 0) {
			xInterval = (getHeight() - bottom) / (xLineCount + 1);
		}
		if (yMaxValue == 0) {
			yMaxValue = getHeight() - bottom;
		}

		if (yInterval == 0) {
			yInterval = (getWidth() - left) / yLineCount;
		}
	}

	/**
	 * count is the number of horizontal lines below the top, giving count + 1 steps of space each
	 * below max.
	 */
	public void setXCount(float max, int count, int space) {
		this.xLineCount = count;
		this.xMaxValue = max;
		this.xSpace = space;
	}

	/**
	 * 绘制数据点及其连线 * * @param canvas
	 */
	private void doDraw(Canvas canvas) {
		// 画刻度点
		float xHeight = (xLineCount + 1) * xInterval;
		// ratio is pixels per value unit, and the bottom of the scale is xMaxValue -
		// xSpace*(xLineCount+1). With (27, 6, 2) the bottom is 13, so a value of 20 gives y =
		// xHeight - 7*ratio, exactly halfway up.
		float ratio = xHeight / (xSpace * (xLineCount + 1));
		for (int i = 0; i < data.length; i++) {
			float x = xPoint.get(i);
			float y = xHeight - (data[i] - (xMaxValue - xSpace * (xLineCount + 1))) * ratio;// -被除数进度丢失，用乘法
			// A point exactly on the bottom grid line is lifted 3 px, and the end of the
			// connecting line below it is lifted 2 px.
			if (y == yMaxValue) {
				y = y - 3;
			}
			canvas.drawCircle(x, y, 5, paintPoint);
			// 防止超出坐标范围
			if (i != data.length - 1) {
				float k = xHeight - (data[i + 1] - (xMaxValue - xSpace * (xLineCount + 1))) * ratio;// -被除数进度丢失，用乘法
				if (k == yMaxValue) {
					k = k - 2;
				}
				canvas.drawLine(x, y, xPoint.get(i + 1), k, linkPaint);
			}

		}
	}

	/**
	 * Must run before doDraw, because it sets the margins, intervals and xPoint that doDraw reads.
	 */
	private void drawFrame(Canvas canvas) {
		calculateLeft();

		// 绘制上面水平线
		canvas.drawLine(left + 5, 0, getWidth(), 0, paintLine);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("" + (int) xMaxValue, left, 15, textPaint);
		/* 绘制y轴水平线及文字 */
		for (int i = 0; i <= xLineCount; i++) {
			int startX = 0;
			float stopY = i * xInterval + xInterval;
			// 绘制水平线
			canvas.drawLine(startX + left + 5, stopY, getWidth(), stopY,
					paintLine);
			// 绘制文字，文字的设定应该根本绘制的位置来决定，此处文字的绘制位置为（0，i*yInverrupt+yInverrupt）利用文字测量确定的方法
			textPaint.setTextAlign(Paint.Align.RIGHT);
			// Labels count down from xMaxValue by xSpace; the top label is drawn separately above
			// this loop.
			canvas.drawText("" + ((int) xMaxValue - xSpace * (i + 1)), left,
					stopY + bottom / 4 - 5, textPaint);
		}
		// 绘制x轴竖直线及刻度、时间文字
		for (int i = 0; i <= yLineCount; i++) {
			float startX = i * yInterval + left + 5;
			// 绘制竖直线
			canvas.drawLine(startX, 0, startX, getHeight() - bottom, paintLine);
			textPaint.setTextAlign(Paint.Align.CENTER);

			// Each column gets ten sub-ticks: 15 px at its start, 10 px at its middle and 5 px
			// elsewhere. When n is 10, the tick falls on the start of the next column.
			for (int n = 0; n <= 10; n++) {
				float lineX = startX + n * (yInterval / 10);
				if (n % 5 == 0) {
					if (n == 5) {
						canvas.drawLine(lineX, getHeight() - bottom - 10,
								lineX, getHeight() - bottom, scaleLine);
					} else {
						if (n == 0) {
							canvas.drawLine(lineX, getHeight() - bottom - 15,
									lineX, getHeight() - bottom, scaleLine);
							// Only even columns 0 to 10 get a time label, four hours apart from
							// 16:00, matching the row order built by the activity.
							int j = i % 2;
							if (j == 0) {
								if (i == 0) {
									canvas.drawText("16:00", lineX + 15,
											getHeight(), textPaint);
								} else if (2 == i) {
									canvas.drawText("20:00", lineX + 15,
											getHeight(), textPaint);
								} else if (4 == i) {
									canvas.drawText("0:00", lineX + 15,
											getHeight(), textPaint);
								} else if (6 == i) {
									canvas.drawText("4:00", lineX + 15,
											getHeight(), textPaint);
								} else if (8 == i) {
									canvas.drawText("8:00", lineX + 15,
											getHeight(), textPaint);
								} else if (10 == i) {
									canvas.drawText("12:00", lineX + 15,
											getHeight(), textPaint);
								}
							}
						}
					}
				} else {
					canvas.drawLine(lineX, getHeight() - bottom - 5, lineX,
							getHeight() - bottom, scaleLine);
				}
			}
		}

		xPoint.clear();
		for (int i = 0; i < yLineCount * 2; i++) {
			float xLen = (yInterval / 2) * i + left + 5;
			xPoint.add(xLen);
		}
		// 绘制右侧竖直线
		canvas.drawLine(left + (yInterval * yLineCount), 0,
				left + (yInterval * yLineCount), getHeight() - bottom, paintLine);
	}

	/**
	 * Nothing is drawn until setDate supplies non-null data.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data != null) {
			drawFrame(canvas);
			doDraw(canvas);
		}
		super.onDraw(canvas);
	}
}
