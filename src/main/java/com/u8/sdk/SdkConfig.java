/*
 * Loads channel, appId and server from a properties asset, then derives every action URL by
 * appending a path to the server. The fields stay null until initConfig runs. If the asset cannot
 * be read, the error is only logged, server is null, and each URL starts with the text "null".
 */
package com.u8.sdk;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Channel, app id and the account server's actions, read from assets/sdk.properties by initConfig.
 * The mode constants are the values of the server's sdkFlag.
 */
public class SdkConfig {
    public static final int SDK_CHANNEL = 1;
    public static final int SDK_BRAVITOR = 2;
    public static final int SDK_CHANNEL_BRAVITOR = 3;

    public static String CHANNEL;
    public static String APP_ID;
    public static String SERVER;

    public static String ACTIONG_SDK_SWITCH;
    public static String ACTIONG_DEVICE_ACTIVE;
    public static String ACTIONG_GETORDER;
    public static String ACTIONG_REPORTLOGIN;
    public static String ACTIONG_VERIFY;
    public static String ACTIONG_CREATE_ROLE;
    public static String ACTIONG_QUICK_REGISTER;
    public static String ACTIONG_LOGIN;
    public static String ACTIONG_REAL_NAME;
    public static String ACTIONG_PAY;

    public static void initConfig(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("sdk.properties")) {
            properties.load(in);
        } catch (Exception e) {
            Log.e("hz", "initConfig error: " + e);
        }
        CHANNEL = properties.getProperty("channel");
        APP_ID = properties.getProperty("appId");
        SERVER = properties.getProperty("server");
        ACTIONG_SDK_SWITCH = SERVER + "/sdk/switch";
        ACTIONG_DEVICE_ACTIVE = SERVER + "/device/active";
        ACTIONG_GETORDER = SERVER + "/order/create";
        ACTIONG_REPORTLOGIN = SERVER + "/user/channel/login";
        ACTIONG_VERIFY = SERVER + "/user/verify";
        ACTIONG_CREATE_ROLE = SERVER + "/role/report";
        ACTIONG_QUICK_REGISTER = SERVER + "/user/register";
        ACTIONG_LOGIN = SERVER + "/user/login";
        ACTIONG_REAL_NAME = SERVER + "/user/realname";
        ACTIONG_PAY = SERVER + "/pay/create";
    }
}
