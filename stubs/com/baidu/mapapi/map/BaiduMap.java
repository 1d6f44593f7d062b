/*
 * Stand-in for the Baidu map SDK's BaiduMap, the controller of a MapView. There are no map tiles:
 * the map keeps what the screens give it (overlays, the shown info window, centre and zoom, the
 * my-location layer and the listeners), gives it back, and has its MapView draw the overlays and
 * report taps. Callbacks run on the main looper, as the SDK's do.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    /** Called for taps on the map that do not hit a marker. */
    public interface OnMapClickListener {

        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    /** Called for taps on a marker. */
    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    /** Called once the map view has its size. */
    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }

    /** Called (posted) after each change of the map's centre or zoom. */
    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final Comparator<Overlay> BY_Z_INDEX = new Comparator<Overlay>() {
        @Override
        public int compare(Overlay a, Overlay b) {
            return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
        }
    };

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(32.06, 118.63), 12f);
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private boolean loaded;
    private boolean destroyed;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        overlaysChanged();
        return overlay;
    }

    /** Removes every overlay and the shown info window. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
        overlaysChanged();
    }

    /** What the screens have added since the last clear(), in the order added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** Same as setMapStatus: the stand-in has no animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window == null) {
            return;
        }
        infoWindow = window;
        view.showInfoWindowView(window);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeInfoWindowView(infoWindow);
            infoWindow = null;
        }
    }

    /** The info window on show, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** (sic) The SDK's spelling, as the screens call it. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded && callback != null) {
            postLoaded(callback);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    // ---- used by the stand-in MapView and overlays ----

    MyLocationConfiguration locationConfiguration() {
        return locationConfiguration;
    }

    /** Overlays in drawing order: by z-index, then in the order added. */
    List<Overlay> drawOrder() {
        List<Overlay> copy = new ArrayList<Overlay>(overlays);
        Collections.sort(copy, BY_Z_INDEX);
        return copy;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        overlaysChanged();
    }

    void overlaysChanged() {
        view.invalidate();
    }

    void viewSized() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (mapLoadedCallback != null) {
            postLoaded(mapLoadedCallback);
        }
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** A tap at view pixel (x, y): the topmost marker under it, else a map click. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        List<Overlay> order = drawOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            Overlay overlay = order.get(i);
            if (!(overlay instanceof Marker) || !overlay.visible) {
                continue;
            }
            Marker marker = (Marker) overlay;
            if (marker.position == null) {
                continue;
            }
            if (hits(marker, projection.toScreen(marker.position), x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                    return;
                }
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** A drag by (dx, dy) pixels moves the centre the opposite way. */
    void drag(float dx, float dy) {
        Point centre = new Point((int) (view.getWidth() / 2f - dx), (int) (view.getHeight() / 2f - dy));
        changeStatus(MapStatusUpdateFactory.newLatLng(getProjection().fromScreenLocation(centre)));
    }

    private boolean hits(Marker marker, float[] at, float x, float y) {
        Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(view.getResources());
        if (icon != null) {
            float half = icon.getWidth() / 2f;
            return x >= at[0] - half && x <= at[0] + half && y >= at[1] - icon.getHeight() && y <= at[1];
        }
        float radius = view.defaultMarkerRadius() * 2f;
        float dx = x - at[0];
        float dy = y - at[1];
        return dx * dx + dy * dy <= radius * radius;
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.applyTo(status);
        if (next.zoom == status.zoom && sameTarget(next.target, status.target)) {
            return;
        }
        status = next;
        view.mapMoved();
        if (statusChangeListener != null && !destroyed) {
            final MapStatus changed = next;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OnMapStatusChangeListener listener = statusChangeListener;
                    if (listener != null && !destroyed) {
                        listener.onMapStatusChangeStart(changed);
                        listener.onMapStatusChange(changed);
                        listener.onMapStatusChangeFinish(changed);
                    }
                }
            });
        }
    }

    private static boolean sameTarget(LatLng a, LatLng b) {
        return a == null ? b == null : a.equals(b);
    }

    private void postLoaded(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapLoaded();
                }
            }
        });
    }
}
