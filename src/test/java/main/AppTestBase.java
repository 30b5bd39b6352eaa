/*
 * Base for all these tests. resetApp clears the SDK classes' static state and sets Wi-Fi before
 * each test, launch or start brings up the AccountServer and builds MainActivity, and stopServer
 * stops the server afterwards. Results are read back from server.calls and ConchJNI.scripts.
 * Callbacks arrive on the paused main looper and on other threads, so waitFor and idle alternate
 * running the looper with short sleeps until a condition holds or time runs out.
 */
package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import accountserver.AccountServer;

import com.bravitor.account.BraviTorSDK;
import com.bravitor.account.YDAccount;
import com.bravitor.account.YDTool;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.shunchen.rh.sdk.p.ShunChenVPay;
import com.shunchen.rh.sdk.p.ShunChenVUser;
import com.u8.control.ControlModel;
import com.u8.control.ControlModelForYDTool;
import com.u8.control.GetResource;
import com.u8.control.MutilChannelPackageUtils;
import com.u8.sdk.SdkConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import layaair.game.browser.ConchJNI;

import main.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app as the launcher does, against the account server stand-in, and reads what reached
 * the game. The SDK singletons keep statics across tests in one sandbox, so they are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every static, non-final field of each listed class is reset, so any class whose static state
     * must not leak between tests belongs in this list.
     */
    private static final Class<?>[] SINGLETONS = {YDAccount.class, BraviTorSDK.class, LoginSDKActivity.class,
            YdPay.class, ControlModel.class, ControlModelForYDTool.class, YDTool.class, ShunChenVSDK.class,
            ShunChenVUser.class, ShunChenVPay.class, JSBridge.class, MutilChannelPackageUtils.class};

    protected AccountServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetApp() throws Exception {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    // Booleans become false and everything else null. A static primitive other
                    // than boolean would make set throw, since null cannot be unboxed.
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // Clears scripts the game received in an earlier test and restores the default caller
        // name, which the lifecycle test changes.
        ConchJNI.scripts.clear();
        AppSdk.setJsCallerName("AppSdk");
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected void network(int type) {
        Context app = RuntimeEnvironment.getApplication();
        // A negative type means no active network at all.
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** A later launch (agreement and permission popup already accepted) in the given server mode. */
    protected MainActivity launch(int sdkFlag) throws Exception {
        // Both flags are stored as accepted before the activity is built, so start sees them
        // already set.
        AppUtils.setUserAgreed(RuntimeEnvironment.getApplication(), true);
        AppUtils.setPermissionPopup(RuntimeEnvironment.getApplication(), true);
        return start(sdkFlag);
    }

    protected MainActivity start(int sdkFlag) throws Exception {
        // The server is started before the activity is built, so requests made during setup
        // already find it.
        server = AccountServer.start(SdkConfig.SERVER, sdkFlag);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Waits until the SDK of the mode has started: the mode reply and, where sent, the activation. */
    protected void sdkReady() throws Exception {
        waitFor(() -> called("/sdk/switch"));
        // After the mode reply, a fixed 300 ms covers the activation call that may follow.
        idle(300);
    }

    /** Plays the own SDK's login screen: quick registration, and hands its result to the game activity. */
    protected LoginSDKActivity ownLoginScreen() throws Exception {
        // Takes the login screen MainActivity started for a result, runs it as a real activity,
        // and feeds its result code and intent back to MainActivity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        LoginSDKActivity login = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup().get();
        click(login, "yd_quick_register");
        waitFor(login::isFinishing);
        shadowOf(activity).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return login;
    }

    /** The login the game received first. */
    protected static JSONObject onLogin() throws Exception {
        waitFor(() -> !scripts("onLogin(").isEmpty());
        String script = scripts("onLogin(").get(0);
        // The JSON sits between the first and last single quotes of the script, with its quotes
        // escaped as \". Both are undone before parsing.
        return new JSONObject(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')).replace("\\\"", "\""));
    }

    protected static View view(Object owner, String id) {
        if (owner instanceof Dialog) {
            Dialog dialog = (Dialog) owner;
            // Ids are looked up by name through GetResource, from the dialog's context or from the
            // activity itself.
            return dialog.findViewById(GetResource.getResourceID(dialog.getContext(), id));
        }
        android.app.Activity screen = (android.app.Activity) owner;
        return screen.findViewById(GetResource.getResourceID(screen, id));
    }

    protected static void click(Object owner, String id) {
        view(owner, id).performClick();
        // Runs queued main-looper work so the click's effects are visible as soon as click
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected boolean called(String path) {
        synchronized (server.calls) {
            // Matching the path plus "?" keeps a path from also matching a longer path that starts
            // with it.
            return server.calls.stream().anyMatch(c -> c.startsWith(path + "?"));
        }
    }

    /**
     * Copies the matches while holding the lock, so callers can iterate while new scripts keep
     * arriving.
     */
    protected static List<String> scripts(String call) {
        synchronized (ConchJNI.scripts) {
            List<String> found = new ArrayList<>();
            for (String script : ConchJNI.scripts) {
                if (script.contains(call)) {
                    found.add(script);
                }
            }
            return found;
        }
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of idle(20), about five seconds. It returns without failing when time
        // runs out, so callers assert the condition afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
    }

    protected static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while runs the looper at least once even for a zero wait. Each round sleeps 5 ms
        // so other threads can post.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
    }
}
