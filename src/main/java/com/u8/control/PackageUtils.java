/*
 * Builds request bodies and device information. mapToString gives the sorted k=v form that signing
 * needs. buildExt collects device facts as JSON, including an oaid that stays empty until
 * initMiitHelper has run.
 */
package com.u8.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import oaid.OaidHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {
    private static String oaid = "";

    /**
     * "k=v&k=v" in key order, so that a sign taken over it is the same on both sides.
     */
    public static String mapToString(HashMap<String, ?> map) {
        StringBuilder builder = new StringBuilder();
        // Values are written with their toString, unencoded; an empty map yields an empty string.
        // For {b=2, a=1} the result is "a=1&b=2".
        for (Map.Entry<String, ?> entry : new TreeMap<>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * The device facts sent with each request, as JSON text.
     */
    public static String buildExt(Activity activity) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("deviceId", DeviceUtils.getAndroidId(activity));
            ext.put("oaid", oaid);
            ext.put("brand", DeviceUtils.getBrand());
            ext.put("model", DeviceUtils.getModel());
            ext.put("osVersion", DeviceUtils.getOSVersion());
            ext.put("network", DeviceUtils.getNetworkType(activity));
            ext.put("resolution", DeviceUtils.getResolution(activity));
        } catch (JSONException e) {
            // On a JSON error the facts put so far are still returned.
            Log.e("hz", "buildExt error: " + e);
        }
        return ext.toString();
    }

    public static void loadLibrary(Context context) {
        OaidHelper.loadLibrary(context);
    }

    public static void initMiitHelper(Activity activity) {
        oaid = OaidHelper.getOaid(activity);
    }
}
