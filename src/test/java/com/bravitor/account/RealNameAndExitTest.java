/*
 * Covers the own SDK's real-name dialog and the exit paths. Back opens an exit dialog: Cancel
 * keeps the game running and confirm finishes it, while the game's exitApp finishes it directly.
 * ready launches in a mode, waits for the mode reply and for activation in the yd_sdk preferences,
 * then tells the bridge the game has loaded.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.u8.sdk.SdkConfig;

import main.AppTestBase;
import main.JSBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 9, the own SDK's real-name check, and job 10, leaving the game by Back or by the game's call.
 */
public class RealNameAndExitTest extends AppTestBase {

    @Test
    public void realNameCheckReachesTheGameAsUserCert() throws Exception {
        ready(SdkConfig.SDK_BRAVITOR);
        JSBridge.login();
        idle(50);
        ownLoginScreen();
        // A five-digit id card gets the dialog's error text, while an 18-digit one reaches the
        // game with authState 1.
        assertTrue(certify("12345").contains("姓名或身份证号码错误"));
        assertTrue(certify("110101199003071234").contains("\"authState\":1"));
    }

    @Test
    public void backInChannelModeAsksTheChannelSdkAndConfirmFinishes() throws Exception {
        ready(SdkConfig.SDK_CHANNEL_BRAVITOR);
        AlertDialog exit = back();
        // Channel mode shows the channel SDK's dialog with the question as its message. Own mode
        // shows the own dialog with the question as its title.
        assertEquals("退出游戏？", shadowOf(exit).getMessage().toString());
        cancelThenConfirm(exit);
    }

    @Test
    public void backInOwnModeAsksWithTheOwnDialogAndConfirmFinishes() throws Exception {
        ready(SdkConfig.SDK_BRAVITOR);
        AlertDialog exit = back();
        assertEquals("是否退出游戏", shadowOf(exit).getTitle().toString());
        cancelThenConfirm(exit);
    }

    @Test
    public void exitAppFinishesTheGame() throws Exception {
        ready(SdkConfig.SDK_CHANNEL);
        JSBridge.exitApp();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    private void ready(int sdkFlag) throws Exception {
        launch(sdkFlag);
        sdkReady();
        // Reads the yd_sdk preferences file directly, where PayRoleTest goes through
        // PreferenceUtils.
        waitFor(() -> activity.getSharedPreferences("yd_sdk", 0).getBoolean("is_device_active", false));
        JSBridge.loadFinish();
        idle(50);
    }

    /** Fills the real-name dialog the game asked for and returns what reached the game, unescaped. */
    private String certify(String idCard) throws Exception {
        // Earlier onUserCert scripts are counted first, so the one returned is the answer to this
        // dialog and not one from a previous call in the same test. The final replace turns \"
        // back into quotes.
        int before = scripts("onUserCert(").size();
        JSBridge.showUserCertView();
        idle(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) view(dialog, "yd_name")).setText("张三");
        ((EditText) view(dialog, "yd_id_card")).setText(idCard);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> scripts("onUserCert(").size() > before);
        return scripts("onUserCert(").get(before).replace("\\\"", "\"");
    }

    private AlertDialog back() throws Exception {
        // Running the looper after the key event lets the dialog show before it is read as the
        // latest.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(50);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void cancelThenConfirm(AlertDialog exit) throws Exception {
        // Cancel must close the dialog and leave the activity running. A second Back then gives a
        // fresh dialog whose positive button finishes the game.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        back().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(activity.isFinishing());
    }
}
