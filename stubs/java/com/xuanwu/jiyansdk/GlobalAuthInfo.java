package com.xuanwu.jiyansdk;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK: the CTCC auth code of the last token.
 */
public class GlobalAuthInfo {
    static String authCode = "";

    public static String getAuthCode() {
        return authCode;
    }
}
