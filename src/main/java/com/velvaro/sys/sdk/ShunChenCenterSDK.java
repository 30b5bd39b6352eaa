/*
 * Returns the channel that SdkConfig.initConfig read, which is null until it has run.
 */
package com.velvaro.sys.sdk;

import com.u8.sdk.SdkConfig;

public class ShunChenCenterSDK {
    public static String getChannelId() {
        return SdkConfig.CHANNEL;
    }
}
