// Stand-in for the Baidu location SDK's LocationClient (no GPS): start() reports the device position
// (setting device.location "lat,lng", default 31.2304,121.4737) once, 1 s later on the main looper,
// with the nearest place's city and address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final long FIRST_FIX_MILLIS = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    /**
     * One fix is reported after a second and never again; the real client keeps reporting at the
     * option's scan span.
     */
    private final Runnable report = new Runnable() {
        public void run() {
            String[] ll = System.getProperty("device.location", "31.2304,121.4737").split(",");
            LatLng here = new LatLng(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
            List<PoiInfo> near = Places.byDistance(here);
            PoiInfo p = near.isEmpty() ? null : near.get(0);
            BDLocation location = new BDLocation(here.latitude, here.longitude,
                    p == null ? null : p.city, p == null ? null : p.address);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is ignored here, while the real client applies its settings, such as scan span
     * and coordinate type.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        main.removeCallbacks(report);
        main.postDelayed(report, FIRST_FIX_MILLIS);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }
}
