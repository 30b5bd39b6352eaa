/*
 * Holds two kinds of state. The game state is an int bit set that the caller owns: each set method
 * returns its input with one bit ORed in, and each is method tests that bit. The returned value
 * must therefore be stored, and no method clears a bit. The first-launch flags are booleans in the
 * private app_utils preferences, false until written. The rest are stateless helpers for the
 * activity's window, view tree and dialogs.
 */
package main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.u8.control.GetResource;

/**
 * Game state bits, the stored first-launch flags and small window helpers of the game activity.
 */
public class AppUtils {
    private static final String PREFS = "app_utils";
    private static final String KEY_USER_AGREED = "user_agreed";
    private static final String KEY_PERMISSION_POPUP = "permission_popup";

    /**
     * The bits are 1, 2, 4, 8, 16 and 32. Starting from state 0, setEngineInit gives 1, and
     * setJsReady then gives 5; isJsReady(5) is true and isLogin(5) is false.
     */
    private static final int ENGINE_INIT = 1;
    private static final int USER_CONFIRM = 1 << 1;
    private static final int JS_READY = 1 << 2;
    private static final int LOGIN = 1 << 3;
    private static final int LOGIN_DIRECTLY = 1 << 4;
    private static final int SDK_INIT = 1 << 5;

    public static int setEngineInit(int state) {
        return state | ENGINE_INIT;
    }

    public static boolean isEngineInit(int state) {
        return (state & ENGINE_INIT) != 0;
    }

    public static int setUserConfirm(int state) {
        return state | USER_CONFIRM;
    }

    public static boolean isUserConfirm(int state) {
        return (state & USER_CONFIRM) != 0;
    }

    public static int setJsReady(int state) {
        return state | JS_READY;
    }

    public static boolean isJsReady(int state) {
        return (state & JS_READY) != 0;
    }

    public static int setLogin(int state) {
        return state | LOGIN;
    }

    public static boolean isLogin(int state) {
        return (state & LOGIN) != 0;
    }

    public static int setLoginDirectly(int state) {
        return state | LOGIN_DIRECTLY;
    }

    public static boolean isLoginDirectly(int state) {
        return (state & LOGIN_DIRECTLY) != 0;
    }

    public static int setSdkInit(int state) {
        return state | SDK_INIT;
    }

    public static boolean isSdkInit(int state) {
        return (state & SDK_INIT) != 0;
    }

    public static boolean isUserAgreed(Context context) {
        // A missing key reads as false, which is the state of a fresh install.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_USER_AGREED, false);
    }

    public static void setUserAgreed(Context context, boolean value) {
        // commit writes synchronously on the calling thread, so the value is stored once this
        // returns; its boolean result is ignored.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_USER_AGREED, value).commit();
    }

    public static boolean isPermissionPopup(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PERMISSION_POPUP, false);
    }

    public static void setPermissionPopup(Context context, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PERMISSION_POPUP, value).commit();
    }

    /**
     * Pre-order search: children are walked in index order, and each group is searched before its
     * next sibling. The first SurfaceView met is returned, or null when the tree holds none.
     */
    public static SurfaceView findSurfaceView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SurfaceView) {
                return (SurfaceView) child;
            }
            if (child instanceof ViewGroup) {
                SurfaceView found = findSurfaceView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void hideNavigationBar(Activity activity) {
        // IMMERSIVE_STICKY hides the bars again after a swipe reveals them. The LAYOUT flags lay
        // the content out as if the bars were absent, so the content does not resize when they
        // appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * titleName and contentName are string resource names resolved through GetResource. The dialog
     * can't be cancelled, so it closes only through its two buttons, which run onConfirm or
     * onCancel. A null Runnable throws when its button is tapped.
     */
    public static void showNetworkAlert(Activity activity, String titleName, String contentName, Runnable onConfirm, Runnable onCancel) {
        new AlertDialog.Builder(activity)
                .setTitle(GetResource.getResourceString(activity, titleName))
                .setMessage(GetResource.getResourceString(activity, contentName))
                .setCancelable(false)
                .setPositiveButton(GetResource.getResourceString(activity, "app_confirm"), (dialog, which) -> onConfirm.run())
                .setNegativeButton(GetResource.getResourceString(activity, "app_cancel"), (dialog, which) -> onCancel.run())
                .show();
    }

    public static void screenBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Android reads 0 to 1 as a brightness level and a negative value as no override;
        // setAttributes is the call that applies the change.
        params.screenBrightness = brightness;
        window.setAttributes(params);
    }

    public static void screenOn(Activity activity, boolean keepOn) {
        if (keepOn) {
            // The flag keeps the screen on only while this window is visible; clearing it returns
            // control to the system timeout.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void setDisplayModeId(Activity activity, int modeId, SurfaceView surfaceView) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Android reads 0 as no preferred display mode.
        params.preferredDisplayModeId = modeId;
        window.setAttributes(params);
    }

    public static void showRestartDialog(Activity activity, Class<?> activityClass, String title, String content, String button, boolean cancelable) {
        // A null button text falls back to the restart_button string. cancelable decides whether
        // back or an outside tap may close the dialog without a restart.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(button != null ? button : GetResource.getResourceString(activity, "restart_button"), (dialog, which) -> {
                    // A new task and a new process: the old activity's onDestroy never clears the new one.
                    activity.startActivity(new Intent(activity, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    android.os.Process.killProcess(android.os.Process.myPid());
                })
                .show();
    }
}
