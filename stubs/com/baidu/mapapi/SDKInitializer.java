// Stand-in for the Baidu map SDK's SDKInitializer (no native engine to start): does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
