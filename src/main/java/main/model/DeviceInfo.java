/*
 * Fills every field once, in the static deviceInfo factory. Each value comes from a call on the
 * DeviceUtils imported here, which is not main.utils.DeviceUtils. Lombok's @Getter gives read
 * access, and the type is Serializable, so a snapshot can be passed on whole.
 */
package main.model;

import android.app.Activity;

import com.u8.control.DeviceUtils;

import java.io.Serializable;

import lombok.Getter;

/**
 * Snapshot of the device. Fields are only set by deviceInfo(), since there are no setters.
 */
@Getter
public class DeviceInfo implements Serializable {
    /**
     * Keeping this number unchanged keeps serialized snapshots readable for as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 4377062195640181367L;
    private String androidId;
    private String brand;
    private String model;
    private String manufacturer;
    private String osVersion;
    private String network;
    private String resolution;
    private String language;
    private String country;
    private String timeZone;

    public static DeviceInfo deviceInfo(Activity context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.androidId = DeviceUtils.getAndroidId(context);
        deviceInfo.brand = DeviceUtils.getBrand();
        deviceInfo.model = DeviceUtils.getModel();
        deviceInfo.manufacturer = DeviceUtils.getManufacturer();
        deviceInfo.osVersion = DeviceUtils.getOSVersion();
        deviceInfo.network = DeviceUtils.getNetworkType(context);
        deviceInfo.resolution = DeviceUtils.getResolution(context);
        deviceInfo.language = DeviceUtils.getLanguage(context);
        deviceInfo.country = DeviceUtils.getCountry(context);
        deviceInfo.timeZone = DeviceUtils.getTimeZone();
        return deviceInfo;
    }
}
