/*
 * One callback that delivers an int code together with a message string.
 */
package com.bravitor.account;

public interface OnResultListener {
    void onResult(int code, String message);
}
