// Stand-in for the Baidu location SDK's BDLocation: a position fix with its city and address.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final String city, addrStr;

    BDLocation(double latitude, double longitude, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public float getDirection() {
        return 0;
    }

    /**
     * 0 here; the SDK gives accuracy radius.
     */
    public float getRadius() {
        return 0;
    }
}
