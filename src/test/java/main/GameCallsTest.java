/*
 * Exercises the calls the game makes through JSBridge once the shell runs in channel mode: update
 * checks, splash controls, info callbacks, window settings, the restart dialog, the agreement
 * flags and lifecycle forwarding. Results are read from the server's call log, the shadow dialogs,
 * the activity's started intents and the scripts sent to the game. argument reverses the
 * script-string escaping, so TRICKY must come back unchanged from every string callback.
 * shippedSettingsFillBothConfigs needs no launch and reads the bundled settings directly.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u8.control.DeviceUtils;
import com.u8.control.GetResource;
import com.u8.sdk.SdkConfig;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import layaair.game.browser.ConchJNI;

import main.sdk.ChannelConfig;
import main.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Jobs 11 to 16: what the game asks of the shell through JSBridge, with the rules under them (the
 * update selection, script-string escaping, the shipped settings).
 */
public class GameCallsTest extends AppTestBase {
    /**
     * Holds a single quote, a double quote, a backslash, a newline and U+2028, which would end or
     * break a quoted script string if sent raw.
     */
    private static final String TRICKY = "a'b\"c\\d\ne\u2028f";

    private void launched() throws Exception {
        launch(SdkConfig.SDK_CHANNEL);
        sdkReady();
    }

