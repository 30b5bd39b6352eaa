/*
 * Wraps one private SharedPreferences file. initPreferenceUtils must run before any other method,
 * since all of them use the static field it sets. Writes go through apply(), so they reach disk
 * asynchronously, but later reads in the same process see them at once.
 */
package com.u8.control;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's one preference store.
 */
public class PreferenceUtils {
    private static SharedPreferences preferences;

    public static void initPreferenceUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("yd_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Puts value under subKey into the JSON object kept under key; its other entries stay.
     */
    public static void setPrefJsonNoWriteOver(String key, String subKey, JSONObject value) throws JSONException {
        // Reads, changes and rewrites the whole JSON text. An existing entry under subKey is
        // replaced.
        JSONObject object = new JSONObject(getPrefString(key, "{}"));
        object.put(subKey, value);
        setPrefString(key, object.toString());
    }
}
