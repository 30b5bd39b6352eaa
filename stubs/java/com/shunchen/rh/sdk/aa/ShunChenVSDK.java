package com.shunchen.rh.sdk.aa;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.shunchen.rh.sdk.i.IShunChenOverallCallInter;
import com.shunchen.rh.sdk.i.IShunChenPayStateByGone;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (BraviTorSDK): init
 * reports result type 1 on the main looper; the lifecycle calls have nothing to do.
 */
public class ShunChenVSDK {
    private static ShunChenVSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IShunChenOverallCallInter overallCall;
    private IShunChenPayStateByGone goPay;
    private Activity activity;

    public static ShunChenVSDK getInstance() {
        if (instance == null) {
            instance = new ShunChenVSDK();
        }
        return instance;
    }

    public void setOverallCall(IShunChenOverallCallInter overallCall) {
        this.overallCall = overallCall;
    }

    public IShunChenOverallCallInter getOverallCall() {
        return overallCall;
    }

    public void setGoPay(IShunChenPayStateByGone goPay) {
        this.goPay = goPay;
    }

    public IShunChenPayStateByGone getGoPay() {
        return goPay;
    }

    public Activity getActivity() {
        return activity;
    }

    public void init(Activity activity) {
        this.activity = activity;
        final String text = "init " + activity.getPackageName();
        Log.i("ShunChenVSDK", text);
        runOnMainThread(() -> overallCall.onCallResult(1, text));
    }

    public void onCreate() {
    }

    public void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
