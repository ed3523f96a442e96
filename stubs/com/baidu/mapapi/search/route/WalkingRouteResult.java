// Stand-in for the Baidu map SDK's WalkingRouteResult (never delivered here).
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
