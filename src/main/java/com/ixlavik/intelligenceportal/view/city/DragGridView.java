/*
 * GridView whose items can be reordered by long-press and drag. dispatchTouchEvent records each
 * touch and schedules startDragTask on a press over an item, dropping it if the finger moves past
 * the slop or lifts. Once startDrag runs, every later event of the gesture goes to onDrag instead
 * of the grid. While dragging, the item is hidden and a snapshot bitmap follows the finger.
 * Entering another cell updates dragPosition and tells the listener to move the item;
 * layoutChildren keeps that cell hidden after the adapter refreshes, and stopDrag frees the bitmap
 * and shows all children.
 */
package com.ixlavik.intelligenceportal.view.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 可拖动排序的 GridView：长按一个格子后拖动，经过其他格子时通过 OnChangeListener 通知
 * 把 from 位置的项移到 to 位置（由调用方改列表并刷新），松手结束拖动。
 */
public class DragGridView extends GridView {

    /** 拖动中的一项从 from 移到 to */
    public interface OnChangeListener {
        /**
         * The grid does not change its own data; the listener receives adapter positions.
         */
        void onChange(int from, int to);
    }

    private OnChangeListener onChangeListener;
    private final int touchSlop;
    private final Paint dragPaint = new Paint();

    /** 按下时的坐标和格子 */
    private int downX, downY;
    /**
     * INVALID_POSITION when the press landed outside any item, in which case no drag timer is
     * armed.
     */
    private int pressPosition = INVALID_POSITION;
    /** 最近一次触摸坐标 */
    private int touchX, touchY;
    /** 正在拖动的格子当前所在位置 */
    private int dragPosition = INVALID_POSITION;
    /** 跟随手指的格子图像，及按下点在格子内的偏移 */
    private Bitmap dragBitmap;
    /**
     * Distance from the item's top-left corner to the touch point, so the snapshot keeps the same
     * grip: a touch at (130, 250) on an item at (100, 200) gives (30, 50).
     */
    private int dragOffsetX, dragOffsetY;

    private final Runnable startDragTask = new Runnable() {
        @Override
        public void run() {
            // Uses the position captured at press time; the finger has stayed within the slop
            // since then.
            startDrag(pressPosition);
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Alpha 200 of 255 draws the snapshot slightly translucent.
        dragPaint.setAlpha(200);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /** 是否正在拖动 */
    public boolean isDragging() {
        // dragPosition doubles as the dragging flag.
        return dragPosition != INVALID_POSITION;
    }

    /**
     * 把 from 位置的项移到 to 位置：交给 OnChangeListener 改列表。
     */
    public void moveItem(int from, int to) {
        // Same position, or no listener: nothing to report.
        if (from == to || onChangeListener == null) {
            return;
        }
        onChangeListener.onChange(from, to);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are stored for every event before dispatch, so startDrag, onDrag and
        // dispatchDraw use the latest finger position.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = touchX;
                downY = touchY;
                pressPosition = pointToPosition(touchX, touchY);
                if (pressPosition != INVALID_POSITION) {
                    // The drag starts only if the finger stays put for the system long-press
                    // timeout.
                    postDelayed(startDragTask, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement past the slop on either axis before a drag starts is a scroll, so the
                // pending drag is dropped.
                if (!isDragging() && (Math.abs(touchX - downX) > touchSlop
                        || Math.abs(touchY - downY) > touchSlop)) {
                    removeCallbacks(startDragTask);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDragTask);
                break;
            default:
                break;
        }
        // Checked after the switch, so the up or cancel that ends a drag also goes to onDrag and
        // never to the grid.
        if (isDragging()) {
            onDrag(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(int position) {
        // Children are indexed from the first visible position: item 10 with first visible 8 is
        // child 2; the item is null if scrolled out of view.
        View item = getChildAt(position - getFirstVisiblePosition());
        if (item == null || item.getWidth() == 0 || item.getHeight() == 0) {
            return;
        }
        // 取消列表自身对本次触摸的处理（点击、滚动）
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, touchX, touchY, 0);
        // The synthetic cancel makes the grid drop the press, so the item is not also clicked or
        // scrolled when the finger lifts.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();

        dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(dragBitmap));
        // Item left and top are relative to the grid, like the touch coordinates.
        dragOffsetX = touchX - item.getLeft();
        dragOffsetY = touchY - item.getTop();
        dragPosition = position;
        item.setVisibility(View.INVISIBLE);
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        invalidate();
    }

    private void onDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int to = pointToPosition(touchX, touchY);
                // dragPosition is updated before moveItem so the next move is compared with the
                // new cell; moving within the same cell reports nothing.
                if (to != INVALID_POSITION && to != dragPosition) {
                    int from = dragPosition;
                    dragPosition = to;
                    moveItem(from, to);
                }
                // 拖到上下边缘时滚动
                int edge = getHeight() / 8;
                if (touchY < edge) {
                    smoothScrollBy(-edge / 2, 0);
                } else if (touchY > getHeight() - edge) {
                    smoothScrollBy(edge / 2, 0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
    }

    private void stopDrag() {
        // State is cleared before the children are shown, so a later layoutChildren hides none of
        // them.
        dragPosition = INVALID_POSITION;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // 列表刷新后，拖动中的项仍只以跟随手指的图像显示
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Sets every child, so a recycled view that once held the dragged item becomes visible
            // again.
            getChildAt(i).setVisibility(first + i == dragPosition ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children so the snapshot stays on top, offset by the grip point.
            canvas.drawBitmap(dragBitmap, touchX - dragOffsetX, touchY - dragOffsetY, dragPaint);
        }
    }
}
