/*
 * An Application subclass that stores itself in a static field and, after the parent's onCreate,
 * sets up PreferenceUtils, calls PackageUtils.loadLibrary and then runs SdkConfig.initConfig
 * before any activity starts.
 */
package com.bravitor.account;

import android.app.Application;

import com.shunchen.rh.sdk.a.ShunChenSApplication;
import com.u8.control.PackageUtils;
import com.u8.sdk.SdkConfig;
import com.u8.control.PreferenceUtils;

public class YDApplication extends ShunChenSApplication {

    public static Application ydApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        ydApplication = this;
        PreferenceUtils.initPreferenceUtils(this);
        PackageUtils.loadLibrary(this);
        SdkConfig.initConfig(this);
    }
}
