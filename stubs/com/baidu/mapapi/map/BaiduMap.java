// Stand-in for the Baidu map SDK's BaiduMap (no renderer): keeps the map's state; changes are reported on the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private OnMapStatusChangeListener statusListener;
    private OnMapLoadedCallback loadedCallback;
    private MapStatus status;
    private boolean myLocationEnabled;
    private MyLocationData myLocation;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
    }

    /**
     * The real addOverlay draws the overlay and returns it; this one returns nothing and only
     * records the options.
     */
    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    /** Read-back for tests: the markers on the map. */
    public List<MarkerOptions> getMarkers() {
        List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
        for (OverlayOptions o : overlays) {
            if (o instanceof MarkerOptions) {
                markers.add((MarkerOptions) o);
            }
        }
        return markers;
    }

    /** Read-back for tests: the current status (null until the map first moves). */
    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    /**
     * The status changes at once and the three callbacks fire back to back in one posted task; the
     * real map animates and reports changes as it moves.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus s = new MapStatus(update.target, update.zoom);
        status = s;
        main.post(new Runnable() {
            public void run() {
                OnMapStatusChangeListener l = statusListener;
                if (l != null) {
                    l.onMapStatusChangeStart(s);
                    l.onMapStatusChange(s);
                    l.onMapStatusChangeFinish(s);
                }
            }
        });
    }

    void loaded() {
        main.post(new Runnable() {
            public void run() {
                if (loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
            }
        });
    }
}