    /** The one string argument of the script starting with call (e.g. "cb('"), read as the game's engine reads it. */
    private static String argument(String call) {
        // Requires exactly one matching script of the form call...') and decodes the text between.
        // A raw quote or line break anywhere in it fails the test; only escaped ones are allowed,
        // so the literal a\'b decodes to a'b while a'b fails.
        List<String> sent = scripts(call);
        assertEquals(1, sent.size());
        String script = sent.get(0);
        assertTrue(script, script.startsWith(call) && script.endsWith("')"));
        String literal = script.substring(call.length(), script.length() - 2);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            assertTrue(script, "'\n\r\u2028\u2029".indexOf(c) < 0);
            if (c != '\\') {
                text.append(c);
            } else if ((c = literal.charAt(++i)) == 'u') {
                text.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                // Other escapes map n and r to line breaks and pass any other char through, so \'
                // gives ' and \\ gives \.
                text.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
            }
        }
        return text.toString();
    }

    @Test
    public void updateCheckShowsTheFirstNewerAndroidEntryOrOpensNetworkSettings() throws Exception {
        launched();
        String url = SdkConfig.SERVER + "/update";
        // The single android entry is not newer than the app, so this check must end without a
        // dialog.
        server.updates = new JSONArray("[{platform:'android',versionCode:1,url:'u',content:'same'}]");
        JSBridge.checkUpdate(url);
        // Let the answer reach the main looper and run it before the next check is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 500 × 10 ms for the answer to be posted to the main looper, then runs it, so
        // the first check finishes before the server's list changes.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        idle(50);
        // The check sends the app's version name as the version query parameter.
        assertTrue(server.calls.contains("/update?version=1.0.0"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The iOS entry and the entry without a versionCode are passed over. Platform matches
        // regardless of case, and the first newer Android entry wins even though a higher one
        // follows, so "new" is shown rather than "later".
        server.updates = new JSONArray("[{platform:'ios',versionCode:9,url:'i',content:'ios'},"
                + "{platform:'android',url:'n',content:'no code'},"
                + "{platform:'Android',versionCode:2,url:'https://dl.example/game.apk',content:'new'},"
                + "{platform:'android',versionCode:3,url:'l',content:'later'}]");
        JSBridge.checkUpdate(url);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("new", shadowOf(dialog).getMessage().toString());
        // Confirming opens the download URL with ACTION_VIEW and closes the dialog.
        click(dialog);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://dl.example/game.apk", download.getDataString());
        assertFalse(dialog.isShowing());

        // With no network, the check opens the wireless settings for a result under
        // APK_CHECK_UPDATE.
        network(-1);
        JSBridge.checkUpdate(url);
        idle(50);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.APK_CHECK_UPDATE, settings.requestCode);
        // Back from the settings with a network: the check runs again.
        network(android.net.ConnectivityManager.TYPE_WIFI);
        // Returning from the settings with Wi-Fi runs the check again, and the same dialog
        // instance shows again.
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        waitFor(dialog::isShowing);
        assertTrue(dialog.isShowing());
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashFollowsTheGamesControls() throws Exception {
        launched();
        SplashDialog splash = activity.getSplashDialog();
        // 42.9 shows as 42% and progress 42, so the fraction is cut off, not rounded.
        JSBridge.loading(42.9);
        JSBridge.setTips(new JSONArray("['one','two']"));
        JSBridge.showTextInfo(false);
        JSBridge.bgColor("#112233");
        JSBridge.setFontColor("#445566");
        idle(50);
        TextView percent = (TextView) view(splash, "splash_percent");
        TextView tips = (TextView) view(splash, "splash_tips");
        assertEquals("42%", percent.getText().toString());
        assertEquals(42, ((ProgressBar) view(splash, "splash_progress")).getProgress());
        // Tips rotate every TIP_INTERVAL and wrap from the last back to the first.
        for (String tip : new String[] {"one", "two", "one"}) {
            assertEquals(tip, tips.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashDialog.TIP_INTERVAL));
        }
        assertEquals(View.GONE, view(splash, "splash_text_info").getVisibility());
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) view(splash, "splash_layout").getBackground()).getColor());
        assertEquals(Color.parseColor("#445566"), percent.getCurrentTextColor());
        assertEquals(Color.parseColor("#445566"), tips.getCurrentTextColor());
        // A functional rgb() value and a five-digit hex are ignored, and the earlier colours stay.
        JSBridge.bgColor("rgb(1,2,3)");
        JSBridge.setFontColor("#12345");
        idle(50);
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) view(splash, "splash_layout").getBackground()).getColor());
        assertEquals(Color.parseColor("#445566"), percent.getCurrentTextColor());

        // After hideSplash, the network alert's confirm button finishes the activity.
        JSBridge.hideSplash();
        JSBridge.showNetworkAlert();
        idle(50);
        assertFalse(splash.isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(GetResource.getResourceString(activity, "network_error_title"), shadowOf(alert).getTitle().toString());
        click(alert);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoForTheGameArrivesAsEscapedScriptStrings() throws Exception {
        launched();
        // The SDK name is set to TRICKY so clientInfo must escape it just as the user-cert string
        // is escaped.
        main.sdk.SdkConfig.getInstance().setName(TRICKY);
        JSBridge.clientInfo("cb");
        JSBridge.deviceInfo("cb2");
        JSBridge.isLogging("cb3");
        AppSdk.onUserCert(TRICKY);
        idle(50);
        JSONObject client = new JSONObject(argument("cb('"));
        assertEquals(TRICKY, client.getString("sdkName"));
        assertEquals("com.bravitor.game", client.getString("packageName"));
        assertEquals("1.0.0", client.getString("appVersion"));
        assertEquals("bravitor", client.getString("sdkChannel"));
        assertEquals("wifi", client.getString("network"));
        JSONObject device = new JSONObject(argument("cb2('"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(DeviceUtils.getAndroidId(activity), device.getString("androidId"));
        // isLogging answers with a bare boolean, not a quoted string. No login has happened in
        // this test, so the answer is false.
        assertEquals(List.of("cb3(false)"), scripts("cb3("));
        assertEquals(TRICKY, argument("AppSdk.onUserCert('"));
    }

    @Test
    public void screenCallsChangeTheWindowAndBadValuesChangeNothing() throws Exception {
        launched();
        JSBridge.screenBrightness("0.5");
        JSBridge.screenOn("true");
        JSBridge.setDisplayMode("2");
        idle(50);
        // Log lines under CrashUtils and shown dialogs are counted first, so each of the three bad
        // calls below must add exactly one report and no dialog.
        int reports = ShadowLog.getLogsForTag("CrashUtils").size();
        int dialogs = ShadowDialog.getShownDialogs().size();
        JSBridge.screenBrightness("abc");
        JSBridge.setDisplayMode("2.5");
        JSBridge.showRestartDialog("{bad json");
        idle(50);
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // The bad brightness and the fractional display mode left the earlier values 0.5 and 2 in
        // place.
        assertEquals(0.5f, window.screenBrightness, 0f);
        assertEquals(2, window.preferredDisplayModeId);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(reports + 3, ShadowLog.getLogsForTag("CrashUtils").size());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        JSBridge.showRestartDialog("{\"title\":\"t\",\"content\":\"c\",\"button\":\"b\"}");
        idle(50);
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("t", shadowOf(restart).getTitle().toString());
        assertEquals("c", shadowOf(restart).getMessage().toString());
        Button button = restart.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("b", button.getText().toString());
        click(restart);
        // Restart relaunches MainActivity in a cleared new task and kills the process. Building
        // the relaunched activity must point JSBridge at it, and a later clientInfo then answers
        // exactly once.
        Intent restarted = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restarted.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, restarted.getFlags() & task);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        MainActivity game = Robolectric.buildActivity(MainActivity.class, restarted).setup().get();
        assertTrue(JSBridge.mainActivity == game);
        JSBridge.clientInfo("cb");
        idle(50);
        assertEquals(1, scripts("cb('").size());
    }

    @Test
    public void agreementResultFromTheGameSetsBothKeptFlags() throws Exception {
        launched();
        // "false" clears both flags and "TRUE" sets both, so the value is compared without regard
        // to case.
        JSBridge.onUserAgreementResult("false");
        idle(50);
        assertFalse(AppUtils.isUserAgreed(activity));
        assertFalse(AppUtils.isPermissionPopup(activity));
        JSBridge.onUserAgreementResult("TRUE");
        idle(50);
        assertTrue(AppUtils.isUserAgreed(activity));
        assertTrue(AppUtils.isPermissionPopup(activity));
    }

    @Test
    public void lifecycleReachesTheGameUnderItsCallerNameOnlyAfterLoadFinish() throws Exception {
        launched();
        JSBridge.setJsCallerName("G");
        // Pause and resume before loadFinish send nothing to the game. After loadFinish they are
        // sent in order under the caller name G set earlier.
        controller.pause().resume();
        idle(50);
        assertTrue(ConchJNI.scripts.isEmpty());
        JSBridge.loadFinish();
        idle(50);
        controller.pause().resume();
        assertEquals(List.of("G.onPause()", "G.onResume()"), ConchJNI.scripts);
    }

    @Test
    public void shippedSettingsFillBothConfigs() {
        Context app = RuntimeEnvironment.getApplication();
        // Loads both configs from the settings bundled with the app, then compares the fields in a
        // fixed order as one list.
        main.sdk.SdkConfig.loadConfig(app);
        ChannelConfig.loadConfig(app);
        main.sdk.SdkConfig config = main.sdk.SdkConfig.getInstance();
        assertEquals(List.of("bravitor", "1.0.0", "yd", "10001", "b61e0f9c2d7a4e35", "7f3c2a9d5e1b4c8a",
                "com.bravitor.game", "1001", "md5", ""), Arrays.asList(config.getName(), config.getVersion(),
                config.getUserType(), config.getAppId(), config.getAppSecret(), config.getOpenKey(),
                config.getPackageName(), config.getProductNo(), config.getSignType(), config.getBuglyAppId()));
        assertEquals(List.of("https://www.example.com/agreement/user.html", "https://www.example.com/agreement/privacy.html"),
                ChannelConfig.getInstance().getConfigMap().get("bravitor").getAgreementUrls());
        assertEquals("bravitor", SdkConfig.CHANNEL);
        assertEquals("10001", SdkConfig.APP_ID);
        // SERVER points at the local host so the tests reach the AccountServer.
        assertTrue(SdkConfig.SERVER, SdkConfig.SERVER.startsWith("http://127.0.0.1:"));
        String[] actions = {SdkConfig.ACTIONG_SDK_SWITCH, "/sdk/switch", SdkConfig.ACTIONG_DEVICE_ACTIVE, "/device/active",
            SdkConfig.ACTIONG_GETORDER, "/order/create", SdkConfig.ACTIONG_REPORTLOGIN, "/user/channel/login",
            SdkConfig.ACTIONG_VERIFY, "/user/verify", SdkConfig.ACTIONG_CREATE_ROLE, "/role/report",
            SdkConfig.ACTIONG_QUICK_REGISTER, "/user/register", SdkConfig.ACTIONG_LOGIN, "/user/login",
            SdkConfig.ACTIONG_REAL_NAME, "/user/realname", SdkConfig.ACTIONG_PAY, "/pay/create"};
        // The array holds pairs of constant then path, and every action constant must equal SERVER
        // followed by its path.
        for (int i = 0; i < actions.length; i += 2) {
            assertEquals(SdkConfig.SERVER + actions[i + 1], actions[i]);
        }
    }
}
