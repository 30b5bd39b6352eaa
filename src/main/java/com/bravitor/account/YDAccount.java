/*
 * Sends the game's login, logout, payment, exit, lifecycle and permission calls to one or both
 * back ends, BraviTorSDK and LoginSDKActivity/YdPay, according to an integer mode flag fetched
 * from the server. init stores the activity, app id, key and callback in static fields and posts
 * message 1 on a main-looper Handler. That message requests the flag, and a parsed reply posts
 * message 0, which initializes the back ends for that mode. isSwitch holds 0 until the reply is
 * parsed, and most other methods act only when it equals one of the three SdkConfig mode
 * constants. Results reach the game through the static YDCallBack, so init has to run before any
 * other call.
 */
package com.bravitor.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.u8.control.ControlModel;
import com.u8.control.PackageUtils;
import com.u8.control.RequestCallback;
import com.u8.control.SignUtils;
import com.u8.sdk.SdkConfig;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.u8.control.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for the game: a server flag decides whether calls go to BraviTorSDK, to
 * LoginSDKActivity/YdPay, or to both, and every method below branches on it.
 */
public class YDAccount {

    /**
     * Created by getInstance on its first call, with no locking.
     */
    private static YDAccount instance;
    /**
     * These four statics are set by init and read from the handler, the dialog and the anonymous
     * SDK callbacks; they stay null until init runs.
     */
    public static Activity ydActivity;
    public static YDCallBack mYDCallBack;
    public static String ydAppId;
    public static String ydOpenKey;
    /**
     * Set only by onRequestPermissionsResult, so that its two paths call YdPay.initChannel at most
     * once between them; initMySDK neither reads nor sets it.
     */
    public static boolean isGetPre = false;
    /**
     * Created in init on the main looper: message 1 fetches the mode flag and message 0
     * initializes the back ends for it.
     */
    Handler mhandle;
    /**
     * Cached in init for the permission checks in initMySDK.
     */
    public String packageName;
    public PackageManager packageManager;
    /**
     * The uid from the last successful LoginSDKActivity login, passed to YdPay.createRole in
     * submitExtraData; null before any such login.
     */
    public String curYdUserId;
    /**
     * Mode flag from the server's sdkFlag, compared with SdkConfig.SDK_CHANNEL, SDK_BRAVITOR and
     * SDK_CHANNEL_BRAVITOR.
     */
    private int isSwitch = 0;

    /**
     * Private, so that instances come only from getInstance.
     */
    private YDAccount() {

    }

    public static YDAccount getInstance() {
        if (instance == null) {
            instance = new YDAccount();
        }
        return instance;
    }

