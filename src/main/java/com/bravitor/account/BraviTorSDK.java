/*
 * Bridges a game to the ShunChen channel SDK and to a backend reached through ControlModel, as one
 * shared singleton. initSDK stores the activity and the game callback, builds extInfo, sends a
 * one-time device activation, and then registers the channel listeners and starts the channel SDK.
 * A channel login arrives in onTruthResult, which calls reportLogin; on success that fills ydUid
 * and ydOpenId, tells the game, and saves the account locally. pay stores the order under the
 * game's order id, asks the backend for an order, then reads that entry back to start the channel
 * payment, using role fields kept by submitUserInfor and onEventCreateRole. initSDK must run
 * before any other call, because every path reads the fields it sets.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.shunchen.rh.sdk.b.ShunChenChPayBean;
import com.shunchen.rh.sdk.b.ShunChenLoginBean;
import com.shunchen.rh.sdk.b.ShunChenPayParamsBean;
import com.shunchen.rh.sdk.b.ShunChenUserExtraBean;
import com.shunchen.rh.sdk.i.IShunChenOverallCallInter;
import com.shunchen.rh.sdk.i.IShunChenPayStateByGone;
import com.shunchen.rh.sdk.p.ShunChenVPay;
import com.shunchen.rh.sdk.p.ShunChenVUser;
import com.u8.control.ControlModel;
import com.u8.control.MutilChannelPackageUtils;
import com.u8.control.PackageUtils;
import com.u8.control.PreferenceUtils;
import com.u8.control.RequestCallback;
import com.u8.control.SignUtils;
import com.u8.sdk.SdkConfig;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.security.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BraviTorSDK {
    /**
     * Created on the first getInstance call and kept for the life of the process, so all fields
     * below hold their values across repeated initSDK calls.
     */
    private static BraviTorSDK instance = null;

    /**
     * Set only by initSDK; used for toasts, for finishing on quit, for the app label and for the
     * user-info file path.
     */
    private Activity activity;
    private String notifyUrl = "";
    /**
     * The game's listener; channel events and backend replies call it without checking it, so
     * initSDK must have set it first.
     */
    public YDCallBack mYDCallBack;
    /**
     * Built by PackageUtils.buildExt in initSDK; deviceActive URL-encodes it, reportLogin sends it
     * as is, and getExtInfo merges uid and channelId into it.
     */
    public String extInfo;
    /**
     * Filled only by a successful reportLogin reply; until then orders and role events carry these
     * empty strings.
     */
    private String ydUid = "";
    private String ydUserName = "";
    private String ydOpenId = "";


    /**
     * Channel identity taken from onTruthResult; reportLogin and getPayOrderId send it as
     * openUserId and nickName.
     */
    private String channelUserName = "";
    private String channelOpenId = "";


    /**
     * Placeholder role values that submitUserInfor overwrites; payChannel copies them into the
     * channel order, so a payment made before any submitUserInfor sends these defaults.
     */
    private String roleId = "123";
    private String roleName = "123";
    private int roleLevel = 0;
    private String serverId = "123";
    private String rolecreatetime = "123";
    private String serverName = "123";
    private String vip = "123";
    private String partyName = "123";
    private String balance = "123";

    public Handler handler = null;

    private BraviTorSDK() {
    }

    /**
     * Registers the overall listener, then calls init(activity) and onCreate(), then registers the
     * payment listener. Each listener body switches to the main thread before it shows toasts or
     * calls the game.
     */
    private void bindEvents() {
        ShunChenVSDK.getInstance().setOverallCall(new IShunChenOverallCallInter() {

            @Override
            public void onCallResult(final int ret_type, final String str) {
                ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("hz", "->>>: " + str);
                        // Only code 1, which the logs mark as init success, reaches the game and
                        // shows a toast. Code 4 only toasts the raw string; the login identity is
                        // handled in onTruthResult. Every other code is only logged.
                        switch (ret_type) {
                            case 1:
                                mYDCallBack.onInitResult("init success");//当收到初始化成功的时候，可以调用游点的登录，获取登录信息。
                                Log.e("hz", "result info:" + "初始化成功 :" + str);
                                Toast.makeText(activity, "初始化成功", Toast.LENGTH_SHORT).show();
                                break;

                            case 2:
                                Log.e("hz", "result info:" + "初始化失败" + ":" + str);
                                break;

                            case 4:
                                Log.e("hz", "result info:" + "登录成功" + ":" + str);

                                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();

                                break;

                            case 5:

                                Log.e("hz", "result info:" + "登录失败" + ":" + str);

                                break;

                            case 8:

                                Log.e("hz", "result info:" + "退出成功" + ":" + str);

                                break;

                            case 23:

                                Log.e("hz", "result info:" + "分享成功" + ":" + str);

                                break;
                            case 24:

                                Log.e("hz", "result info:" + "分享失败" + ":" + str);

                                break;
                            default:
                                break;
                        }
                    }
                });

            }

            @Override
            public void onLoginCallResult(final String loginInfo) {
                ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only logged; the backend login starts from onTruthResult instead.
                        Log.e("hz", "The sdk login result is : SDK 登录成功:" + loginInfo);
                    }
                });
            }

            @Override
            public void onLogout() {
                ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("hz", "个人中心退出帐号成功");
                        mYDCallBack.onLogout();
                    }
                });
            }

            @Override
            public void onSwitchoverAccount() {
                ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("hz", "退出当前游戏界面，切换帐号成功");
                        mYDCallBack.onSwitchAccount();
                    }
                });

            }

            @Override
            public void onSwitchoverAccount(String s) {
                // Unlike the no-argument overload, this one calls the game directly on the thread
                // the channel SDK uses, with no switch to the main thread.
                mYDCallBack.onSwitchAccount();
            }


            /**
             * 确认退出：结束当前界面并杀死进程
             */
            @Override
            public void onAffirmQuit() {
                activity.finish();
                int currentPid = android.os.Process.myPid();
                //杀死当前进程
                android.os.Process.killProcess(currentPid);
            }

            // Left empty; payment outcomes are only logged, by the listener passed to setGoPay
            // below.
            @Override
            public void onPayResult(ShunChenChPayBean result) {

            }

            @Override
            public void onCancelQuit() {

            }

            @Override
            public void onKeyDowns(int keyCode, KeyEvent event) {

            }

            /**
             * 代理商登录成功后的处理回调接口。
             *
             * @param bean token登录回调
             */
            @Override
            public void onTruthResult(final ShunChenLoginBean bean) {
                ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // suid and username are stored before reportLogin because reportLogin
                        // reads these two fields to build and sign its request. On failure nothing
                        // is reported and the game gets no login callback.
                        if (bean.isSuc()) {//登录成功
                            channelOpenId = bean.getSuid();// 登录成功后获取当前用户suid
                            channelUserName = bean.getUsername();// 登录成功后获取名字
                            Log.e("hz", "获取Token成功");
                            Log.e("hz", "获取suid成功:" + channelOpenId);

                            Log.e("hz", "获取username成功:" + channelUserName);

                            reportLogin();
                        } else {
                            Log.e("hz", "获取Token失败");
                        }
                    }
                });
            }


        });

        // The overall listener is already set by now, so anything these calls report goes to it.
        ShunChenVSDK.getInstance().init(activity);
        ShunChenVSDK.getInstance().onCreate();

        // 支付监听
        ShunChenVSDK.getInstance().setGoPay(new IShunChenPayStateByGone() {
            @Override
            public void getPayResultBySuc(ShunChenPayParamsBean order) {
                // 充值成功
                Log.e("hz", "----支付状态----支付成功");
            }

            @Override
            public void getPayResultByFailed(Object o) {
                // 充值失败
                Log.e("hz", "----支付状态----支付失败");
            }


            @Override
            public void getPayResultByErrCatch(Exception e) {
                // 充值异常
                Log.e("hz", "----支付状态----支付失败");
            }
        });
    }

    /**
     * Tells the backend once that the device is active. The sign is computed over the raw appID,
     * "{}", extInfo and open key, and only the finished values are URL-encoded. is_device_active
     * is set only in onSuccess, so a failed request is retried on the next initSDK.
     */
    private void deviceActive() {
        HashMap<String, String> sParams = new HashMap<String, String>();
        try {
            sParams.put("appID", YDAccount.ydAppId);
            sParams.put("json", URLEncoder.encode("{}", "UTF-8"));
            sParams.put("ext", URLEncoder.encode(extInfo, "UTF-8"));
            sParams.put("sign", URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId, "{}", extInfo, YDAccount.ydOpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ControlModel.getInstance().getRequest(
                SdkConfig.ACTIONG_DEVICE_ACTIVE,
                PackageUtils.mapToString(sParams),
                new RequestCallback() {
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
     * Looks up this app's own label through PackageManager; on NameNotFoundException it logs and
     * returns "".
     */
    public static String getAppName(Context context) {
        String appName = "";
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            appName = (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BraviTorSDK getInstance() {
        if (instance == null)
            instance = new BraviTorSDK();
        return instance;
    }

    /**
     * Builds the order JSON from the channel identity, ydUid, the game's order fields and any
     * saved role_info, then wraps it as appID, json, ext and sign and sends it. The backend reply
     * names the game order again as cpOrderNo, which leads back to the entry that pay stored.
     */
    private void getPayOrderId(String orderNo, String orderName, String productNo, int price, String extras) {
        //计算等比价格
        float num = ((float) (price)) / 100;
        Log.e("hz", "num = " + num);
        JSONObject data = new JSONObject();

        // A JSONException from a malformed role_info is caught below, and the request is still
        // sent with whatever fields were added before it.
        try {
            data.put("orderNo", orderNo);
            data.put("openUserId", channelOpenId);
            data.put("nickName", channelUserName);
            data.put("productNo", productNo);
            data.put("appCode", SdkConfig.APP_ID);
            data.put("amount", String.valueOf(price));
            data.put("simpleCode", SdkConfig.CHANNEL);
            data.put("uid", ydUid);
            data.put("reservedParams", extras);


            data.put("productName", orderName);


            data.put("extInfo", "1");

            // role_info is the raw string saved by onEventCreateRole. Each role key is copied only
            // if present, and an empty or missing string adds no role fields.
            String roleInfo = PreferenceUtils.getPrefString("role_info", "");
            if (!TextUtils.isEmpty(roleInfo)) {
                JSONObject jsonObject = new JSONObject(roleInfo);
                if (jsonObject.has("zoneid")) {
                    data.put("zoneId", jsonObject.getInt("zoneid"));
                    Log.e("hz", "submitOrder zoneId:" + jsonObject.getInt("zoneid"));
                }
                if (jsonObject.has("roleid")) {
                    data.put("roleId", jsonObject.getString("roleid"));
                    Log.e("hz", "submitOrder roleId:" + jsonObject.getString("roleid"));
                }
                if (jsonObject.has("zonename")) {
                    data.put("zoneName", jsonObject.getString("zonename"));
                    Log.e("hz", "submitOrder zoneName:" + jsonObject.getString("zonename"));
                }
                if (jsonObject.has("rolename")) {
                    data.put("roleName", jsonObject.getString("rolename"));
                    Log.e("hz", "submitOrder roleName:" + jsonObject.getString("rolename"));
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike deviceActive, this ext carries uid and channelId added by getExtInfo.
        String ext = getExtInfo(activity);
        String json = data.toString();
        HashMap<String, String> sParams = new HashMap<String, String>();
        try {
            sParams.put("appID", YDAccount.ydAppId);
            sParams.put("json", URLEncoder.encode(json, "UTF-8"));
            sParams.put("ext", URLEncoder.encode(ext, "UTF-8"));
            // As in deviceActive, the sign covers the raw json and ext, and only the values sent
            // are URL-encoded.
            sParams.put("sign", URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId, json, ext, YDAccount.ydOpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        ControlModel.getInstance().getRequest(
                SdkConfig.ACTIONG_GETORDER,
                PackageUtils.mapToString(sParams),
                new RequestCallback() {
                    @Override
                    public void onSuccess(String content) {

                        Log.e("hz", "content:" + content);
                        try {
                            // The reply must hold orderNo, notifyUrl and cpOrderNo. If no entry
                            // exists under cpOrderNo, the stored string is "", new JSONObject("")
                            // throws, and the user sees the order-error toast instead of a
                            // payment.
                            JSONObject json = new JSONObject(content);
                            String orderNo = json.getString("orderNo");
                            String notifyUrl = json.getString("notifyUrl");
                            String cpOrderNo = json.getString("cpOrderNo");
                            String orderInfo = PreferenceUtils.getPrefString(cpOrderNo, "");
                            JSONObject order = new JSONObject(orderInfo);
                            int price = order.getInt("price");
                            String orderName = order.getString("orderName");
                            String reservedParams = order.getString("reservedParams");

                            // orderNo here is the backend's order number, not the game's, and
                            // price, name and reservedParams come from the locally stored entry,
                            // not from the reply.
                            payChannel(orderNo, notifyUrl, price, reservedParams, orderName);
                            return;
                        } catch (JSONException e) {
                            Toast.makeText(activity, "下单异常 错误信息:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }


                    @Override
                    public void onFail(String content) {
                        // The failure body is expected to be JSON with statusCode and statusInfo;
                        // anything else is only printed as a stack trace, with no toast.
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.getInt("statusCode");
                            String message = jsonObject.getString("statusInfo");
                            Toast.makeText(activity, "下单异常 错误码:" + code + "  错误信息:" + message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void getRealNameInfo() {

    }

    /**
     * Fills a one-item channel order from the backend order number and the cached role fields. The
     * price is divided by 100 in integer arithmetic, for example 600 becomes 6. The buy count 1,
     * coin count 100 and product id "1" are fixed values, and the backend order number goes into
     * both extension and order ID.
     */
    private void payChannel(String orderNo, String notifyUrl, int price, String reservedParams, String productName) {

        ShunChenPayParamsBean order = new ShunChenPayParamsBean();
        order.setBuyNum(1);
        order.setCoinNum(100);
        order.setExtension(orderNo);
        order.setPrice(price / 100);

        order.setProductId("1");

        order.setProductName(productName);//道具名字

        order.setProductDesc(productName);//道具描述

        order.setRoleId(roleId);//角色ID

        order.setRoleLevel(roleLevel);//角色等级

        order.setRoleName(roleName);//角色名字

        order.setServerId(serverId);//区服ID

        order.setServerName(serverName);//区服名字

        order.setVip(vip);// vip 等级

        //服务端返回的订单号
        order.setOrderID(orderNo);

        ShunChenVPay.getInstance().pay(order);
    }

    /**
     * Reports the channel login to the backend. nickName is URL-encoded once before signing,
     * because the sign is computed with getSign16 over the map string and the open key, and it is
     * encoded a second time for sending. For example "a b" is signed as "a+b" and sent as "a%2Bb".
     * Any exception leaves params empty, and toLogin is still called.
     */
    private void reportLogin() {
        String params = "";
        HashMap<String, String> sParams = new HashMap<String, String>();
        try {
            sParams.put("appID", YDAccount.ydAppId);
            sParams.put("ext", extInfo);
            sParams.put("nickName", URLEncoder.encode(channelUserName, "UTF-8"));//用渠道用户名进行参数签名
            sParams.put("simpleCode", SdkConfig.CHANNEL);
            sParams.put("openUserId", channelOpenId);

            sParams.put("channelId", MutilChannelPackageUtils.getChannelFromMeta());

            // The one-argument URLEncoder.encode uses the platform's default charset rather than
            // naming UTF-8.
            String sign = URLEncoder.encode(
                    SignUtils.getSign16(PackageUtils.mapToString(sParams), YDAccount.ydOpenKey));
            //签名完成后再次编码昵称
            sParams.put("nickName", URLEncoder.encode(sParams.get("nickName").toString(), "UTF-8"));
            // sign is appended after the map string, so it is never part of what it signs.
            params = PackageUtils.mapToString(sParams) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ControlModel.getInstance().toLogin(SdkConfig.ACTIONG_REPORTLOGIN,
                params,
                new RequestCallback() {
                    @Override
                    public void onFail(String content) {
                        // This failure body uses message rather than the statusInfo key read in
                        // getPayOrderId; a non-JSON body is shown raw in the toast.
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int statusCode = jsonObject.getInt("statusCode");
                            String message = jsonObject.getString("message");
                            Toast.makeText(activity, "登录异常 错误码:" + statusCode + "  错误信息:" + message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            Toast.makeText(activity, "登录异常 错误码:" + content, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        Log.e("hz", "reportLogin success");
                        try {
                            // All seven keys are required. A missing one throws after earlier yd
                            // fields may already be assigned, and the game then gets a toast and
                            // no login callback.
                            JSONObject json = new JSONObject(content);
                            ydUid = json.getString("uid");
                            ydUserName = json.getString("userName");
                            ydOpenId = json.getString("openId");
                            String authState = json.getString("authState");
                            String age = json.getString("age");
                            String birthday = json.getString("birthday");
                            String token = json.getString("token");
                            // The payload passed to the game gives userName under the key "key".
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("uid", ydUid);
                                jsonObject.put("key", ydUserName);
                                jsonObject.put("openId", ydOpenId);
                                jsonObject.put("authState", authState);
                                jsonObject.put("birthday", birthday);
                                jsonObject.put("age", age);
                                jsonObject.put("token", token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mYDCallBack.onLoginResult(jsonObject.toString());

                            // The account is saved only after the game has been told, so an error
                            // while saving cannot stop the login callback.
                            saveUserInfoInLogin(json);

                            getRealNameInfo();
                            return;
                        } catch (JSONException e) {
                            Toast.makeText(activity, "登录异常 错误信息:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Keeps a per-uid account map in the account_password preference. A new uid gets an entry
     * whose passwd is the MD5 of the last six characters of userName, for example "player123456"
     * gives MD5 of "123456". A known uid gets a new userName, token and loginTime. The entry also
     * becomes cur_account, and the whole merged map is written to the y_uid file.
     */
    private void saveUserInfoInLogin(JSONObject json) {
        try {

            String userName = json.optString("userName");
            String token = json.optString("token");
            String uid = json.optString("uid");
            // The "{}" default makes the first login parse to an empty map, so account is null and
            // a new entry is built.
            String content = PreferenceUtils.getPrefString("account_password", "{}");
            JSONObject accounts = new JSONObject(content);
            JSONObject account = accounts
                    .optJSONObject(uid);
            String password = userName.substring(userName.length() - 6);
            long loginTime = System.currentTimeMillis();
            if (account == null) {
                JSONObject accountPassword = new JSONObject();
                accountPassword.put(
                        "passwd",
                        MD5Utils.md5(password));
                accountPassword.put("tel", "");
                accountPassword.put("token", token);
                accountPassword.put("userName", userName);
                accountPassword.put("uid", uid);
                accountPassword.put("loginTime", loginTime);
                accountPassword.put("isQR", 1);
                accountPassword.put("caller", "quickRegist");

                // The in-memory map is updated so the file written below holds every account; the
                // preference call is given only this uid's entry.
                accounts.put(uid, accountPassword);
                PreferenceUtils.setPrefString("cur_account",
                        accountPassword.toString());
                PreferenceUtils.setPrefJsonNoWriteOver("account_password",
                        uid, accountPassword);
            } else {
                account.put("userName", userName);
                account.put("token", token);
                account.put("loginTime", loginTime);
                accounts.put(uid, account);
                PreferenceUtils.setPrefString("cur_account",
                        account.toString());
                PreferenceUtils.setPrefJsonNoWriteOver("account_password",
                        uid, account);
            }
            UserInfoUtils.writeTxtToFile(
                    accounts.toString(),
                    UserInfoUtils
                            .getUserInfoPath(activity),
                    "y_uid");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void toVerify(String token, String uid) {
        String params = "";
        HashMap<String, String> sParams = new HashMap<String, String>();
        try {
            sParams.put("userId", uid);
            sParams.put("appCode", SdkConfig.APP_ID);
            sParams.put("token", token);

            String sign = URLEncoder.encode(
                    SignUtils.getSign16(PackageUtils.mapToString(sParams), YDAccount.ydOpenKey));
            params = PackageUtils.mapToString(sParams) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_VERIFY,
                params,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String content) {

                        Log.e("hz", "content:" + content);
                        reportLogin();
                    }

                    @Override
                    public void onFail(String errorCode) {
                    }
                });
    }

    /**
     * Delegates the exit to the channel user API; the quit itself is finished in onAffirmQuit.
     */
    public void exit() {

        ShunChenVUser.getInstance().exit();
        Log.e("hz", "ShunChenVUser.getInstance().exit()");
    }

    /**
     * Parses extInfo as JSON and adds uid and channelId, so {"a":1} becomes
     * {"a":1,"uid":...,"channelId":...}. If extInfo is not a JSON object, it is returned
     * unchanged, without those two keys.
     */
    public String getExtInfo(Context context) {
        String channelId = SdkConfig.CHANNEL;
        String jsonExt = "";
        try {
            JSONObject jsonObject = new JSONObject(extInfo);
            jsonObject.put("uid", ydUid);
            jsonObject.put("channelId", channelId);
            Log.e("hz", "channelId = " + channelId);
            jsonExt = jsonObject.toString();
        } catch (JSONException e) {
            Log.e("hz", "getExtInfo parse ext info error!");
            jsonExt = extInfo;
        }

        return jsonExt;
    }

    /**
     * The order matters: activity must be set before initMiitHelper and buildExt use it,
     * preferences must be ready before is_device_active is read, and extInfo must exist before
     * deviceActive signs it. bindEvents runs last, so its listeners can use everything set here.
     */
    public void initSDK(Activity activity, YDCallBack ydCallBack) {
        this.activity = activity;
        this.mYDCallBack = ydCallBack;
        PackageUtils.initMiitHelper(this.activity);
        extInfo = PackageUtils.buildExt(this.activity);
        PreferenceUtils.initPreferenceUtils(this.activity);
        if (!PreferenceUtils.getPrefBoolean("is_device_active", false)) {
            deviceActive();
        }
        bindEvents();
    }

    /**
     * The result of this login comes back through onTruthResult, not through a return value.
     */
    public void login() {
        ShunChenVUser.getInstance().login();
    }

    /**
     * Switches the channel account and clears auto_login; the game learns of the change through
     * the onSwitchoverAccount or onLogout listeners.
     */
    public void loginout() {
        ShunChenVUser.getInstance().switchLogin();
        Log.e("hz", "TTSDKV2.getInstance().logout");
        PreferenceUtils.setPrefBoolean("auto_login", false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShunChenVSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        ShunChenVSDK.getInstance().onDestroy();
    }

    /**
     * Saves the raw string as role_info before anything else, so later orders carry the role even
     * if this report fails. type maps createRole or "2" to 1, enterServer or "1" to 0, and levelUp
     * or "3" to 2; any other type returns after saving. A missing required key throws, is logged,
     * and sends no request.
     */
    public void onEventCreateRole(String jsonString) {
        PreferenceUtils.setPrefString("role_info", jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // type: createRole / enterServer / levelUp，或 1 / 2 / 3
            int actionType = -1;
            String type = jsonObject.getString("type");
            if (type.equals("createRole")) {
                actionType = 1;
            } else if (type.equals("enterServer")) {
                actionType = 0;
            } else if (type.equals("levelUp")) {
                actionType = 2;
            } else if (type.equals("1")) {
                actionType = 0;
            } else if (type.equals("2")) {
                actionType = 1;
            } else if (type.equals("3")) {
                actionType = 2;
            } else {
                return;
            }
            String gender = jsonObject.getString("gender");
            int genderInt = 0;
            // Only the exact strings 男 and 女 map to 1 and 2; any other gender is sent as 0.
            if (gender.equals("男")) {
                genderInt = 1;
            } else if (gender.equals("女")) {
                genderInt = 2;
            }
            HashMap<String, Object> sParams = new HashMap<String, Object>();
            sParams.put("actionType", actionType);
            sParams.put("appID", YDAccount.ydAppId);
            sParams.put("openId", ydOpenId);
            sParams.put("uid", ydUid);
            sParams.put("zoneId", jsonObject.getInt("zoneid"));
            sParams.put("zoneName", jsonObject.getString("zonename"));
            sParams.put("roleId", jsonObject.getString("roleid"));
            sParams.put("roleName", jsonObject.getString("rolename"));
            sParams.put("roleLevel", jsonObject.getInt("rolelevel"));
            sParams.put("vipLevel", jsonObject.getInt("vip"));
            sParams.put("gender", genderInt);
            sParams.put("powerValue", jsonObject.getLong("power"));
            // A creation time from the JSON is always sent; without one, the current time is used
            // only for a createRole event, and other events send no timestamp.
            if (jsonObject.has("rolecreatetime")) {
                sParams.put("createRoleTimestamp", jsonObject.getLong("rolecreatetime"));
            } else {
                if (actionType == 1) {
                    sParams.put("createRoleTimestamp", System.currentTimeMillis());
                }
            }
            // The value is two channel lookups, one with no argument and one given the activity,
            // joined end to end.
            sParams.put("channelId",
                    MutilChannelPackageUtils.getChannelFromMeta() + MutilChannelPackageUtils.getChannelFromMeta(activity));
            sParams.put("ext", getExtInfo(activity));
            // As in reportLogin, the sign covers zoneName and roleName as raw text, and they are
            // URL-encoded only afterwards, for sending.
            String sign = URLEncoder.encode(
                    SignUtils.getSign16(PackageUtils.mapToString(sParams), YDAccount.ydOpenKey));
            //签名完成后再次编码区服名和角色名
            sParams.put("zoneName", URLEncoder.encode(sParams.get("zoneName").toString(), "UTF-8"));
            sParams.put("roleName", URLEncoder.encode(sParams.get("roleName").toString(), "UTF-8"));


            Log.e("hz", "CREATE_ROLE:" + PackageUtils.mapToString(sParams));

            ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_CREATE_ROLE,
                    PackageUtils.mapToString(sParams) + "&sign=" + sign,
                    new RequestCallback() {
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

    public void onNewIntent(Intent intent) {
        ShunChenVSDK.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        ShunChenVSDK.getInstance().onPause();
    }

    /**
     * Arrays print as object references, so these logs do not show the permissions or grant
     * results themselves.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("hz", "grantResults = " + grantResults);
        Log.e("hz", "requestCode = " + requestCode);
        Log.e("hz", "permissions = " + permissions);
        ShunChenVSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        ShunChenVSDK.getInstance().onRestart();
    }

    public void onResume() {
        ShunChenVSDK.getInstance().onResume();
    }

    public void onStart() {
        ShunChenVSDK.getInstance().onStart();
    }

    public void onStop() {
        ShunChenVSDK.getInstance().onStop();
    }

    /**
     * Stores price, orderName and extras under the game's order id before requesting the backend
     * order, because the success reply finds this entry again through cpOrderNo. Calling pay again
     * with the same order id replaces the entry.
     */
    public void pay(String orderId, String orderName, String userId, String productNo, int price, String extras) {
        JSONObject orderCp = new JSONObject();

        try {
            orderCp.put("price", price);
            orderCp.put("orderName", orderName);
            orderCp.put("reservedParams", extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceUtils.setPrefString(orderId, orderCp.toString());
        getPayOrderId(orderId, orderName, productNo, price, extras);
    }

    /**
     * Maps type to the channel data type: createRole or "2" gives 2, enterServer or "1" gives 3,
     * levelUp or "3" gives 4, and any other type returns with nothing changed. It then updates the
     * cached role fields that payChannel reads and sends the data to the channel.
     */
    public void submitUserInfor(String jsonString) {
        ShunChenUserExtraBean extraData = new ShunChenUserExtraBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // type: createRole / enterServer / levelUp，或 1 / 2 / 3
            String type = jsonObject.getString("type");
            String roleStatus = "";
            if (type.equals("createRole")) {
                roleStatus = "create";
                extraData.setDataType(2);
            } else if (type.equals("enterServer")) {
                roleStatus = "enter";
                extraData.setDataType(3);
            } else if (type.equals("levelUp")) {
                roleStatus = "upgrade";
                extraData.setDataType(4);
            } else if (type.equals("1")) {
                roleStatus = "enter";
                extraData.setDataType(3);
            } else if (type.equals("2")) {
                roleStatus = "create";
                extraData.setDataType(2);
            } else if (type.equals("3")) {
                roleStatus = "upgrade";
                extraData.setDataType(4);
            } else {
                return;
            }
            serverId = jsonObject.getInt("zoneid") + "";
            roleId = jsonObject.getString("roleid");
            roleName = jsonObject.getString("rolename");
            // rolelevel and balancenum must be numeric strings. A NumberFormatException is caught
            // below, after earlier fields may already be updated, and nothing is submitted.
            roleLevel = Integer.parseInt(jsonObject.getString("rolelevel"));
            serverName = jsonObject.getString("zonename");
            vip = jsonObject.getString("vip");
            partyName = jsonObject.getString("partyname");
            balance = jsonObject.getString("balancenum");

            // The JSON creation time wins; without it, the current time is used only for create
            // events, and other events leave the creation time unset on extraData.
            if (jsonObject.has("rolecreatetime")) {
                rolecreatetime = jsonObject.getLong("rolecreatetime") + "";

                extraData.setMroleCTime(rolecreatetime);//角色创建时间
            } else {
                if (roleStatus == "create") {
                    rolecreatetime = System.currentTimeMillis() + "";

                    extraData.setMroleCTime(rolecreatetime);//角色创建时间
                }
            }

            // 游戏区服ID
            extraData.setServerID(jsonObject.getInt("zoneid"));

            // 游戏区服名称
            extraData.setServerName(serverName);

            // 角色ID
            extraData.setRoleID(roleId);

            // 角色昵称
            extraData.setRoleName(roleName);

            // 角色等级
            extraData.setRoleLevel(jsonObject.getString("rolelevel"));

            // 游戏货币余额
            extraData.setMoneyNum(Integer.parseInt(balance));

            extraData.setRoleGameName("剑灵");

            // 玩家VIP等级
            extraData.setOthers(vip);

            // 定义游戏名称
            extraData.setGameName(getAppName(activity));

            // The level-change time is always sent as an empty string.
            extraData.setRoleLevelMTime("");

            ShunChenVUser.getInstance().submitExtraData(extraData);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }


    }


}
