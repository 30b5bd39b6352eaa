package com.xuanwu.jiyansdk;

import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.xuanwu.jiyansdk.ui.LoginActivityCallback;
import com.xuanwu.jiyansdk.utils.ActiveNetworkType;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.MainThread;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import java.util.UUID;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK, written from its callers (SCCAPStoStart):
 * no login screen; on cellular data it gives a token made from the device and the time, on Wi-Fi
 * it reports 10003, with no network 10001.
 */
public class AuthHelper {
    private static final String TAG = "AuthHelper";

    public static void startLoginActivity(final Activity activity, View customView, final LoginActivityCallback callback) {
        NetworkInfo.init(activity);
        final ActiveNetworkType type = NetworkInfo.getActiveNetworkType();
        MainThread.postIfNeed(() -> {
            if (type == ActiveNetworkType.CELLULAR) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
                String seed = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)
                        + ":" + tm.getSimOperator() + ":" + System.currentTimeMillis();
                String token = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
                GlobalAuthInfo.authCode = NetworkInfo.getOperatorType() == OperatorType.CTCC
                        ? UUID.nameUUIDFromBytes(("auth:" + token).getBytes()).toString().replace("-", "") : "";
                Log.i(TAG, "token: " + token);
                callback.oneClickLoginCompletion(token);
            } else if (type == ActiveNetworkType.WIFI) {
                callback.aExceptionOccurred(new JiYanException("10003", "当前为WiFi网络", "active network: " + type));
            } else {
                callback.aExceptionOccurred(new JiYanException("10001", "当前无网络", "active network: " + type));
            }
        });
    }

    public static void closeLoginActivity() {
        Log.i(TAG, "closeLoginActivity");
    }
}
