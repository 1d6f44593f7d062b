package com.ixlavik.intelligenceportal.utils.datecontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of values. The current item sits in the middle band, drawn at
 * currentTextSize, with its neighbours above and below at textSize. Dragging turns the wheel one
 * item per item height, a tap above or below the band turns it one item, and every change of the
 * current item, by hand or by setCurrentItem, is reported to the listeners in the order they were
 * added.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldItem, int newItem);
	}

	/** Text size of the items around the current one, in pixels. */
	public int textSize = 32;
	/** Text size of the current item, in pixels. */
	public int currentTextSize = 32;

	private WheelRange range;
	private String[] labels = new String[0];
	private int currentItem;
	private int clipWidth;
	private int clipHeight;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private float downY;
	private int downItem;
	private boolean dragging;
	/** How far the drawn items stand off their places while a finger drags them. */
	private float offset;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Gives the wheel its values. The current item is kept as it is: a range that shortens the
	 * wheel (a shorter month) leaves it for the caller to move.
	 */
	public void setRange(WheelRange range) {
		this.range = range;
		prepare();
	}

	/** Builds the labels of the range (none without one) and the paints. */
	public void prepare() {
		int count = range == null ? 0 : range.getCount();
		labels = new String[count];
		for (int i = 0; i < count; i++) {
			labels[i] = range.getLabel(i);
		}
		itemPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setFakeBoldText(true);
		linePaint.setColor(Color.rgb(0x3a, 0x8e, 0xe6));
		linePaint.setStrokeWidth(2);
		invalidate();
	}

	/** The area the wheel draws in, centred in the view; 0 means the whole view. */
	public void setClipSize(int width, int height) {
		clipWidth = width;
		clipHeight = height;
		invalidate();
	}

	public void addListener(OnWheelChangedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public int getItemCount() {
		return labels.length;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item, brought inside the range first; the listeners hear of a change. */
	public void setCurrentItem(int item) {
		int last = labels.length - 1;
		if (item > last) {
			item = last;
		}
		if (item < 0) {
			item = 0;
		}
		if (item == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = item;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
			listener.onChanged(this, old, item);
		}
	}

	private int itemHeight() {
		return Math.max(1, Math.max(textSize, currentTextSize) * 3 / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = clipWidth > 0 ? clipWidth : Math.max(textSize, currentTextSize) * 3;
		int height = itemHeight() * 3;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int clipW = clipWidth > 0 ? Math.min(clipWidth, width) : width;
		int clipH = clipHeight > 0 ? Math.min(clipHeight, height) : height;
		canvas.save();
		canvas.clipRect((width - clipW) / 2, (height - clipH) / 2, (width + clipW) / 2,
				(height + clipH) / 2);

		float centreX = width / 2f;
		float centreY = height / 2f;
		int itemHeight = itemHeight();
		canvas.drawLine(0, centreY - itemHeight / 2f, width, centreY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centreY + itemHeight / 2f, width, centreY + itemHeight / 2f, linePaint);

		int around = height / itemHeight / 2 + 2;
		for (int i = currentItem - around; i <= currentItem + around; i++) {
			if (i < 0 || i >= labels.length) {
				continue;
			}
			Paint paint = i == currentItem ? currentPaint : itemPaint;
			paint.setTextSize(i == currentItem ? currentTextSize : textSize);
			float y = centreY + (i - currentItem) * itemHeight + offset;
			canvas.drawText(labels[i], centreX, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || labels.length == 0) {
			return false;
		}
		int itemHeight = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			dragging = false;
			offset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE: {
			float dy = event.getY() - downY;
			if (!dragging && Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				return true;
			}
			dragging = true;
			// A drag down brings the earlier items into the band.
			setCurrentItem(downItem - Math.round(dy / itemHeight));
			offset = dy - (downItem - currentItem) * itemHeight;
			offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			invalidate();
			return true;
		}
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				float centreY = getHeight() / 2f;
				if (event.getY() < centreY - itemHeight / 2f) {
					setCurrentItem(currentItem - 1);
				} else if (event.getY() > centreY + itemHeight / 2f) {
					setCurrentItem(currentItem + 1);
				}
				performClick();
			}
			dragging = false;
			offset = 0;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			offset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
