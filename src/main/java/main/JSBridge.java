/*
 * Static entry points that connect the game's JavaScript side with the Android app. Scripts run
 * through runJavascript, which hands the text to ConchJNI.RunJS. Results go back as a call to a
 * callback name the caller supplies, with fastjson payloads escaped by jsString. Most entry points
 * post their work to handler, so it runs on the main thread against the shared static
 * mainActivity. Text arguments for brightness, screen and display mode are parsed before posting,
 * so bad input is reported through CrashUtils and nothing is posted.
 */
package main;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitor.account.YDAccount;

import layaair.game.browser.ConchJNI;

import main.model.ClientInfo;
import main.model.DeviceInfo;
import main.utils.AppUtils;
import main.utils.CrashUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class JSBridge {
    private static final String LOG_TAG = JSBridge.class.getSimpleName();
    /**
     * Bound to the main looper, so posted lambdas run on the main thread after the entry method
     * has returned. A try around a post call does not catch exceptions thrown inside the lambda.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Lambdas read this when they run, not when they are posted, so it must be set by then.
     */
    public static MainActivity mainActivity = null;

    /**
     * The one path to script execution, also used by AppSdk; the code text is passed unchanged.
     */
    public static void runJavascript(String code) {
        ConchJNI.RunJS(code);
    }

    /**
     * Same escaping as AppSdk.jsString; the result goes between single quotes in the callback
     * calls built by clientInfo and deviceInfo.
     */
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

    /**
     * Changes the object name used by every later AppSdk callback.
     */
    public static void setJsCallerName(String name) {
        AppSdk.setJsCallerName(name);
    }

    public static void logger(final String text) {
        Log.i(LOG_TAG, text);
    }

    /**
     * Runs on the calling thread instead of being posted. The callback text is used verbatim as a
     * function expression: for callback cb, when isLogging() returns false, this runs cb(false).
     * Any exception is reported through CrashUtils, and then no call is made.
     */
    public static void isLogging(final String callback) {
        Log.d(LOG_TAG, "isLogging: " + callback);
        try {
            JSBridge.runJavascript(callback + "(" + JSBridge.mainActivity.isLogging() + ")");
        } catch (Exception exception) {
            CrashUtils.captureException(exception);
        }
    }

    public static void login() {
        // Returns at once, and the activity login runs later on the main thread. switchAccount,
        // logout and pay follow the same pattern.
        JSBridge.handler.post(() -> JSBridge.mainActivity.login());
    }

    public static void switchAccount() {
        JSBridge.handler.post(() -> JSBridge.mainActivity.switchAccount());
    }

    public static void logout() {
        Log.d(LOG_TAG, "logout");
        JSBridge.handler.post(() -> JSBridge.mainActivity.logout());
    }

    public static void pay(final String payParam) {
        JSBridge.handler.post(() -> JSBridge.mainActivity.pay(payParam));
    }

    public static void appReview(final String review) {
        Log.d(LOG_TAG, "appReview: " + review);
    }

    public static void checkUpdate(final String type) {
        JSBridge.handler.post(() -> mainActivity.checkUpdate(type));
    }

    public static void captureException(final String exception) {
        Log.d(LOG_TAG, "captureException:" + exception);
        CrashUtils.captureException(exception);
    }

    /**
     * Building ClientInfo and running the callback both happen on the main thread. For callback
     * onInfo and serialized info {"v":1}, this runs onInfo('{\"v\":1}'), so the callback gets a
     * JSON string that it must parse itself.
     */
    public static void clientInfo(final String callback) {
        JSBridge.handler.post(() -> {
            try {
                JSBridge.runJavascript(callback + "('" + jsString(JSON.toJSONString(ClientInfo.clientInfo(JSBridge.mainActivity))) + "')");
            } catch (Exception exception) {
                CrashUtils.captureException(exception);
            }
        });
    }

    /**
     * Same flow as clientInfo, with DeviceInfo as the payload.
     */
    public static void deviceInfo(final String callback) {
        JSBridge.handler.post(() -> {
            try {
                JSBridge.runJavascript(callback + "('" + jsString(JSON.toJSONString(DeviceInfo.deviceInfo(mainActivity))) + "')");
            } catch (Exception exception) {
                CrashUtils.captureException(exception);
            }
        });
    }

    public static void exitApp() {
        // A new thread waits 500 ms, then finishes mainActivity and YDAccount.ydActivity, then
        // kills the current process. The steps run in order, so an exception in either finish call
        // skips the steps after it.
        new Thread(() -> {
            try {
                Thread.sleep(500);
                JSBridge.mainActivity.finish();
                YDAccount.ydActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception exception) {
                exception.getLocalizedMessage();
            }
        }).start();
    }

    public static void hideSplash() {
        JSBridge.handler.post(() -> {
            // The null check is made when the lambda runs. If getSplashDialog returns null at that
            // moment, the call does nothing.
            if (JSBridge.mainActivity.getSplashDialog() != null) {
                JSBridge.mainActivity.getSplashDialog().dismissSplash();
            }
        });
    }

    public static void loadFinish() {
        JSBridge.handler.post(() -> JSBridge.mainActivity.loadReady());
    }

    public static void loading(final double value) {
        JSBridge.handler.post(() -> {
            if (JSBridge.mainActivity.getSplashDialog() != null) {
                // The cast truncates toward zero, so 42.9 shows as 42 and any value under 1 shows
                // as 0.
                JSBridge.mainActivity.getSplashDialog().setPercent((int) value);
            }
        });
    }

    public static void onUserAgreementResult(final String result) {
        JSBridge.handler.post(() -> JSBridge.mainActivity.onUserAgreementResult(result));
    }

    public static void showNetworkAlert() {
        JSBridge.handler.post(() -> {
            // Gated on the splash dialog, although the alert itself is shown through the activity.
            if (JSBridge.mainActivity.getSplashDialog() != null) {
                JSBridge.mainActivity.showNetworkAlert();
            }
        });
    }

    public static void showTextInfo(final boolean visible) {
        JSBridge.handler.post(() -> {
            if (JSBridge.mainActivity.getSplashDialog() != null) {
                JSBridge.mainActivity.getSplashDialog().showTextInfo(visible);
            }
        });
    }

    public static void bgColor(final String color) {
        JSBridge.handler.post(() -> {
            if (JSBridge.mainActivity.getSplashDialog() != null) {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. It runs inside the
                // posted lambda, after this method has returned; another form is reported and
                // changes nothing.
                try {
                    JSBridge.mainActivity.getSplashDialog().setBackgroundColor(Color.parseColor(color));
                } catch (IllegalArgumentException exception) {
                    CrashUtils.captureException(exception);
                }
            }
        });
    }

    /**
     * Copied into a String[] on the main thread. A JSONException on any element drops the whole
     * list and is reported, so setTips is never called with a partial array.
     */
    public static void setTips(final JSONArray tips) {
        JSBridge.handler.post(() -> {
            if (JSBridge.mainActivity.getSplashDialog() != null) {
                try {
                    String[] array = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        array[i] = tips.getString(i);
                    }
                    JSBridge.mainActivity.getSplashDialog().setTips(array);
                } catch (JSONException exception) {
                    CrashUtils.captureException(exception);
                }
            }
        });
    }

    /**
     * Same parsing and error handling as bgColor, applied to the splash text color.
     */
    public static void setFontColor(final String color) {
        JSBridge.handler.post(() -> {
            if (JSBridge.mainActivity.getSplashDialog() != null) {
                try {
                    JSBridge.mainActivity.getSplashDialog().setFontColor(Color.parseColor(color));
                } catch (IllegalArgumentException exception) {
                    CrashUtils.captureException(exception);
                }
            }
        });
    }

    /**
     * onEvent through querySkuDetails only log their argument.
     */
    public static void onEvent(final String event) {
        Log.d(LOG_TAG, "onEvent: " + event);
    }

    public static void onPageStart(final String page) {
        Log.d(LOG_TAG, "onPageStart: " + page);
    }

    public static void onPageEnd(final String page) {
        Log.d(LOG_TAG, "onPageEnd: " + page);
    }

    public static void onPlayerLogin(final String playerId) {
        Log.d(LOG_TAG, "onPlayerLogin: " + playerId);
    }

    public static void onPlayerLogout() {
        Log.d(LOG_TAG, "onPlayerLogout");
    }

    public static void querySkuDetails(final String req) {
        Log.d(LOG_TAG, "querySkuDetails: " + req);
    }

    public static void querySkuUnshipped(final String req) {
    }

    public static void screenBrightness(final String brightness) {
        Log.d(LOG_TAG, "screenBrightness: " + brightness);
        try {
            // Parsed on the calling thread before posting. Text such as abc throws here, is
            // reported, and nothing is posted; 0.5 becomes 0.5f.
            final float value = Float.parseFloat(brightness);
            JSBridge.handler.post(() -> AppUtils.screenBrightness(JSBridge.mainActivity, value));
        } catch (Exception exception) {
            CrashUtils.captureException(exception);
        }
    }

    public static void screenOn(final String keepScreenOn) {
        Log.d(LOG_TAG, "screenOn: " + keepScreenOn);
        try {
            // Boolean.parseBoolean never throws: only true, in any letter case, gives true. So yes
            // or null give false and are still posted.
            boolean value = Boolean.parseBoolean(keepScreenOn);
            JSBridge.handler.post(() -> AppUtils.screenOn(JSBridge.mainActivity, value));
        } catch (Exception exception) {
            CrashUtils.captureException(exception);
        }
    }

    public static void setDisplayMode(final String displayMode) {
        Log.d(LOG_TAG, "setDisplayMode: " + displayMode);
        try {
            // Whole numbers only: 2 posts mode 2, while 2.0 throws NumberFormatException and
            // nothing is posted. getSurfaceView is read when the lambda runs.
            final int value = Integer.parseInt(displayMode);
            JSBridge.handler.post(() -> AppUtils.setDisplayModeId(JSBridge.mainActivity, value, mainActivity.getSurfaceView()));
        } catch (Exception exception) {
            CrashUtils.captureException(exception);
        }
    }

    public static void showFeedbackView() {
        Log.d(LOG_TAG, "showFeedbackView");
    }

    public static void showRestartDialog(final String args) {
        Log.d(LOG_TAG, "showRestartDialog: " + args);
        try {
            // Parsed before posting, so malformed JSON is reported and no dialog appears. A
            // missing or null cancelable defaults to true, and missing strings pass as null.
            // Example: {"title":"T"} posts title T, content null, button null and cancelable true.
            JSONObject o = JSON.parseObject(args);
            Boolean cancelable = o.getBoolean("cancelable");
            boolean value = cancelable != null ? cancelable : true;
            JSBridge.handler.post(() -> AppUtils.showRestartDialog(JSBridge.mainActivity, MainActivity.class, o.getString("title"), o.getString("content"), o.getString("button"), value));
        } catch (Exception exception) {
            CrashUtils.captureException(exception);
        }
    }

    public static void showUserCenter() {
        JSBridge.handler.post(() -> JSBridge.mainActivity.showUserCenter());
    }

    public static void showUserCertView() {
        JSBridge.handler.post(() -> JSBridge.mainActivity.showUserCertView());
    }

    public static void submitRoleData(final String info) {
        Log.d(LOG_TAG, "submitRoleData:" + info);
        // The role data text reaches the activity unparsed.
        JSBridge.handler.post(() -> JSBridge.mainActivity.submitRoleData(info));
    }
}
