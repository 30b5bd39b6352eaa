package com.shunchen.rh.sdk.p;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.shunchen.rh.sdk.b.ShunChenLoginBean;
import com.shunchen.rh.sdk.b.ShunChenUserExtraBean;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (BraviTorSDK): login
 * gives a channel user made from the device's ANDROID_ID; exit asks with a plain dialog.
 */
public class ShunChenVUser {
    private static ShunChenVUser instance;

    private ShunChenUserExtraBean extraData;

    public static ShunChenVUser getInstance() {
        if (instance == null) {
            instance = new ShunChenVUser();
        }
        return instance;
    }

    public ShunChenUserExtraBean getExtraData() {
        return extraData;
    }

    public void login() {
        Activity activity = ShunChenVSDK.getInstance().getActivity();
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Integer.toHexString(Build.FINGERPRINT.hashCode());
        }
        final ShunChenLoginBean bean = new ShunChenLoginBean();
        bean.setSuc(true);
        bean.setSuid("sc_" + deviceId);
        bean.setUsername("玩家" + deviceId.substring(Math.max(0, deviceId.length() - 6)));
        ShunChenVSDK.getInstance().runOnMainThread(() -> ShunChenVSDK.getInstance().getOverallCall().onTruthResult(bean));
    }

    public void switchLogin() {
        ShunChenVSDK.getInstance().runOnMainThread(() -> ShunChenVSDK.getInstance().getOverallCall().onLogout());
    }

    public void exit() {
        new AlertDialog.Builder(ShunChenVSDK.getInstance().getActivity())
                .setMessage("退出游戏？")
                .setPositiveButton("确定", (dialog, which) -> ShunChenVSDK.getInstance().getOverallCall().onAffirmQuit())
                .setNegativeButton("取消", (dialog, which) -> ShunChenVSDK.getInstance().getOverallCall().onCancelQuit())
                .show();
    }

    public void submitExtraData(ShunChenUserExtraBean extraData) {
        this.extraData = extraData;
    }
}
