/*
 * Holds the account flow as static state shared between a static API and one login screen. login
 * stores the app id, key and callback, then starts this activity for a result. The screen signs
 * and sends either an account login or a quick registration. On success it saves the account,
 * updates curAccount and returns the server's content. The host must pass its onActivityResult to
 * gameActivityResult, which turns that result into the callback. The real-name check is a separate
 * dialog that reuses the stored appId, appKey and curAccount.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.security.MD5Utils;
import com.u8.control.ControlModel;
import com.u8.control.GetResource;
import com.u8.control.PreferenceUtils;
import com.u8.control.RequestCallback;
import com.u8.sdk.SdkConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The own account SDK: a login screen started for a result (account login or quick registration),
 * the current account, and the real-name check. The result Intent carries the server's content
 * under "account" (RESULT_OK); a refusal is shown as a toast and the screen stays open.
 */
public class LoginSDKActivity extends Activity {
    /**
     * Used both to start the screen and to filter results in gameActivityResult, and also passed
     * as the code to onSuccess.
     */
    public static final int REQUEST_CODE_LOGIN = 2001;

    /**
     * These statics are set by login, registerSwitchUserCallback and the screen itself, and
     * outlive any one activity, so the request methods depend on login having run first.
     */
    private static String appId;
    private static String appKey;
    private static YDAccountCallback loginCallback;
    private static YDAccountSwitchCallback switchCallback;
    private static YDAccountModel curAccount;
    private static String gameUserId;

    private EditText accountEdit;
    private EditText passwordEdit;

    public static void login(Activity activity, String appId, String appKey, YDAccountCallback callback) {
        LoginSDKActivity.appId = appId;
        LoginSDKActivity.appKey = appKey;
        loginCallback = callback;
        activity.startActivityForResult(new Intent(activity, LoginSDKActivity.class), REQUEST_CODE_LOGIN);
    }

