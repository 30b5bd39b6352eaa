package com.xuanwu.jiyansdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK: runs now on the main thread, else posts to it.
 */
public class MainThread {
    public interface MainThreadCallback {
        void handler();
    }

    public static void postIfNeed(final MainThreadCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.handler();
        } else {
            new Handler(Looper.getMainLooper()).post(callback::handler);
        }
    }
}
