/*
 * Reads the package's version and label from PackageManager and classifies the active network. A
 * failed lookup is sent to CrashUtils and turned into a neutral value, 0 or an empty string, so
 * callers never see the checked exception.
 */
package main.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * App and network facts of the running package.
 */
public class DeviceUtils {

    public enum NetworkType {
        /**
         * getName gives the lower-case word for each kind; for example, WIFI gives wifi.
         */
        NONE("none"), WIFI("wifi"), MOBILE("mobile"), OTHER("other");

        private final String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 fetches the basic PackageInfo, which holds the version fields read below.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = packageInfo(context);
            // From API 28 on, the long code also carries versionCodeMajor in its upper 32 bits;
            // before that, only the int field exists.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CrashUtils.captureException(e);
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashUtils.captureException(e);
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives NONE before any type check.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.MOBILE;
        }
        // Any other connected type, such as Ethernet or Bluetooth, falls to OTHER.
        return NetworkType.OTHER;
    }
}
