/*
 * One callback taking a token, an operator and an access code as strings.
 */
package com.velvaro.sys.sdk.aps.iw;

public interface SCCCompleInterface {
    void onOK(String token, String operator, String accessCode);
}
