/*
 * Reads the fields below with optString, so any key missing from the content becomes an empty
 * string rather than null.
 */
package com.bravitor.account.listener;

import org.json.JSONObject;

/**
 * An account of the own SDK, read from the server's login or registration content.
 */
public class YDAccountModel {
    public String uid;
    public String accountName;
    public String birthday;
    public String authState;
    /**
     * Unlike the other fields, the token is final and can only be read through getToken.
     */
    private final String token;

    public YDAccountModel(JSONObject json) {
        uid = json.optString("uid");
        accountName = json.optString("userName");
        birthday = json.optString("birthday");
        authState = json.optString("authState");
        token = json.optString("token");
    }

    public String getToken() {
        return token;
    }
}
