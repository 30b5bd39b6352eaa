/*
 * Delivers a request thread's results on the main thread by binding to the main looper. Subclasses
 * implement the three hooks. Message codes other than those listed are ignored.
 */
package com.u8.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the request thread's messages on the main looper: 1 start, 2 success with the bundle's
 * "response", 3 failure with its "errorCode".
 */
public abstract class ResponseHandler extends Handler {

    public ResponseHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                onStart();
                break;
            case 2:
                onSuccess(msg.getData().getString("response"));
                break;
            case 3:
                // Bundle.getInt returns 0 when errorCode is absent, so a failure without a code
                // arrives as 0.
                onFail(msg.getData().getInt("errorCode"));
                break;
        }
    }

    public abstract void onStart();

    public abstract void onSuccess(String result);

    public abstract void onFail(int errorCode);
}
