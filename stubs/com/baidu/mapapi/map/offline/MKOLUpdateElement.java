// Stand-in for the Baidu map SDK's MKOLUpdateElement: a city's offline-map download progress.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public String cityName;
    public int ratio;
}
