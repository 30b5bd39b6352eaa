/*
 * Sends the own SDK's device activation, payment and role reports, all through
 * ControlModel.getRequest. initChannel stores the activity, app id and key that pay and createRole
 * later read, so it must run first. Each request body comes from signed, which signs the sorted
 * raw values and then URL-encodes the chosen ones. Results only go to the log, except payment,
 * which reports a status to its listener.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bravitor.account.listener.OnYdPayListener;
import com.u8.control.ControlModel;
import com.u8.control.PackageUtils;
import com.u8.control.PreferenceUtils;
import com.u8.control.RequestCallback;
import com.u8.control.SignUtils;
import com.u8.sdk.SdkConfig;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The own SDK's device activation, payment and role reports.
 */
public class YdPay {
    private static YdPay instance;

    private Activity activity;
    private String appId;
    private String openKey;

    /**
     * Lazy, unsynchronized singleton; every caller shares the appId and openKey that initChannel
     * set.
     */
    public static YdPay getInstance() {
        if (instance == null) {
            instance = new YdPay();
        }
        return instance;
    }

    /**
     * Signs params with key, then URL-encodes the named values, and returns the form body.
     */
    static String signed(HashMap<String, Object> params, String key, String... encoded) {
        // The sign is taken over the sorted, unencoded params before any encoding. For {appID=7,
        // userName=a b} it covers "appID=7&userName=a b" plus key, and the body becomes
        // "appID=7&userName=a+b&sign=…".
        String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), key));
        for (String name : encoded) {
            // This replaces values in the caller's map, so the same map cannot be signed again
            // afterwards.
            params.put(name, URLEncoder.encode(String.valueOf(params.get(name))));
        }
        return PackageUtils.mapToString(params) + "&sign=" + sign;
    }

    public void initChannel(Activity activity, String appId, String openKey) {
        this.activity = activity;
        this.appId = appId;
        this.openKey = openKey;
        // Activation is sent until one succeeds. The flag is set only in onSuccess, so a failed
        // attempt is repeated on the next initChannel.
        if (PreferenceUtils.getPrefBoolean("is_device_active", false)) {
            return;
        }
        String ext = PackageUtils.buildExt(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("appID", appId);
        params.put("json", URLEncoder.encode("{}"));
        params.put("ext", URLEncoder.encode(ext));
        // This sign uses getSign over the raw appId, "{}" and ext, not the sorted form that signed
        // builds.
        params.put("sign", URLEncoder.encode(SignUtils.getSign(appId, "{}", ext, openKey)));
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_DEVICE_ACTIVE, PackageUtils.mapToString(params), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                PreferenceUtils.setPrefBoolean("is_device_active", true);
                Log.e("hz", "content:" + content);
            }

            @Override
            public void onFail(String errorCode) {
            }
        });
    }

    /**
     * Takes the game's order as MainActivity hands it through YDAccount.pay, in the order that
     * BraviTorSDK.pay takes it too.
     */
    public void pay(Context context, String orderId, String orderName, String userId, String productNo, int price,
                    String extras, String payTitle, final OnYdPayListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appID", appId);
        // Both logins, the channel's and the own one, keep the current account here.
        params.put("uid", JSON.parseObject(PreferenceUtils.getPrefString("cur_account", "{}")).getOrDefault("uid", ""));
        params.put("cpOrderNo", orderId);
        params.put("productName", orderName);
        params.put("userId", userId);
        params.put("productNo", productNo);
        params.put("price", price);
        params.put("reservedParams", extras);
        params.put("payTitle", payTitle);
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_PAY,
                signed(params, openKey, "productName", "userId", "reservedParams", "payTitle"), new RequestCallback() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("hz", "pay:" + content);
                        // A status of -1 means either a failed request or content without an
                        // integer status. A successful request with unparseable content still
                        // reports -1, alongside that content.
                        int status = -1;
                        try {
                            status = new JSONObject(content).getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onPayResult(status, content);
                    }

                    @Override
                    public void onFail(String errorCode) {
                        listener.onPayResult(-1, errorCode);
                    }
                });
    }

    public void createRole(String uid, String roleJson) {
        try {
            JSONObject role = new JSONObject(roleJson);
            // type: createRole / enterServer / levelUp，或 1 / 2 / 3
            int actionType;
            // Both word and number forms map to the server's actionType: createRole or 2 gives 1,
            // enterServer or 1 gives 0, levelUp or 3 gives 2. Any other type returns without a
            // request.
            switch (role.getString("type")) {
                case "createRole":
                case "2":
                    actionType = 1;
                    break;
                case "enterServer":
                case "1":
                    actionType = 0;
                    break;
                case "levelUp":
                case "3":
                    actionType = 2;
                    break;
                default:
                    return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("appID", appId);
            params.put("uid", uid);
            params.put("actionType", actionType);
            // A missing or mistyped field throws and falls to the catch below, so nothing is sent
            // and only a log line remains.
            params.put("zoneId", role.getInt("zoneid"));
            params.put("zoneName", role.getString("zonename"));
            params.put("roleId", role.getString("roleid"));
            params.put("roleName", role.getString("rolename"));
            params.put("roleLevel", role.getInt("rolelevel"));
            params.put("vipLevel", role.getInt("vip"));
            ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_CREATE_ROLE,
                    signed(params, openKey, "zoneName", "roleName"), new RequestCallback() {
                        @Override
                        public void onSuccess(String content) {
                            Log.e("hz", "content:" + content);
                        }

                        @Override
                        public void onFail(String errorCode) {
                        }
                    });
        } catch (Exception e) {
            Log.e("hz", "createRole error!");
        }
    }
}
