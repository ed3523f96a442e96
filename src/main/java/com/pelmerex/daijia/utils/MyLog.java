/*
 * Forwards debug and error messages to android.util.Log while the constant DEBUG flag is true.
 */
package com.pelmerex.daijia.utils;

import android.util.Log;

/**
 * 自定义Log
 */
public class MyLog {
	private final static boolean DEBUG = true;

	public static void showD(String TAG, String Txt) {
		if (DEBUG) {
			Log.d(TAG, Txt);
		}
	}

	public static void showE(String TAG, String Txt) {
		if (DEBUG) {
			Log.e(TAG, Txt);
		}
	}

}
