/*
 * Single-method interface, so a lambda can implement it, that receives one YDAccountModel per
 * call.
 */
package com.bravitor.account.listener;

public interface YDAccountSwitchCallback {
    void callback(YDAccountModel loginModel);
}
