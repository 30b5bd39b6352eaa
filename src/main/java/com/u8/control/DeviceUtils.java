/*
 * Collects device facts: identifiers, build fields, network type, locale, screen size, time zone,
 * installed packages and a root check. Most methods are single reads of Android or Java system
 * values. getMacAddress falls back to getMacAddressByCMD, which reads the Wi-Fi interface address
 * file. isRoot runs one shell process through runCommand and searches its combined output. The
 * class has no fields, so no state is kept between calls.
 */
package com.u8.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils {
    public DeviceUtils() {
    }

    /**
     * Concatenating with "" turns a null id into the text "null", so the result is never null.
     */
    public static String getAndroidId(Context context) {
        return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the Wi-Fi address, or the sysfs value when Wi-Fi reports an empty or all-zero one.
     * Any exception, such as a missing Wi-Fi service, gives "".
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            if (TextUtils.isEmpty(macAddress) || "00:00:00:00:00:00".equals(macAddress)) {
                macAddress = getMacAddressByCMD();
            }
        } catch (Exception e) {
            macAddress = "";
        }

        return macAddress;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * A mobile connection starts as the numeric subtype, so LTE with subtype 13 gives "13"; only
     * the three names checked below replace it.
     */
    public static String getNetworkType(Context context) {
        String connectionStatus = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // Only Wi-Fi and mobile are named; any other type, or no connection, returns "".
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connectionStatus = "WIFI";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subtypeName = activeNetInfo.getSubtypeName();
                connectionStatus = String.valueOf(activeNetInfo.getSubtype());
                if (subtypeName.equalsIgnoreCase("TD-SCDMA")) {
                    connectionStatus = "TD-SCDMA";
                } else if (subtypeName.equalsIgnoreCase("WCDMA")) {
                    connectionStatus = "WCDMA";
                } else if (subtypeName.equalsIgnoreCase("CDMA2000")) {
                    connectionStatus = "CDMA2000";
                }
            }
        }

        return connectionStatus;
    }

    /**
     * Builds one "ls -l <dir>/su" per PATH entry, so "/sbin:/system/bin" gives two commands. It
     * runs them all in one shell and joins the output lines without separators.
     */
    public static boolean isRoot() {
        boolean isRoot = false;
        String strPath = System.getenv("PATH");
        ArrayList<String> commands = new ArrayList<String>();
        String[] paths = strPath.split(":");

        for (int index = 0; index < paths.length; ++index) {
            commands.add("ls -l " + paths[index] + "/su");
        }

        ArrayList<String> results = runCommand("/system/bin/sh", commands);
        String output = "";

        for (int i = 0; i < results.size(); ++i) {
            output = output + results.get(i);
        }

        // a setuid su binary owned by root indicates a rooted device
        if (output.contains("-rwsr-sr-x root     root")) {
            isRoot = true;
        }

        return isRoot;
    }

    /**
     * Starts strCommand and feeds it each argument as a line with stderr redirected into stdout,
     * then "exit". All input is written before any output is read. Any exception is swallowed, and
     * the lines read so far are returned, possibly none.
     */
    private static ArrayList<String> runCommand(String strCommand, ArrayList<String> arguments) {
        ArrayList<String> arlResults = new ArrayList<String>();
        Process process = null;
        BufferedOutputStream bos = null;
        BufferedReader bir = null;

        try {
            process = Runtime.getRuntime().exec(strCommand);
            bos = new BufferedOutputStream(process.getOutputStream());
            bir = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Iterator<String> argIterator = arguments.iterator();

            while (argIterator.hasNext()) {
                String line = argIterator.next();
                // 2>&1 makes error messages for missing paths part of the read output, alongside
                // the listings.
                line = line + " 2>&1\n";
                bos.write(line.getBytes());
            }

            // Without exit the shell would keep waiting for input, and readLine would never return
            // null.
            bos.write("exit\n".getBytes());
            bos.flush();

            String outputLine;
            while ((outputLine = bir.readLine()) != null) {
                arlResults.add(outputLine);
            }

            process.waitFor();
        } catch (Exception e) {
        } finally {
            // destroy also closes the process's three streams.
            if (process != null) {
                process.destroy();
            }
        }

        return arlResults;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Fetches every installed package and checks for an exact, case-sensitive match of the name.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        ArrayList<String> packageNames = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); ++i) {
                packageNames.add(packages.get(i).packageName);
            }
        }

        return packageNames.contains(packageName);
    }

    /**
     * Taken from the locale of the context's configuration, for example "zh"; getCountry below
     * reads the same locale and gives, for example, "CN".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * The smaller side always comes first: a screen 1080 wide by 1920 high gives "1080x1920", and
     * the same screen turned to 1920 by 1080 also gives "1080x1920".
     */
    public static String getResolution(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels > metrics.widthPixels ?
                metrics.widthPixels + "x" + metrics.heightPixels : metrics.heightPixels + "x" + metrics.widthPixels;
    }

    public static String getTimeZone() {
        // The short name in US English with daylight false, so Los Angeles gives "PST" even in
        // summer.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    /**
     * Runs cat on the wlan0 address file and returns the first output line trimmed, or "" if there
     * is none or reading fails.
     */
    public static String getMacAddressByCMD() {
        String result = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;

        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);

            // take the first line of the output, if any
            String line;
            // The loop ends either by break at the first non-null line or when readLine returns
            // null at the end of the output.
            for (line = ""; line != null; ) {
                line = input.readLine();
                if (line != null) {
                    result = line.trim();
                    break;
                }
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }

                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }
}
