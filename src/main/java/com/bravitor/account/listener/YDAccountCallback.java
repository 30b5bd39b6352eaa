/*
 * Callbacks for a successful login, an error with two codes and a message, a cancel, and a raw
 * result string.
 */
package com.bravitor.account.listener;

public interface YDAccountCallback {
    void onSuccess(int code, YDAccountModel accountModel);

    void onError(int code, int errorCode, String message);

    void onCancel();

    void onResult(String info);
}
