package com.xuanwu.jiyansdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK: reads the active network and the SIM's
 * operator from the device, through the application context it was last given.
 */
public class NetworkInfo {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static ActiveNetworkType getActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ActiveNetworkType.UNKNOW;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return ActiveNetworkType.CELLULAR;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ActiveNetworkType.WIFI;
        }
        return ActiveNetworkType.UNKNOW;
    }

    public static OperatorType getOperatorType(Context ctx) {
        init(ctx);
        return getOperatorType();
    }

    public static OperatorType getOperatorType() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return OperatorType.NOSIM;
        }
        String mccMnc = String.valueOf(tm.getSimOperator());
        switch (mccMnc) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OperatorType.CMCC;
            case "46001":
            case "46006":
            case "46009":
                return OperatorType.CUCC;
            case "46003":
            case "46005":
            case "46011":
                return OperatorType.CTCC;
            default:
                return OperatorType.UNKNOW;
        }
    }
}
