package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import accountserver.AccountServer;

import com.bravitor.account.activity.LoginSDKActivity;
import com.u8.control.GetResource;
import com.u8.sdk.SdkConfig;

import java.util.function.BooleanSupplier;

import layaair.game.browser.ConchJNI;

import main.JSBridge;
import main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start: MainActivity under Robolectric, the account server stand-in in the same run, and the
 * game script's part played by calls to JSBridge. Prints what the app sent back to the game.
 * Mode: -DsdkFlag=1 (channel SDK), 2 (own SDK, the default) or 3 (both).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        // A value that is not a number throws NumberFormatException before the server starts.
        int mode = Integer.parseInt(System.getProperty("sdkFlag", "2"));
        AccountServer server = AccountServer.start(SdkConfig.SERVER, mode);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The app's network checks see a connected Wi-Fi network.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
            // Granted up front, so no request for this permission stops the run.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
            say("启动 MainActivity，账号服务 " + SdkConfig.SERVER + "，模式 sdkFlag=" + mode);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            say("隐私弹窗: 同意；欢迎页: 勾选协议，点击进入游戏；权限说明: 确定");
            // Right after setup, the latest dialog is the privacy popup.
            click(ShadowDialog.getLatestDialog(), "popup_agree");
            ((CheckBox) activity.findViewById(GetResource.getResourceID(activity, "agreement_check"))).setChecked(true);
            activity.findViewById(GetResource.getResourceID(activity, "enter_game")).performClick();
            click(ShadowDialog.getLatestDialog(), "permission_confirm");
            // Waits for the server to log a /sdk/switch request, then gives the reply 500 ms of
            // looper time.
            waitFor(() -> server.calls.stream().anyMatch(c -> c.startsWith("/sdk/switch")));
            idle(500);

            say("游戏脚本: setJsCallerName, loadFinish, login");
            JSBridge.setJsCallerName("Game");
            JSBridge.loadFinish();
            JSBridge.login();
            idle(300);
            // Robolectric records started activities without running them. The login screen is
            // therefore built here from the recorded intent, and its result is fed back to
            // MainActivity by receiveResult.
            if (mode == SdkConfig.SDK_BRAVITOR) {
                Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
                say("登录页: 一键注册");
                Activity login = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup().get();
                login.findViewById(GetResource.getResourceID(login, "yd_quick_register")).performClick();
                waitFor(login::isFinishing);
                shadowOf(activity).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            }
            // Waits up to about 5 seconds for any script sent to the game to mention onLogin.
            waitFor(() -> received("onLogin"));

            say("游戏脚本: clientInfo, deviceInfo, submitRoleData, pay");
            JSBridge.clientInfo("Game.onClientInfo");
            JSBridge.deviceInfo("Game.onDeviceInfo");
            JSBridge.submitRoleData("{\"type\":\"createRole\",\"zoneid\":1,\"zonename\":\"一区\",\"roleid\":\"r1\","
                    + "\"rolename\":\"剑仙\",\"rolelevel\":\"1\",\"vip\":\"0\",\"power\":100,\"gender\":\"男\","
                    + "\"partyname\":\"\",\"balancenum\":\"0\"}");
            idle(1000);
            JSBridge.pay("{\"orderId\":\"cp-1\",\"orderName\":\"60仙玉\",\"userId\":\"r1\",\"price\":600,\"userpara\":\"x\",\"payTitle\":\"充值\"}");
            idle(1500);

            say("游戏收到的脚本:");
            for (String script : ConchJNI.scripts) {
                System.out.println("  " + script);
            }
            say("应用日志 (XIUZHEN):");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XIUZHEN")) {
                System.out.println("  " + item.msg);
            }
            say("账号服务收到的请求:");
            for (String call : server.calls) {
                System.out.println("  " + call);
            }
        } finally {
            // Stops the server even when a step above throws.
            server.stop();
        }
    }

    private static void click(Dialog dialog, String id) {
        View view = dialog.findViewById(GetResource.getResourceID(dialog.getContext(), id));
        view.performClick();
        // Running the main looper lets the work the click posted finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean received(String call) {
        // Streams the shared list while holding its lock.
        synchronized (ConchJNI.scripts) {
            return ConchJNI.scripts.stream().anyMatch(s -> s.contains(call));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about 5 seconds, and returns silently if the condition
        // never holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while runs the looper at least once, even for 0 ms; the 10 ms sleep gives
        // background threads time between rounds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void say(String text) {
        System.out.println("== " + text);
    }
}
