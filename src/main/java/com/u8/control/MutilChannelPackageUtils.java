/*
 * Reads the channel from the manifest meta-data once and caches it in a static field.
 */
package com.u8.control;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bravitor.account.YDApplication;

/**
 * The channel written in the manifest's meta-data "CHANNEL".
 */
public class MutilChannelPackageUtils {
    private static String channel;

    public static String getChannelFromMeta(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the key is absent, String.valueOf gives the text "null", which is then cached
            // like any value. A failure such as missing metaData leaves the cache unchanged.
            channel = String.valueOf(info.metaData.get("CHANNEL"));
        } catch (Exception e) {
            Log.e("hz", "getChannelFromMeta error: " + e);
        }
        return channel;
    }

    public static String getChannelFromMeta() {
        // Only a null cache triggers a read, using the application instance from YDApplication.
        return channel != null ? channel : getChannelFromMeta(YDApplication.ydApplication);
    }
}
