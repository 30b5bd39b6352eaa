/*
 * Drives the launch activity through its agreement, permission and splash dialogs and checks what
 * each tap leaves behind: stored flags, the engine surface, and whether "/sdk/switch" was called.
 * Judging by the assertions, start leaves the agreement popup up, while launch goes straight to
 * the splash. Each cast reads the newest dialog from ShadowDialog, so the click order decides
 * which dialog it gets.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.u8.sdk.SdkConfig;

import layaair.game.Market.GameEngine;

import main.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 to 3: first launch, later launch and reading the agreements.
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchKeepsTheAgreementThenStartsEngineAndSdk() throws Exception {
        start(SdkConfig.SDK_CHANNEL);
        AgreementPopup popup = (AgreementPopup) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        TextView text = (TextView) view(activity, "agreement_text");
        assertEquals(2, ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class).length);
        click(popup, "popup_agree");

        // With the checkbox still clear, entering shows only a toast and stores no agreement, so
        // the popup's agree alone is not enough.
        click(activity, "enter_game");
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(AppUtils.isUserAgreed(activity));
        assertNull(activity.getSplashDialog());

        ((CheckBox) view(activity, "agreement_check")).setChecked(true);
        click(activity, "enter_game");
        assertTrue(AppUtils.isUserAgreed(activity));
        assertTrue(activity.getSplashDialog().isShowing());
        // The permission popup is now the newest dialog, and no switch request has gone out yet.
        PermissionPopup permissions = (PermissionPopup) ShadowDialog.getLatestDialog();
        assertFalse(called("/sdk/switch"));

        click(permissions, "permission_confirm");
        assertTrue(AppUtils.isPermissionPopup(activity));
        assertNotNull(activity.getSurfaceView());
        // The surface exists right after the confirm, while the switch request is checked only
        // after sdkReady has run.
        sdkReady();
        assertTrue(called("/sdk/switch"));
    }

    @Test
    public void laterLaunchGoesStraightToSplashEngineAndSdk() throws Exception {
        launch(SdkConfig.SDK_CHANNEL);
        assertTrue(activity.getSplashDialog().isShowing());
        assertNotNull(activity.getSurfaceView());
        sdkReady();
        assertTrue(called("/sdk/switch"));
    }

    @Test
    public void agreementLinksOpenTheirDialogsAndDisagreeExits() throws Exception {
        start(SdkConfig.SDK_CHANNEL);
        AgreementPopup popup = (AgreementPopup) ShadowDialog.getLatestDialog();
        TextView text = (TextView) view(activity, "agreement_text");
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[1].onClick(text);
        // The second link, at index 1, opens an AgreementDialog whose WebView last loaded the
        // privacy page.
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://www.example.com/agreement/privacy.html",
                shadowOf((WebView) view(dialog, "agreement_web")).getLastLoadedUrl());

        click(activity, "cadpa");
        AgreementDialog cadpa = (AgreementDialog) ShadowDialog.getLatestDialog();
        // The cadpa dialog replaces the agreement dialog still open from the link; its expected
        // title is the cadpa_title string looked up by name.
        assertFalse(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(
                activity.getResources().getIdentifier("cadpa_title", "string", activity.getPackageName())),
                ((TextView) view(cadpa, "agreement_title")).getText().toString());

        click(popup, "popup_disagree");
        // waitFor polls until the activity is finishing, since the finish after disagree need not
        // be immediate.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
