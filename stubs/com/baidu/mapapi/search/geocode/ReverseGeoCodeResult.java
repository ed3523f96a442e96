// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address at a point and the places around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    /**
     * Only city is set here; the real component also carries province, district, street and street
     * number.
     */
    public static class AddressComponent {
        public String city;
    }

    private final String address;
    private final AddressComponent detail = new AddressComponent();
    private final LatLng location;
    private final ArrayList<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, PoiInfo nearest, ArrayList<PoiInfo> poiList) {
        this.location = location;
        this.poiList = poiList;
        address = nearest == null ? null : nearest.address;
        detail.city = nearest == null ? null : nearest.city;
        error = nearest == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return detail;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