    /**
     * Returns false in both channel modes; binding happens only in SDK_BRAVITOR mode.
     */
    public boolean bindGameUserId(String gameUserId) {
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            return false;
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            return LoginSDKActivity.bindGameUserId(gameUserId);
        }
        return false;
    }

    /**
     * Does nothing until init has set the activity.
     */
    public void exit() {
        if (YDAccount.ydActivity != null) {
            exitChannelSdk();
        }
    }

    /**
     * Both channel modes hand exit to BraviTorSDK; SDK_BRAVITOR asks the user first through a
     * dialog.
     */
    public void exitChannelSdk() {
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            BraviTorSDK.getInstance().exit();
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            exitDialog();
        }
    }

    /**
     * Builds the dialog on ydActivity. Confirming finishes the activity and then kills the
     * process, and the negative button only closes the dialog.
     */
    public void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(YDAccount.ydActivity);
        builder.setTitle("是否退出游戏");
        builder.setMessage("大佬再玩一会吧 ~~~");
        builder.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //点击【确定】，退出程序
                YDAccount.ydActivity.finish();
                // Ends the whole process right after finish, so nothing in the game runs after
                // this line.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        builder.setNegativeButton("再玩一会", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    public String getChannelInfo() {
        return SdkConfig.CHANNEL;
    }

    /**
     * getSign takes appId, the raw "{}", the raw ext and the open key, while the values put into
     * the map are the URL-encoded forms, so the server has to decode them before it checks the
     * sign.
     */
    public void getSdkSwitchParam() {
        final String ext = PackageUtils.buildExt(ydActivity);

        HashMap<String, String> param = new HashMap<>();
        try {
            param.put("appID", ydAppId);
            param.put("json", URLEncoder.encode("{}", "UTF-8"));
            param.put("ext", URLEncoder.encode(ext, "UTF-8"));
            param.put("sign", URLEncoder.encode(SignUtils.getSign(ydAppId, "{}", ext, ydOpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // On success, initialization is not done here; it is posted to the main-looper handler as
        // message 0.
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_SDK_SWITCH, PackageUtils.mapToString(param), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                Log.e("hz", "SWITCH:" + content);
                try {
                    JSONObject object = new JSONObject(content);
                    // A reply without sdkFlag throws here, so isSwitch keeps its value and message
                    // 0 is never sent, which leaves no SDK initialized; a toast tells the user, as
                    // onFail does.
                    isSwitch = object.getInt("sdkFlag");
                    mhandle.sendEmptyMessage(0);
                } catch (JSONException e) {
                    Toast.makeText(ydActivity, "初始化失败:" + content, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFail(String content) {
                Toast.makeText(ydActivity, "初始化失败:" + content, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Only SDK_BRAVITOR mode starts authentication, and it uses ydActivity rather than the
     * mActivity argument. Of the callbacks, only onResult is passed on, as onAuthenticationInfo.
     */
    public void goRealName(Activity mActivity) {
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {

        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            LoginSDKActivity.realNameAuthentication(YDAccount.ydActivity, new YDAccountCallback() {
                @Override
                public void onSuccess(int code, YDAccountModel accountModel) {

                }

                @Override
                public void onError(int code, int errorCode, String message) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(String info) {
                    YDAccount.mYDCallBack.onAuthenticationInfo(info);
                }
            });
        }
    }

    /**
     * Must be the first call. It fills the static fields that every other method reads and then
     * posts message 1, so the flag request starts from the main looper.
     */
    public void init(Activity activity, String appId, String appKey, YDCallBack callback) {
        mYDCallBack = callback;
        ydActivity = activity;
        ydAppId = appId;
        ydOpenKey = appKey;
        packageManager = ydActivity.getPackageManager();
        packageName = ydActivity.getPackageName();
        mhandle = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // SDK_CHANNEL initializes only BraviTorSDK, SDK_BRAVITOR only YdPay through
                    // initMySDK plus a switch-user hook, and SDK_CHANNEL_BRAVITOR does both. Any
                    // other flag value initializes nothing.
                    case 0:
                        if (isSwitch == SdkConfig.SDK_CHANNEL) {
                            BraviTorSDK.getInstance().initSDK(YDAccount.ydActivity, YDAccount.mYDCallBack);
                        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
                            initMySDK();
                            // A user switch inside LoginSDKActivity reaches the game as
                            // onSwitchAccount; the model is not passed on.
                            LoginSDKActivity.registerSwitchUserCallback(new YDAccountSwitchCallback() {
                                @Override
                                public void callback(YDAccountModel loginModel) {
                                    YDAccount.mYDCallBack.onSwitchAccount();
                                }
                            });
                        } else if (isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
                            BraviTorSDK.getInstance().initSDK(YDAccount.ydActivity, YDAccount.mYDCallBack);
                            initMySDK();
                            LoginSDKActivity.registerSwitchUserCallback(new YDAccountSwitchCallback() {
                                @Override
                                public void callback(YDAccountModel loginModel) {
                                    YDAccount.mYDCallBack.onSwitchAccount();
                                }
                            });
                        }
                        break;
                    case 1:
                        getSdkSwitchParam();
                        break;
                }
            }
        };
        // Starts the chain: message 1, then getSdkSwitchParam, then the server reply, then message
        // 0.
        mhandle.sendEmptyMessage(1);
    }

    /**
     * Only logs the id; initReYun and initTouTiaoData below do the same with their arguments.
     */
    public void initDataEye(Activity activity, String dataEyeId) {
        Log.e("hz", "dataEyeId = " + dataEyeId);
    }

    public void initMySDK() {
        // If phone-state access is missing and the device was never marked active, initialization
        // waits for request 204 in onRequestPermissionsResult. Otherwise it runs now.
        if (PackageManager.PERMISSION_DENIED == packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName)) {
            PreferenceUtils.initPreferenceUtils(ydActivity);
            if (!PreferenceUtils.getPrefBoolean("is_device_active", false)) {
                // Asks for phone-state and storage together under request code 204;
                // onRequestPermissionsResult finishes initialization when that code comes back.
                ActivityCompat.requestPermissions(ydActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 204);
                Log.e("hz", "npp:");
            } else {
                YdPay.getInstance().initChannel(YDAccount.ydActivity, YDAccount.ydAppId, YDAccount.ydOpenKey);
                mYDCallBack.onInitResult("init success");
                Log.e("hz", "nopp:init");
            }
        } else {
            YdPay.getInstance().initChannel(YDAccount.ydActivity, YDAccount.ydAppId, YDAccount.ydOpenKey);
            mYDCallBack.onInitResult("init success");
            Log.e("hz", "hpp:");
            // With phone-state already granted, storage is still requested, under code 205. That
            // result does not repeat initChannel, because its permission list has no phone-state
            // entry.
            if (PackageManager.PERMISSION_DENIED == packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName)) {
                Log.e("hz", "hpp:WRITE_EXTERNAL_STORAGE");
                ActivityCompat.requestPermissions(ydActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 205);
            }
        }

    }

    public void initReYun(Activity activity, String reYunAppKey) {
        Log.e("hz", "reYunAppKey: " + reYunAppKey);
    }

    public void initTouTiaoData(Activity activity, int touTiaoId) {
        Log.e("hz", "touTiaoId = " + touTiaoId);
    }

    /**
     * Channel modes hand off to BraviTorSDK. SDK_BRAVITOR reports each outcome as a JSON string
     * through onLoginResult: success carries uid, key, birthday, authState, openId "yd" and token,
     * an error carries code and msg, and a cancel uses code 100 with "cancel login".
     */
    public void login(Activity activity) {
        Log.e("hz", "login:");
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            BraviTorSDK.getInstance().login();
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            LoginSDKActivity.login(activity, ydAppId, ydOpenKey, new YDAccountCallback() {
                @Override
                public void onSuccess(int code, YDAccountModel accountModel) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", accountModel.uid);
                        object.put("key", accountModel.accountName);
                        object.put("birthday", accountModel.birthday);
                        object.put("authState", accountModel.authState);
                        object.put("openId", "yd");
                        object.put("token", accountModel.getToken());
                        // Kept for the createRole call in submitExtraData.
                        curYdUserId = accountModel.uid;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YDAccount.mYDCallBack.onLoginResult(object.toString());
                }

                @Override
                public void onError(int code, int errorCode, String message) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", errorCode);
                        object.put("msg", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YDAccount.mYDCallBack.onLoginResult(object.toString());
                }

                @Override
                public void onCancel() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", 100);
                        object.put("msg", "cancel login");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YDAccount.mYDCallBack.onLoginResult(object.toString());
                }

                @Override
                public void onResult(String info) {
                    YDAccount.mYDCallBack.onAuthenticationInfo(info);
                }
            });
        }
    }

    /**
     * onSwitchAccount fires after the logout in every case, even when the flag matches no mode.
     */
    public void logout(Activity activity) {
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            BraviTorSDK.getInstance().loginout();
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            LoginSDKActivity.logout(activity);
        }
        mYDCallBack.onSwitchAccount();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            BraviTorSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            LoginSDKActivity.gameActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only SDK_CHANNEL mode forwards onDestroy, onNewIntent, onRestart, onStart and onStop;
     * combined mode passes on only pause, resume, activity results and permission results.
     */
    public void onDestroy() {
        if (isSwitch == SdkConfig.SDK_CHANNEL) {
            BraviTorSDK.getInstance().onDestroy();
        }
    }

    public void onNewIntent(Intent mIntent) {
        if (isSwitch == SdkConfig.SDK_CHANNEL) {
            BraviTorSDK.getInstance().onNewIntent(mIntent);
        }
    }

    public void onPause(Activity activity) {
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            BraviTorSDK.getInstance().onPause();
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            LoginSDKActivity.pause(activity);
        }
    }

    /**
     * In SDK_BRAVITOR mode, request 204 reports init success whenever it returns, without reading
     * grantResults. initChannel runs here or in the loop below, guarded by isGetPre so that it
     * runs once.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("hz", "grantResults = " + grantResults);
        Log.e("hz", "requestCode = " + requestCode);
        Log.e("hz", "permissions = " + permissions);
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            BraviTorSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            if (requestCode == 204) {
                if (!isGetPre) {
                    isGetPre = true;
                    YdPay.getInstance().initChannel(YDAccount.ydActivity, YDAccount.ydAppId, YDAccount.ydOpenKey);
                }
                if (mYDCallBack != null) {
                    mYDCallBack.onInitResult("init success");
                }
            }
            // Any result whose list names phone-state also triggers initChannel if it has not run
            // yet, whatever the request code or grant status.
            for (int i = 0; i < permissions.length; i++) {
                Log.e("hz", permissions[i]);
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (!isGetPre) {
                        isGetPre = true;
                        Log.e("hz", "permissions :" + isGetPre);
                        YdPay.getInstance().initChannel(YDAccount.ydActivity, YDAccount.ydAppId, YDAccount.ydOpenKey);
                    }
                }
            }
        }
    }

    public void onRestart() {
        if (isSwitch == SdkConfig.SDK_CHANNEL) {
            BraviTorSDK.getInstance().onRestart();
        }
    }

    public void onResume(Activity activity) {
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            BraviTorSDK.getInstance().onResume();
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            LoginSDKActivity.resume(activity);
        }
    }

    public void onStart() {
        if (isSwitch == SdkConfig.SDK_CHANNEL) {
            BraviTorSDK.getInstance().onStart();
        }
    }

    public void onStop() {
        if (isSwitch == SdkConfig.SDK_CHANNEL) {
            BraviTorSDK.getInstance().onStop();
        }
    }

    /**
     * Combined mode pays through YdPay, not BraviTorSDK, unlike login and logout. payTitle
     * reaches only YdPay.
     */
    public void pay(Context context, String orderId, String orderName, String userId, String productNo, int price, String extras, String payTitle) {
        if (isSwitch == SdkConfig.SDK_CHANNEL) {
            BraviTorSDK.getInstance().pay(orderId, orderName, userId, productNo, price, extras);
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            // YdPay's status code is dropped; only info reaches onPayResult.
            YdPay.getInstance().pay(context, orderId, orderName, userId, productNo, price, extras, payTitle, new OnYdPayListener() {
                @Override
                public void onPayResult(int status, final String info) {
                    YDAccount.mYDCallBack.onPayResult(info);
                }
            });
        }

    }

    /**
     * Channel modes send the data to BraviTorSDK twice, as a role-creation event and as user info.
     * SDK_BRAVITOR saves it under "role_info" in preferences and sends it to YdPay with the uid of
     * the last login, which is null if no login has succeeded.
     */
    public void submitExtraData(String jsonFormatData) {
        Log.e("hz", "submit userInfo success :" + jsonFormatData);
        if (isSwitch == SdkConfig.SDK_CHANNEL || isSwitch == SdkConfig.SDK_CHANNEL_BRAVITOR) {
            BraviTorSDK.getInstance().onEventCreateRole(jsonFormatData);
            BraviTorSDK.getInstance().submitUserInfor(jsonFormatData);
        } else if (isSwitch == SdkConfig.SDK_BRAVITOR) {
            PreferenceUtils.setPrefString("role_info", jsonFormatData);
            YdPay.getInstance().createRole(curYdUserId, jsonFormatData);

        }
    }
}
