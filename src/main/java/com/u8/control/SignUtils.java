/*
 * The key is appended with no separator.
 */
package com.u8.control;

import com.bravitor.account.util.security.MD5Utils;

/**
 * Request signs: MD5 hex of the signed text followed by the app's key; the 16 form is its middle
 * 16 characters.
 */
public class SignUtils {

    public static String getSign(String appId, String json, String ext, String key) {
        return MD5Utils.md5(appId + json + ext + key);
    }

    public static String getSign16(String params, String key) {
        // An MD5 hex string is always 32 characters, so substring(8, 24) always fits.
        return MD5Utils.md5(params + key).substring(8, 24);
    }
}
