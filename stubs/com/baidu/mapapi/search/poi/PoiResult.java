// Stand-in for the Baidu map SDK's PoiResult: one page of found places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final ArrayList<PoiInfo> pois;

    PoiResult(ArrayList<PoiInfo> pois) {
        this.pois = pois;
        error = pois == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
