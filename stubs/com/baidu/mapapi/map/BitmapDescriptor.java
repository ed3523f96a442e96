// Stand-in for the Baidu map SDK's BitmapDescriptor: holds the drawable's resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
