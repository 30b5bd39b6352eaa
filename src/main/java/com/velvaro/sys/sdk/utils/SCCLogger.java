/*
 * Writes info and error lines to the Android log under one fixed tag.
 */
package com.velvaro.sys.sdk.utils;

import android.util.Log;

public class SCCLogger {
    private static final String TAG = "SCC";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
