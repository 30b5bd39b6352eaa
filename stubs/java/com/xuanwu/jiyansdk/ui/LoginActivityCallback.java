package com.xuanwu.jiyansdk.ui;

import com.xuanwu.jiyansdk.utils.JiYanException;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK, written from its callers (SCCAPStoStart).
 */
public interface LoginActivityCallback {
    void oneClickLoginCompletion(String token);

    void clickedSwitchAccountButton();

    void clickedCloseButton();

    void aExceptionOccurred(JiYanException exp);
}
