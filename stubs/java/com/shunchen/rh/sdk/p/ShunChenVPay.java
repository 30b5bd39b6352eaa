package com.shunchen.rh.sdk.p;

import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.shunchen.rh.sdk.b.ShunChenPayParamsBean;
import com.shunchen.rh.sdk.i.IShunChenPayStateByGone;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (BraviTorSDK): an order
 * stays unpaid unless setPaid(true) was called.
 */
public class ShunChenVPay {
    private static ShunChenVPay instance;
    private static boolean paid = false;

    public static ShunChenVPay getInstance() {
        if (instance == null) {
            instance = new ShunChenVPay();
        }
        return instance;
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    public void pay(final ShunChenPayParamsBean order) {
        final boolean result = paid;
        ShunChenVSDK.getInstance().runOnMainThread(() -> {
            IShunChenPayStateByGone goPay = ShunChenVSDK.getInstance().getGoPay();
            if (result) {
                goPay.getPayResultBySuc(order);
            } else {
                goPay.getPayResultByFailed(order);
            }
        });
    }
}
