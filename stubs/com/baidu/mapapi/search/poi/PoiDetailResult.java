// Stand-in for the Baidu map SDK's PoiDetailResult (never delivered here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
