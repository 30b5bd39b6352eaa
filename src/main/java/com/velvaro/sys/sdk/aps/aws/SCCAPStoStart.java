/*
 * Runs a one-click phone-number login. startYiJianLoginBySW opens the SDK login screen with
 * AuthHelper. When that screen yields a token, authLoginBySW checks the network and carrier state
 * and passes the token, the carrier string and an access code to SCCCompleInterface.onOK. If the
 * screen reports an exception, it is closed and an error dialog is shown on the host activity
 * instead. completionHandler is a standalone helper that wraps a CompletionCallback call in
 * MainThread.postIfNeed.
 */
package com.velvaro.sys.sdk.aps.aws;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.velvaro.sys.sdk.aps.iw.SCCCompleInterface;
import com.velvaro.sys.sdk.utils.SCCLogger;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.ui.LoginActivityCallback;
import com.xuanwu.jiyansdk.ui.TipDialog;
import com.xuanwu.jiyansdk.utils.ActiveNetworkType;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.MainThread;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

public class SCCAPStoStart {

    /**
     * 画面回调通知函数（在主线程中回调）
     * @param t
     * @param exp 登录失败信息
     * @param callback 回调
     * @param <T>
     */
    public static <T> void completionHandler(final T t, final JiYanException exp,
                                              final CompletionCallback callback) {
        MainThread.postIfNeed(new MainThread.MainThreadCallback() {
            @Override
            public void handler() {
                // The result and the exception arrive together in one handler call, so the
                // receiver tells success from failure by checking which one it got.
                callback.handler(t, exp);
            }
        });
    }

    /**
     * 以急速SDK进行一键登录
     * @param activity Activity
     * @param callback CompletionCallback
     * @param sccCompleInterface SCCCompleInterface
     */
    public static void startYiJianLoginBySW(final Activity activity, final CompletionCallback callback, final SCCCompleInterface sccCompleInterface) {
        // Only oneClickLoginCompletion continues the flow; switch-account and close taps are just
        // logged, so onOK is not reached when the user backs out.
        AuthHelper.startLoginActivity(activity, null, new LoginActivityCallback() {
            @Override
            public void oneClickLoginCompletion(String token) {
                Log.i("SCC", "你的token：" + token);
                authLoginBySW(token, callback, sccCompleInterface);
            }

            @Override
            public void clickedSwitchAccountButton() {
                SCCLogger.i("你点击切换账号按钮");
            }

            @Override
            public void clickedCloseButton() {
                SCCLogger.i("你点击了关闭/回退按钮");
            }

            @Override
            public void aExceptionOccurred(JiYanException exp) {
                // The login screen is closed first and the error is then shown on the passed
                // activity, so the dialog does not depend on the SDK screen.
                AuthHelper.closeLoginActivity();
                // For code "10003" the dialog shows the message plus a hint to turn off Wi-Fi and
                // use 4G/5G. Any other code shows the message followed by the code and a space;
                // for example, message "fail" with code "2" gives "fail2 ".
                if (exp.getCode().equals("10003")) {
                    TipDialog.showError(activity, "    " + exp.getMsg() + "  ->关闭Wifi，需打开4G/5G蜂窝移动网络", null);
                } else {
                    TipDialog.showError(activity, exp.getMsg() + exp.getCode() + " ", null);
                }
                SCCLogger.e("---"+ exp.getDetail());
            }
        });
    }
    /**
     *
     * 急速SDK进行登录
     * @param accessToken String
     * @param callback CompletionCallback
     * @param sccCompleInterface SCCCompleInterface
     */
    public static void authLoginBySW(final String accessToken, final CompletionCallback callback, final SCCCompleInterface sccCompleInterface) {
        // Stays empty unless the carrier is CTCC, so other carriers reach onOK with "" as the
        // access code.
        String accessCode = "";
        final String operator;
        // Every early return below (empty token, UNKNOW network, UNKNOW or NOSIM carrier) ends
        // with no onOK call and no error report.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        } else {
            ActiveNetworkType networkType = NetworkInfo.getActiveNetworkType();
            //没有网络则直接返回
            if (networkType == ActiveNetworkType.UNKNOW) { return; }
            //判断运营商类型
            OperatorType operatorType = NetworkInfo.getOperatorType();
            if (operatorType == OperatorType.UNKNOW || operatorType == OperatorType.NOSIM) { return; }
            if (operatorType == OperatorType.CTCC) {
                accessCode = GlobalAuthInfo.getAuthCode();
            }
            // The string form from OperatorType.getString is the same form that ConfigUI compares
            // against "telecom", "unicom" and "mobile".
            operator = OperatorType.getString(operatorType);
            sccCompleInterface.onOK(accessToken,operator,accessCode);
        }
    }




}
