/*
 * One callback that delivers a payment's status code and the accompanying text.
 */
package com.bravitor.account.listener;

public interface OnYdPayListener {
    void onPayResult(int status, String info);
}
