/*
 * Tests for a connected network, fetches the update list with a blocking HTTP GET and shows an
 * update dialog built from an AppConfig entry. getUpdateInfo can block for the length of both
 * timeouts and must run off the main thread, where Android refuses network calls; the dialog
 * methods need the UI thread.
 */
package main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.u8.control.GetResource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import main.model.AppConfig;

/**
 * Update check: network test, the GET for the update list and the update dialog.
 */
public class UpdateUtils {
    /**
     * In milliseconds; used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GETs url with the query parameter version; returns the body, or null on any failure.
     */
    public static String getUpdateInfo(String url, String versionName) {
        HttpURLConnection connection = null;
        try {
            // The separator follows any existing query: a URL without ? gets ?version=1.2
            // appended, and one ending in ?a=1 gets &version=1.2. A null version becomes the text
            // null.
            String query = (url.contains("?") ? "&" : "?") + "version=" + URLEncoder.encode(String.valueOf(versionName), "UTF-8");
            connection = (HttpURLConnection) new URL(url + query).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any final status other than 200 is reported and gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                CrashUtils.captureException("getUpdateInfo: http " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return StringUtils.readString(in);
            }
        } catch (Exception e) {
            CrashUtils.captureException(e);
            return null;
        } finally {
            // Disconnect runs on every path: after a success, an error status or an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void settingNetwork(Activity activity, int requestCode) {
        // The outcome arrives in the activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), requestCode);
    }

    public static AlertDialog showUpdateDialog(Activity activity, AppConfig config) {
        // The dialog is uncancelable and has one button, which opens the config's url and also
        // closes the dialog. It is returned so the caller can dismiss it.
        return new AlertDialog.Builder(activity)
                .setTitle(GetResource.getResourceString(activity, "update_title"))
                .setMessage(config.getContent())
                .setCancelable(false)
                .setPositiveButton(GetResource.getResourceString(activity, "update_confirm"),
                        (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getUrl()))))
                .show();
    }
}
