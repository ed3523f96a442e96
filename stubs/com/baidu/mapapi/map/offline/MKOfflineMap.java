// Stand-in for the Baidu map SDK's MKOfflineMap (no download): the places data's cities (id = index + 1);
// start() reports progress 25, 50, 75, 100 every 200 ms on the main looper.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    private static final long STEP_MILLIS = 200;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, MKOLUpdateElement> updates = new HashMap<Integer, MKOLUpdateElement>();
    private final Map<Integer, Runnable> running = new HashMap<Integer, Runnable>();
    private MKOfflineMapListener listener;

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    public ArrayList<MKOLSearchRecord> searchCity(String city) {
        int i = Places.cities().indexOf(city);
        if (i < 0) {
            return null;
        }
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = i + 1;
        r.cityName = city;
        ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
        records.add(r);
        return records;
    }

    /**
     * The real start returns whether the download began; this one returns nothing and quietly
     * ignores an id outside the places data's cities.
     */
    public void start(final int cityID) {
        List<String> cities = Places.cities();
        if (cityID < 1 || cityID > cities.size()) {
            return;
        }
        pause(cityID);
        MKOLUpdateElement e = updates.get(cityID);
        if (e == null) {
            e = new MKOLUpdateElement();
            e.cityName = cities.get(cityID - 1);
            updates.put(cityID, e);
        }
        final MKOLUpdateElement element = e;
        Runnable step = new Runnable() {
            public void run() {
                element.ratio = Math.min(100, element.ratio + 25);
                if (element.ratio < 100) {
                    main.postDelayed(this, STEP_MILLIS);
                } else {
                    running.remove(cityID);
                }
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
                }
            }
        };
        running.put(cityID, step);
        main.postDelayed(step, STEP_MILLIS);
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return updates.get(cityID);
    }

    /**
     * The real pause returns whether a download was paused; this one returns nothing and ignores a
     * city with no running download.
     */
    public void pause(int cityID) {
        Runnable step = running.remove(cityID);
        if (step != null) {
            main.removeCallbacks(step);
        }
    }
}
