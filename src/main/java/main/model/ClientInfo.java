/*
 * Builds a serializable snapshot of app, SDK and device details from an Activity, for callers that
 * read it back through getters only. The static factory is the only place fields are set: device
 * values come from DeviceUtils, the SDK name, version and user type from the SdkConfig singleton,
 * and the SDK channel from the YDAccount singleton. SdkConfig.loadConfig therefore has to run
 * before the factory, or those three fields stay null.
 */
package main.model;

import android.app.Activity;

import com.bravitor.account.YDAccount;

import java.io.Serializable;

import main.sdk.SdkConfig;
import main.utils.DeviceUtils;

public class ClientInfo implements Serializable {
    /**
     * Copied into every instance, so each snapshot records the native version this class was built
     * with.
     */
    private static final int NATIVE_VERSION = 8;

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = -1530248886719486933L;
    private String appName;

    private String appVersion;

    private String distinctId;

    private int nativeVersion;

    private String network;

    private String packageChannel;

    private String packageName;

    private String sdkChannel;

    private String sdkName;

    private String sdkVersion;

    private String userType;

    public static ClientInfo clientInfo(Activity context) {

        ClientInfo clientInfo = new ClientInfo();

        clientInfo.distinctId = "";
        clientInfo.nativeVersion = NATIVE_VERSION;
        clientInfo.sdkChannel = YDAccount.getInstance().getChannelInfo();
        // A fixed literal, unlike sdkChannel, which comes from the account singleton at call time.
        clientInfo.packageChannel = "fswr";
        clientInfo.appName = DeviceUtils.getAppName(context);
        clientInfo.packageName = DeviceUtils.getPackageName(context);
        clientInfo.appVersion = DeviceUtils.getAppVersionName(context);
        // These three reads return whatever the SdkConfig singleton holds right now, which is null
        // for any key that loadConfig never set.
        clientInfo.sdkName = SdkConfig.getInstance().getName();
        clientInfo.sdkVersion = SdkConfig.getInstance().getVersion();
        clientInfo.userType = SdkConfig.getInstance().getUserType();

        // The network type is captured once, so a later change of connection is not reflected in
        // an existing instance.
        clientInfo.network = DeviceUtils.getNetworkType(context).getName();

        return clientInfo;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getDistinctId() {
        return this.distinctId;
    }

    public int getNativeVersion() {
        return this.nativeVersion;
    }

    public String getNetwork() {
        return this.network;
    }

    public String getPackageChannel() {
        return this.packageChannel;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSdkChannel() {
        return this.sdkChannel;
    }

    public String getSdkName() {
        return this.sdkName;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getUserType() {
        return this.userType;
    }
}
