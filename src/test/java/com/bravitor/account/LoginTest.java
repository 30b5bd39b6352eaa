package com.bravitor.account;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.UserInfoUtils;
import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.u8.sdk.SdkConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import main.AppTestBase;
import main.JSBridge;
import main.MainActivity;
import main.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 4 to 6: the SDK start in each mode, login, logout and account switch as the game sees them.
 */
public class LoginTest extends AppTestBase {

    @Test
    public void ownSdkWithoutPhoneStateStartsOnlyAfterThePermissionAnswer() throws Exception {
        // Robolectric's PackageManager grants what the manifest requests, so the request is removed.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Only READ_PHONE_STATE is dropped from the list; the other requested permissions stay.
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(READ_PHONE_STATE)).toArray(String[]::new);
        launch(SdkConfig.SDK_BRAVITOR);
        sdkReady();
        // Once the SDK is ready, the app asks for permissions under request code 204.
        assertEquals(204, shadowOf(activity).getLastRequestedPermission().requestCode);
        JSBridge.login();
        idle(100);
        // Until the permission answer comes, a login starts no device activation.
        assertFalse(called("/device/active"));
        // The permission request shows up as a started activity. The second read being null shows
        // that nothing else, such as the login screen, was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Both permissions are denied (-1 is PackageManager.PERMISSION_DENIED). The own SDK still
        // activates, and the pending login opens the login screen.
        activity.onRequestPermissionsResult(204, new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, new int[]{-1, -1});
        waitFor(this::activated);
        assertTrue(activated());
        assertEquals(LoginSDKActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothSdksStartInModeThree() throws Exception {
        ready(SdkConfig.SDK_CHANNEL_BRAVITOR);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        // The channel SDK's activation and the own SDK's, both sent before either reply.
        waitFor(() -> activations() == 2);
        assertEquals(2, activations());
    }

    @Test
    public void noSdkRunsWhileTheServerGaveNoKnownMode() throws Exception {
        // Every entry point is tried before and after the SDK is ready, including the back key.
        // None may leave a trace: no activation, permission request, started activity, channel SDK
        // activity or onLogin script, and the splash stays the latest dialog.
        launch(4); // a mode outside 1 to 3: like no reply, no branch may run
        JSBridge.login();
        sdkReady();
        JSBridge.loadFinish();
        JSBridge.login();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(called("/device/active"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(ShunChenVSDK.getInstance().getActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof main.SplashDialog);
        assertTrue(scripts("onLogin(").isEmpty());

        server.stop(); // the mode request fails: the user is told
        // A second activity sends the mode request again, now to the stopped server; the failure
        // toast carries code 1.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.showedToast("初始化失败:1"));
        assertTrue(ShadowToast.showedToast("初始化失败:1"));
    }

    @Test
    public void channelLoginReachesTheGameWithClientAndDeviceInfo() throws Exception {
        ready(SdkConfig.SDK_CHANNEL);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        JSBridge.login();
        JSONObject login = onLogin();
        // Channel accounts get an openId starting with sc_, and the channel login request carries
        // channelId=20001.
        assertTrue(login.getString("openId").startsWith("sc_"));
        assertTrue(server.calls.stream().filter(c -> c.startsWith("/user/channel/login?")).findFirst().get().contains("channelId=20001"));
        assertEquals(activity.getPackageName(), login.getJSONObject("clientInfo").getString("packageName"));
        assertEquals(Build.MODEL, login.getJSONObject("deviceInfo").getString("model"));
        // The uid is also kept as a key of the JSON object in the y_uid file under the user info
        // path.
        File kept = new File(UserInfoUtils.getUserInfoPath(activity), "y_uid");
        assertTrue(new JSONObject(new String(Files.readAllBytes(kept.toPath()), UTF_8)).has(login.getString("uid")));

        server.stop(); // a login report that can't reach the server is shown
        JSBridge.login();
        waitFor(() -> ShadowToast.showedToast("登录异常 错误码:1"));
        assertTrue(ShadowToast.showedToast("登录异常 错误码:1"));
    }

    @Test
    public void ownLoginWithPhoneStateStartsAtOnceAndReachesTheGame() throws Exception {
        ready(SdkConfig.SDK_BRAVITOR);
        // With READ_PHONE_STATE left in the manifest request, the app makes no permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ownLogin();
        JSONObject login = onLogin();
        // Own accounts get openId yd and a key of yd followed by the uid; for example, uid 7 gives
        // key yd7.
        assertEquals("yd", login.getString("openId"));
        assertEquals("yd" + login.getString("uid"), login.getString("key"));
        assertTrue(login.has("clientInfo") && login.has("deviceInfo"));
    }

    @Test
    public void loginAskedBeforeTheSdkAndAnsweredBeforeLoadFinishIsSentOnceAtLoadFinish() throws Exception {
        // Stored consent skips the privacy popup, so the latest dialog after start is the
        // permission popup.
        AppUtils.setUserAgreed(RuntimeEnvironment.getApplication(), true);
        start(SdkConfig.SDK_CHANNEL);
        Dialog permissionPopup = ShadowDialog.getLatestDialog();
        JSBridge.login();
        idle(50);
        click(permissionPopup, "permission_confirm");
        // The onLoginResult log line shows the SDK has answered, yet the game must get nothing
        // before loadFinish.
        waitFor(() -> ShadowLog.getLogsForTag("XIUZHEN").stream().anyMatch(l -> l.msg.startsWith("onLoginResult")));
        idle(50);
        assertTrue(scripts("onLogin(").isEmpty());
        // The second loadFinish must not send the held login again, so exactly one onLogin arrives
        // and the splash is gone.
        JSBridge.loadFinish();
        JSBridge.loadFinish();
        idle(50);
        assertEquals(1, scripts("onLogin(").size());
        assertNull(activity.getSplashDialog());
    }

    @Test
    public void cancelledOwnLoginGivesNoLoginAndARefusedOneStaysOpenWithTheServersMessage() throws Exception {
        ready(SdkConfig.SDK_BRAVITOR);
        // Backing out of the login screen cancels it and sends no onLogin.
        assertEquals(Activity.RESULT_CANCELED, loginScreen(Activity::onBackPressed));
        assertTrue(scripts("onLogin(").isEmpty());
        ownLogin();
        String account = onLogin().getString("key");
        // The quick register shows the new password in a toast after a label, and the regex keeps
        // only what follows that label.
        String password = ShadowToast.getTextOfLatestToast().replaceAll(".*密码：", "");
        assertEquals(Activity.RESULT_OK, loginScreen(screen -> {
            ((EditText) view(screen, "yd_account")).setText(account);
            ((EditText) view(screen, "yd_password")).setText("wrong");
            // A wrong password keeps the screen open with the account still filled in and shows
            // the server's message as a toast.
            click(screen, "yd_login");
            waitFor(() -> ShadowToast.showedToast("账号或密码错误"));
            assertTrue(ShadowToast.showedToast("账号或密码错误"));
            assertFalse(screen.isFinishing());
            assertEquals(account, ((EditText) view(screen, "yd_account")).getText().toString());
            ((EditText) view(screen, "yd_password")).setText(password);
            click(screen, "yd_login");
        }));
        // One onLogin comes from the register and one from the password login.
        assertEquals(2, scripts("onLogin(").size());
    }

    @Test
    public void channelLogoutReachesTheGameAsLogoutAndSwitch() throws Exception {
        ready(SdkConfig.SDK_CHANNEL);
        // A channel logout reaches the game as one onLogout and one onSwitchAccount.
        JSBridge.logout();
        waitFor(() -> !scripts("onLogout()").isEmpty());
        assertEquals(1, scripts("onLogout()").size());
        assertEquals(1, scripts("onSwitchAccount()").size());
    }

    @Test
    public void ownLogoutAndAnotherAccountReachTheGameAsSwitch() throws Exception {
        ready(SdkConfig.SDK_BRAVITOR);
        // The second own login counts as a switch. The logout later adds another switch and no
        // onLogout.
        ownLogin();
        ownLogin();
        assertEquals(1, scripts("onSwitchAccount()").size());
        JSBridge.logout();
        idle(50);
        assertEquals(2, scripts("onSwitchAccount()").size());
        assertTrue(scripts("onLogout()").isEmpty());
    }

    /**
     * Shared setup: launch in the given mode, wait for and assert activation, then report
     * loadFinish so that logins reach the game at once.
     */
    private void ready(int sdkFlag) throws Exception {
        launch(sdkFlag);
        sdkReady();
        waitFor(this::activated);
        assertTrue(activated());
        JSBridge.loadFinish();
        idle(50);
    }

    private void ownLogin() throws Exception {
        JSBridge.login();
        idle(50);
        ownLoginScreen();
    }

    private long activations() {
        // Counts /device/active requests under the list's own lock.
        synchronized (server.calls) {
            return server.calls.stream().filter(c -> c.startsWith("/device/active?")).count();
        }
    }

    private boolean activated() {
        // The activation flag lives in the yd_sdk preferences; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("yd_sdk", 0).getBoolean("is_device_active", false);
    }

    /** What the player does on the login screen. */
    private interface Player {
        void play(LoginSDKActivity screen) throws Exception;
    }

    /** Opens the login screen the game asked for, lets the player act, hands its result back. */
    private int loginScreen(Player player) throws Exception {
        JSBridge.login();
        idle(50);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        LoginSDKActivity screen = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup().get();
        player.play(screen);
        // The player's actions must end the screen; the assert fails if it is still open after the
        // wait.
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // Hands the screen's result code and intent to MainActivity as the answer to its request.
        shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(50);
        // The result is RESULT_OK or RESULT_CANCELED; a back press gives RESULT_CANCELED.
        return shadowOf(screen).getResultCode();
    }
}
