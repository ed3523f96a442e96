// Stand-in for the Baidu map SDK's GeoCoder (no network): answers from the places data, posted to the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;

public class GeoCoder {
    private static final double NEARBY_METRES = 2000;
    private static final int NEAREST_FEW = 3;
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        // A place is found only when the address exactly matches a place name in the given city,
        // unlike the real service, which geocodes free-form addresses.
        PoiInfo p = Places.find(option.city, option.address);
        final GeoCodeResult result = new GeoCodeResult(p == null ? null : p.location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        ArrayList<PoiInfo> sorted = Places.byDistance(option.location);
        ArrayList<PoiInfo> near = new ArrayList<PoiInfo>();
        for (PoiInfo p : sorted) {
            if (near.size() < NEAREST_FEW || Places.distance(option.location, p.location) <= NEARBY_METRES) {
                near.add(p);
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
                sorted.isEmpty() ? null : sorted.get(0), near);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }
}