    public static void gameActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving before login has stored a callback,
        // is ignored.
        if (requestCode != REQUEST_CODE_LOGIN || loginCallback == null) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            try {
                // If the returned content is not valid JSON, the exception is only printed, so
                // neither onSuccess nor onCancel is called.
                loginCallback.onSuccess(REQUEST_CODE_LOGIN, new YDAccountModel(new JSONObject(data.getStringExtra("account"))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any result other than RESULT_OK with data, such as pressing back, counts as a
            // cancel.
            loginCallback.onCancel();
        }
    }

    public static void registerSwitchUserCallback(YDAccountSwitchCallback callback) {
        switchCallback = callback;
    }

    public static YDAccountModel getCurrentAccount() {
        return curAccount;
    }

    public static void logout(Activity activity) {
        // Only the in-memory account and bound id are cleared; the saved preferences and file keep
        // their entries.
        curAccount = null;
        gameUserId = null;
    }

    /**
     * Binding succeeds only while an account is logged in; otherwise the id is not stored and
     * false is returned.
     */
    public static boolean bindGameUserId(String id) {
        if (curAccount == null) {
            return false;
        }
        gameUserId = id;
        return true;
    }

    public static void pause(Activity activity) {
    }

    public static void resume(Activity activity) {
    }

    public static void realNameAuthentication(final Activity activity, final YDAccountCallback callback) {
        View view = LayoutInflater.from(activity).inflate(GetResource.getResourceLayoutID(activity, "yd_real_name"), null);
        final EditText nameEdit = view.findViewById(GetResource.getResourceID(activity, "yd_name"));
        final EditText idCardEdit = view.findViewById(GetResource.getResourceID(activity, "yd_id_card"));
        new AlertDialog.Builder(activity)
                .setTitle(GetResource.getResourceString(activity, "yd_real_name_title"))
                .setView(view)
                .setPositiveButton(GetResource.getResourceString(activity, "yd_submit"), (dialog, which) -> {
                    String name = nameEdit.getText().toString().trim();
                    String idCard = idCardEdit.getText().toString().trim();
                    // With either field empty, a toast is shown and no request is sent.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                        Toast.makeText(activity, GetResource.getResourceString(activity, "yd_real_name_empty"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("appID", appId);
                    // Without a current account, the uid and token are sent as empty strings
                    // rather than failing.
                    params.put("uid", curAccount == null ? "" : curAccount.uid);
                    params.put("token", curAccount == null ? "" : curAccount.getToken());
                    params.put("realName", name);
                    params.put("idCard", idCard);
                    // realName is URL-encoded only after signing, so the sign covers the raw name.
                    // Success and failure both reach onResult as raw text, and the callback must
                    // tell them apart.
                    ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_REAL_NAME, YdPay.signed(params, appKey, "realName"), new RequestCallback() {
                        @Override
                        public void onSuccess(String content) {
                            callback.onResult(content);
                        }

                        @Override
                        public void onFail(String errorCode) {
                            callback.onResult(errorCode);
                        }
                    });
                })
                .setNegativeButton(GetResource.getResourceString(activity, "yd_cancel"), (dialog, which) -> callback.onCancel())
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GetResource.getResourceLayoutID(this, "yd_login"));
        accountEdit = findViewById(GetResource.getResourceID(this, "yd_account"));
        passwordEdit = findViewById(GetResource.getResourceID(this, "yd_password"));
        findViewById(GetResource.getResourceID(this, "yd_login")).setOnClickListener(v -> login());
        findViewById(GetResource.getResourceID(this, "yd_quick_register")).setOnClickListener(v -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("appID", appId);
            // A quick registration signs only appID. The null password tells request and onLogin
            // that the password comes in the server's content.
            request(SdkConfig.ACTIONG_QUICK_REGISTER, YdPay.signed(params, appKey), null);
        });
    }

    private void login() {
        String userName = accountEdit.getText().toString().trim();
        // The password is not trimmed, unlike the user name, so surrounding spaces are part of it.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, GetResource.getResourceString(this, "yd_input_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("appID", appId);
        params.put("userName", userName);
        // Only the MD5 hex of the password is sent. The plain password is passed on so saveAccount
        // can hash and store it too.
        params.put("passwd", MD5Utils.md5(password));
        request(SdkConfig.ACTIONG_LOGIN, YdPay.signed(params, appKey, "userName"), password);
    }

    /**
     * password is null for a quick registration, whose content brings it.
     */
    private void request(String url, String params, final String password) {
        ControlModel.getInstance().getRequest(url, params, new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                Log.e("hz", "yd login:" + content);
                try {
                    onLogin(content, password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorCode) {
                Log.e("hz", "yd login fail:" + errorCode);
                String msg = errorCode;
                try {
                    JSONObject json = new JSONObject(errorCode);
                    // The shown message falls back step by step. For {"statusInfo":"busy"} the
                    // toast reads busy. With none of the three keys, optString gives an empty
                    // string.
                    msg = json.optString("message", json.optString("statusInfo", json.optString("statusCode")));
                } catch (JSONException e) {
                    // Not JSON: the code of a failed connection, shown as it is.
                }
                Toast.makeText(LoginSDKActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onLogin(String content, String password) throws JSONException {
        JSONObject json = new JSONObject(content);
        // A null password marks a quick registration: the password is then taken from the content
        // and shown to the player with the user name in a long toast.
        boolean quick = password == null;
        if (quick) {
            password = json.optString("password");
            Toast.makeText(getApplicationContext(), String.format(GetResource.getResourceString(this, "yd_register_success"),
                    json.optString("userName"), password), Toast.LENGTH_LONG).show();
        }
        saveAccount(json, password, quick);
        YDAccountModel account = new YDAccountModel(json);
        // The switch callback fires only when one account replaces a different one. The first
        // login, or logging in again with the same uid, does not trigger it.
        if (curAccount != null && !curAccount.uid.equals(account.uid) && switchCallback != null) {
            switchCallback.callback(account);
        }
        // curAccount is set before the result is returned, so the host's callback can already read
        // it through getCurrentAccount.
        curAccount = account;
        setResult(RESULT_OK, new Intent().putExtra("account", content));
        finish();
    }

    /**
     * Writes the account to three places: cur_account in preferences (which YdPay.pay reads for
     * the uid), the account_password map keyed by uid, and the y_uid file holding the whole map.
     */
    private void saveAccount(JSONObject json, String password, boolean quick) throws JSONException {
        String uid = json.optString("uid");
        JSONObject accounts = new JSONObject(PreferenceUtils.getPrefString("account_password", "{}"));
        JSONObject account = accounts.optJSONObject(uid);
        // tel, uid, isQR and caller are written only when the uid is first seen; after that they
        // keep their first values while the other fields below are refreshed.
        if (account == null) {
            account = new JSONObject();
            account.put("tel", "");
            account.put("uid", uid);
            account.put("isQR", quick ? 1 : 0);
            account.put("caller", quick ? "quickRegist" : "login");
        }
        account.put("passwd", MD5Utils.md5(password));
        account.put("userName", json.optString("userName"));
        account.put("token", json.optString("token"));
        // Milliseconds since the epoch at the time of saving.
        account.put("loginTime", System.currentTimeMillis());
        accounts.put(uid, account);
        PreferenceUtils.setPrefString("cur_account", account.toString());
        PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, account);
        UserInfoUtils.writeTxtToFile(accounts.toString(), UserInfoUtils.getUserInfoPath(this), "y_uid");
    }
}
