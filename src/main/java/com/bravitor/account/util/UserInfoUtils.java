/*
 * Writes the accounts' JSON text to a named file in a userinfo folder under the app's external
 * files directory.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the accounts' JSON in a file under the app's external files folder.
 */
public class UserInfoUtils {

    public static String getUserInfoPath(Context context) {
        return new File(context.getExternalFilesDir(null), "userinfo").getAbsolutePath();
    }

    public static void writeTxtToFile(String content, String path, String fileName) {
        File dir = new File(path);
        // The folder is created on demand, and mkdirs' result is not checked. Any write failure is
        // only logged.
        dir.mkdirs();
        // FileOutputStream without append truncates, so each call replaces the file's whole
        // content.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("hz", "writeTxtToFile error: " + e);
        }
    }
}
