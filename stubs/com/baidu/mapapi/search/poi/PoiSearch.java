// Stand-in for the Baidu map SDK's PoiSearch (no network): searches the places data, posted to the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        String k = option.keyword == null ? "" : option.keyword;
        ArrayList<PoiInfo> found = new ArrayList<PoiInfo>();
        // Filters local places by substring on name or address, unlike the real SDK, which queries
        // Baidu's online search service.
        for (PoiInfo p : Places.all()) {
            if (p.city.equals(option.city) && (p.name.contains(k) || p.address.contains(k))) {
                found.add(p);
            }
        }
        int from = option.pageNum * option.pageCapacity;
        int to = Math.min(found.size(), from + option.pageCapacity);
        final PoiResult result = new PoiResult(from < to ? new ArrayList<PoiInfo>(found.subList(from, to)) : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
