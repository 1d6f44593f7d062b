/*
 * Draws a scan frame from four corner bitmaps inset by a 5 dp margin, with a line bitmap that
 * moves up and down between the frame's top and bottom. While no result bitmap is set, each onDraw
 * moves the line and schedules another redraw of the frame area, so the drawing keeps itself
 * running. drawResultBitmap stores a bitmap and invalidates, which stops that rescheduling.
 * drawViewfinder clears the bitmap and invalidates, which starts the loop again. setRun only
 * controls whether the line is drawn; its position keeps moving either way.
 */
package com.caltania.zbar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galtaria.webserver.R;

public final class ViewfinderView extends View {
	/**
	 * Delay in milliseconds between animation frames, passed to postInvalidateDelayed.
	 */
	private static final long ANIMATION_DELAY = 50L;
	private static final int OPAQUE = 255;
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	/**
	 * A value of +1 moves the scan line down and -1 moves it up; onDraw flips it near the frame's
	 * edges.
	 */
	private int scanDirection = 1;

	private final int frameColor;
	/**
	 * Stays true until the first onDraw, which uses it to centre the line once.
	 */
	private boolean isFirst;
	private final int laserColor;
	private final int maskColor;
	private final Paint paint;
	private final int resultColor;
	private final int resultPointColor;
	private int scannerAlpha;
	private Bitmap resultBitmap;
	/**
	 * Y position of the scan line, centred on the first draw and then stepped on each frame.
	 */
	private int middle;
	private boolean isRun;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint =  new Paint();
		Resources resources = this.getResources();
		this.maskColor = resources.getColor(R.color.viewfinder_mask1);
		this.resultColor = resources.getColor(R.color.result_view1);
		this.frameColor = resources.getColor(R.color.viewfinder_frame1);
		this.laserColor = resources.getColor(R.color.viewfinder_laser1);
		this.resultPointColor = resources
				.getColor(R.color.possible_result_points1);
		this.scannerAlpha = 0;
		this.isFirst = true;
		this.isRun = true;
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Get canvas's width and height.
		int canvasWidth = canvas.getWidth();
		int canvasHeight = canvas.getHeight();
		// Set a patch color.
		if (this.resultBitmap != null) {
			this.paint.setColor(this.resultColor);
		} else {
			this.paint.setColor(this.frameColor);
		}
		// Get device's density, it's used to set the patch's margins
		float density = this.getResources().getDisplayMetrics().density;
		int margin = (int) (density * 5);
		// Get patch's right and bottom
		int rightBorder = (int) (canvasWidth - margin);
		// With density 2 the margin is 10, so an 800-pixel-high canvas gets a frame bottom of
		// 3*800/4+10 = 610.
		int bottomBorder = (int) (3 * canvasHeight / 4 + margin);

		if (canvasHeight == 480) {
			// A 480-pixel-high canvas instead gets 2*480/3+3*margin, which is 320+30 = 350 at
			// density 2.
			bottomBorder = (int) (2 * canvasHeight / 3 + 3 * margin);
		}
		int dstLeft = (int) margin;
		int dstTop = (int) margin;
		int dstRight = rightBorder;
		int dstBottom;
		Bitmap scaleLine = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.border_bar_line);
		int lineWidth = scaleLine.getWidth();
		int screenWidth = dstRight - dstLeft;
		// Offset that centres the line bitmap horizontally between the frame's left and right
		// edges.
		int halfLineWidth = (screenWidth - lineWidth) / 2;
		if (this.isFirst) {
			int halfHeight = bottomBorder - (int) margin;
			// Midpoint between the top margin and the frame bottom: with margin 10 and bottom 610
			// this is 600/2+10 = 310.
			this.middle = halfHeight / 2 + (int) margin;
		}
		canvas.drawBitmap(
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.border_left_top), dstLeft, dstTop,
				this.paint);

		Bitmap bottomLeftBitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.border_right_bottom);
		// Both bottom corners use this height and both right corners use border_right_top's width,
		// so each pair lines up on the same y or x.
		dstBottom = bottomLeftBitmap.getHeight();
		canvas.drawBitmap(
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.border_left_bottom), dstLeft, bottomBorder
						- dstBottom, this.paint);
		Bitmap topRightBitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.border_right_top);
		int dstWidth = topRightBitmap.getWidth();
		canvas.drawBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.border_right_top),
				dstRight - dstWidth, dstTop, this.paint);
		canvas.drawBitmap(
				BitmapFactory.decodeResource(this.getResources(),R.drawable.border_right_bottom),
				dstRight - dstWidth, bottomBorder - dstBottom,
				this.paint);
		if(this.isRun){
			canvas.drawBitmap(scaleLine, dstLeft + halfLineWidth + 1,
					this.middle - 1, this.paint);
		}
		this.isFirst = false;
		if (this.resultBitmap != null) {
			this.paint.setAlpha(OPAQUE);
		} else {
			this.paint.setColor(this.frameColor);
			// The line steps 10 dp per frame, which is 20 px at density 2, and it reverses within
			// 11 dp (22 px) of the bottom or top.
			this.middle = (int) (this.middle + this.scanDirection * 10
					* this.getResources().getDisplayMetrics().density);
			if (middle >= bottomBorder - this.getResources().getDisplayMetrics().density*11) {
				this.scanDirection = -1;
			} else if (middle <= dstTop + this.getResources().getDisplayMetrics().density*11) {
				this.scanDirection = 1;
			}
			// Only the frame rectangle is redrawn, 50 ms later, which keeps the loop going until a
			// result bitmap is set.
			this.postInvalidateDelayed(ANIMATION_DELAY,
					dstLeft, dstTop, rightBorder, bottomBorder);
		}

	}

	public final void drawViewfinder() {
		this.resultBitmap = null;
		this.invalidate();
	}

	public final void drawResultBitmap(Bitmap bitmap) {
		this.resultBitmap = bitmap;
		this.invalidate();
	}

}
