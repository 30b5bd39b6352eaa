/*
 * Callbacks for init, login, authentication and pay results passed as strings, plus logout and
 * account-switch notices that take no arguments.
 */
package com.bravitor.account;

public interface YDCallBack {
    void onAuthenticationInfo(String str);

    void onInitResult(String str);

    void onLoginResult(String str);

    void onLogout();

    void onPayResult(String str);

    void onSwitchAccount();
}
