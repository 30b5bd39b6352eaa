/*
 * Sends app events to a JavaScript object by formatting call expressions such as AppSdk.onPause()
 * and running them through JSBridge.runJavascript. The object name is held in the shared static
 * jsCallerName; it starts as TAG, and setJsCallerName changes it for every later call. Object
 * payloads are serialized by fastjson and string payloads are used as given. Both are escaped by
 * jsString and wrapped in single quotes, so the script receives them as one string argument, not
 * as parsed objects.
 */
package main;

import com.alibaba.fastjson.JSON;

public final class AppSdk {
    private static final String TAG = "AppSdk";
    private static String jsCallerName = TAG;

    private AppSdk() {
    }

    public static void setJsCallerName(String name) {
        jsCallerName = name;
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': builder.append("\\\\"); break;
                case '\'': builder.append("\\'"); break;
                case '"': builder.append("\\\""); break;
                case '\n': builder.append("\\n"); break;
                case '\r': builder.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        builder.append(String.format("\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
            }
        }
        return builder.toString();
    }

    public static void onLogin(Object userInfo) {
        // Example: userInfo serialized as {"id":1} runs AppSdk.onLogin('{\"id\":1}'), which the
        // script reads back as the text {"id":1}.
        JSBridge.runJavascript(String.format("%s.onLogin('%s')", jsCallerName, jsString(JSON.toJSONString(userInfo))));
    }

    public static void onLogout() {
        JSBridge.runJavascript(String.format("%s.onLogout()", jsCallerName));
    }

    public static void onPause() {
        JSBridge.runJavascript(String.format("%s.onPause()", jsCallerName));
    }

    public static void onPayFailed(Object object) {
        JSBridge.runJavascript(String.format("%s.onPayFailed('%s')", jsCallerName, jsString(JSON.toJSONString(object))));
    }

    public static void onPaySuccess() {
        JSBridge.runJavascript(String.format("%s.onPaySuccess()", jsCallerName));
    }

    /**
     * 开始支付
     *
     * @param payParam 支付参数
     */
    public static void onPaymentRequest(String payParam) {
        JSBridge.runJavascript(String.format("%s.onPaymentRequest('%s')", jsCallerName, jsString(payParam)));
    }

    public static void onResume() {
        JSBridge.runJavascript(String.format("%s.onResume()", jsCallerName));
    }

    public static void onSkuDetailsResponse(Object skuDetailsResponse) {
        JSBridge.runJavascript(String.format("%s.onSkuDetailsResponse('%s')", jsCallerName, jsString(JSON.toJSONString(skuDetailsResponse))));
    }

    public static void onSwitchAccount() {
        JSBridge.runJavascript(String.format("%s.onSwitchAccount()", jsCallerName));
    }

    public static void onUserCert(String userCert) {
        JSBridge.runJavascript(String.format("%s.onUserCert('%s')", jsCallerName, jsString(userCert)));
    }

    public static void onUserInfo(Object userInfo) {
        JSBridge.runJavascript(String.format("%s.onUserInfo('%s')", jsCallerName, jsString(JSON.toJSONString(userInfo))));
    }
}
