package com.shunchen.rh.sdk.i;

import android.view.KeyEvent;

import com.shunchen.rh.sdk.b.ShunChenChPayBean;
import com.shunchen.rh.sdk.b.ShunChenLoginBean;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (BraviTorSDK).
 */
public interface IShunChenOverallCallInter {
    void onCallResult(int retType, String str);

    void onLoginCallResult(String loginInfo);

    void onLogout();

    void onSwitchoverAccount();

    void onSwitchoverAccount(String str);

    void onAffirmQuit();

    void onPayResult(ShunChenChPayBean result);

    void onCancelQuit();

    void onKeyDowns(int keyCode, KeyEvent event);

    void onTruthResult(ShunChenLoginBean bean);
}
