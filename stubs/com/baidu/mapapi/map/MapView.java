/*
 * Stand-in for the Baidu map SDK's MapView. A map is a renderer, so this is a plain view that a
 * layout can inflate. It holds its BaiduMap, draws the map's polylines, markers and my-location
 * dot over a blank background, shows the info window as a child view at its point, and turns a
 * tap into a marker or map click and a drag into a move of the map's centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xFFF2EFE9;
    private static final int DEFAULT_MARKER = 0xFFE53935;
    private static final int LOCATION_DOT = 0xFF1E88E5;
    private static final int LOCATION_HALO = 0x331E88E5;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int touchSlop;
    private final float density;
    private InfoWindow shownWindow;
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing here, whereas the SDK's MapView pauses its map rendering in onPause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    // ---- info window ----

    void showInfoWindowView(InfoWindow window) {
        View child = window.view;
        if (child == null) {
            return;
        }
        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(child);
        }
        shownWindow = window;
        addView(child, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindowView(InfoWindow window) {
        if (window.view != null && window.view.getParent() == this) {
            removeView(window.view);
        }
        if (shownWindow == window) {
            shownWindow = null;
        }
    }

    void mapMoved() {
        invalidate();
        if (shownWindow != null) {
            requestLayout();
        }
    }

    float defaultMarkerRadius() {
        return 8f * density;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = shownWindow;
        if (window != null && window.view != null && window.position != null && window.view.getParent() == this) {
            float[] at = map.getProjection().toScreen(window.position);
            int w = window.view.getMeasuredWidth();
            int h = window.view.getMeasuredHeight();
            int l = Math.round(at[0] - w / 2f);
            int t = Math.round(at[1] - h + window.yOffset);
            window.view.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.viewSized();
        }
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A plain colour fill, where the SDK's MapView draws base-map tiles beneath the overlays.
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        for (Overlay overlay : map.drawOrder()) {
            if (!overlay.visible) {
                continue;
            }
            if (overlay instanceof Polyline) {
                drawPolyline(canvas, projection, (Polyline) overlay);
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.position != null) {
                    drawIcon(canvas, projection.toScreen(marker.position), marker.icon, DEFAULT_MARKER, true);
                }
            }
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            drawMyLocation(canvas, projection, data);
        }
    }

    private void drawPolyline(Canvas canvas, Projection projection, Polyline line) {
        List<LatLng> points = line.getPoints();
        if (points.size() < 2) {
            return;
        }
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float[] at = projection.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(at[0], at[1]);
            } else {
                path.lineTo(at[0], at[1]);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.getWidth());
        paint.setColor(line.getColor());
        canvas.drawPath(path, paint);
    }

    /** Draws an icon with its bottom centre (anchored) or centre at the point, or a dot without one. */
    private void drawIcon(Canvas canvas, float[] at, BitmapDescriptor icon, int fallbackColor, boolean anchorBottom) {
        Bitmap bitmap = icon == null ? null : icon.getBitmap(getResources());
        if (bitmap != null && !bitmap.isRecycled()) {
            float top = anchorBottom ? at[1] - bitmap.getHeight() : at[1] - bitmap.getHeight() / 2f;
            canvas.drawBitmap(bitmap, at[0] - bitmap.getWidth() / 2f, top, null);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fallbackColor);
        canvas.drawCircle(at[0], at[1], defaultMarkerRadius(), paint);
    }

    private void drawMyLocation(Canvas canvas, Projection projection, MyLocationData data) {
        float[] at = projection.toScreen(new LatLng(data.latitude, data.longitude));
        MapStatus status = map.getMapStatus();
        double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(data.latitude)) / Math.pow(2.0, status.zoom);
        if (data.accuracy > 0 && metresPerPixel > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(LOCATION_HALO);
            canvas.drawCircle(at[0], at[1], (float) (data.accuracy / metresPerPixel), paint);
        }
        MyLocationConfiguration configuration = map.locationConfiguration();
        // Heading is not drawn: the data's direction and the configuration's enableDirection are
        // ignored here, whereas the SDK can show a direction arrow.
        drawIcon(canvas, at, configuration == null ? null : configuration.customMarker, LOCATION_DOT, false);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single-finger taps and drags are handled, and a drag moves the map once, on
        // release; the SDK's MapView also zooms by pinch and pans while the finger moves.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.drag(event.getX() - downX, event.getY() - downY);
                } else {
                    map.tap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
