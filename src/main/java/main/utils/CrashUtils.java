/*
 * Writes reports to Logcat under the CrashUtils tag. init only logs the package name, so the
 * capture methods need no earlier call.
 */
package main.utils;

import android.content.Context;
import android.util.Log;

/**
 * Error reports. No crash service is served, so reports go to the log.
 */
public class CrashUtils {
    private static final String TAG = "CrashUtils";

    public static void init(Context context) {
        Log.i(TAG, "init: " + context.getPackageName());
    }

    public static void captureException(Throwable throwable) {
        Log.e(TAG, "captureException", throwable);
    }

    public static void captureException(String message) {
        Log.e(TAG, "captureException: " + message);
    }
}
