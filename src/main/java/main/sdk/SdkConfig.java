/*
 * Holds the SDK identity, credentials and signing settings in one shared instance, filled from
 * sdk.properties in the app assets. loadConfig must run before anything reads through getInstance,
 * such as ClientInfo, because each field stays null until it has been set.
 */
package main.sdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import main.utils.CrashUtils;

/**
 * SDK的配置类
 */
@Data
public class SdkConfig {

    /**
     * Kept out of the Lombok accessors, so getInstance is the only way to reach the singleton.
     */
    @Getter(AccessLevel.NONE)
    private static final SdkConfig INSTANCE = new SdkConfig();
    /**
     * SDK的名称
     */
    private String name;
    /**
     * SDK的版本号
     */
    private String version;
    /**
     * SDK用户的类型
     */
    private String userType;

    /**
     * SDK申请的应用Id
     */
    private String appId;
    /**
     * SDK申请的应用密钥
     */
    private String appSecret;
    /**
     * 申请应用的开放密钥
     */
    private String openKey;

    private String packageName;

    private String productNo;
    /**
     * 请求签名的类型
     */
    private String signType;


    private String buglyAppId;

    public static SdkConfig getInstance() {
        return SdkConfig.INSTANCE;
    }

    /**
     * Each key missing from the file yields null from getProperty, which overwrites that field
     * with null.
     */
    public static void loadConfig(Context context) {

        Properties properties = new Properties();
        AssetManager assetManager = context.getAssets();

        // The try-with-resources block closes the asset stream even if parsing fails.
        try (InputStream in = assetManager.open("sdk.properties")) {
            // The whole file is parsed before any setter runs, so a failure here leaves every
            // field as it was rather than half updated.
            properties.load(in);
            SdkConfig sdkConfig = SdkConfig.getInstance();
            sdkConfig.setName(properties.getProperty("name"));
            sdkConfig.setVersion(properties.getProperty("version"));
            sdkConfig.setUserType(properties.getProperty("userType"));
            sdkConfig.setAppId(properties.getProperty("appId"));
            sdkConfig.setAppSecret(properties.getProperty("appSecret"));
            sdkConfig.setPackageName(properties.getProperty("packageName"));
            sdkConfig.setOpenKey(properties.getProperty("openKey"));
            sdkConfig.setProductNo(properties.getProperty("productNo"));
            sdkConfig.setSignType(properties.getProperty("signType"));
            sdkConfig.setBuglyAppId(properties.getProperty("buglyAppId"));
        } catch (IOException ex) {
            // Errors are reported rather than thrown, so callers cannot tell a failed load from a
            // file that lacks the keys.
            CrashUtils.captureException(ex);
        }
    }
}
