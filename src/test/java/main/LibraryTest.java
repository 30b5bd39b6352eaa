/*
 * Calls three libraries directly: the sensitive-word check in YDTool, BoxDialog, and the carrier
 * one-click login with its screen settings. Callbacks append lines to the shared results list, and
 * assertions read that list by index, so the count and order of earlier calls fix where each
 * answer lands. The carrier tests fake the SIM state and network type on a bare Robolectric
 * activity.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import accountserver.AccountServer;

import com.bravitor.account.YDTool;
import com.sun.net.httpserver.HttpServer;
import com.u8.control.BoxDialog;
import com.u8.sdk.SdkConfig;
import com.velvaro.sys.sdk.aps.aws.SCCAPStoStart;
import com.velvaro.sys.sdk.aps.ui.ConfigUI;
import com.xuanwu.jiyansdk.ui.CustomUIConfig;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 17 to 19: the word check, BoxDialog and the carrier one-click login.
 */
public class LibraryTest extends AppTestBase {
    private final List<String> results = new ArrayList<>();

    /**
     * Blocks until the callback adds a line, so callers can index results right after the call.
     */
    private void check(String text) throws Exception {
        int before = results.size();
        YDTool.getInstance().isSensitiveWords(SdkConfig.APP_ID, "key", text, (code, message) -> results.add(code + " " + message));
        waitFor(() -> results.size() > before);
    }

    @Test
    public void wordCheckLimitsAnswersAndServerDown() throws Exception {
        check("");
        // Both limits answer -1 without a server, while the 300-character text below (6 characters
        // times 50) passes the length check.
        check("a".repeat(301));
        assertEquals(List.of("-1 words is empty", "-1 words is too long"), results);

        server = AccountServer.start(SdkConfig.SERVER, 1);
        check("我要买外挂");
        check("今天天气很好".repeat(50));
        check("R&D#cheat");
        // Indexes 2 to 4 skip the two limit answers; the server answers 1 for the first and third
        // texts and 0 for the plain one.
        assertEquals(List.of("1 check success", "0 check success", "1 check success"), results.subList(2, 5));

        server.stop();
        check("你好");
        assertEquals("0 check fail:1", results.get(5));

        // A bare HTTP server on the port of SdkConfig.SERVER answers every path with status 200
        // and content {}.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(SdkConfig.SERVER).getPort()), 0);
        http.createContext("/", exchange -> {
            byte[] body = "{\"statusCode\":200,\"content\":\"{}\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            check("你好"); // a reply without the result
        } finally {
            http.stop(0);
        }
        // The failure message ends with the reply's content.
        assertEquals("0 check fail:{}", results.get(6));
    }

    @Test
    public void boxDialogShowsItsTextsAndReachesBothListeners() {
        BoxDialog dialog = new BoxDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setTitle("提示");
        dialog.setMessage("确定要删除角色吗？");
        dialog.setYesOnclickListener("删除", () -> results.add("yes"));
        // The clicks on yes and then no below show that both listeners fire, in that order.
        dialog.setNoOnclickListener(null, () -> results.add("no"));
        dialog.show();
        assertEquals("提示", ((TextView) view(dialog, "zz_dialog_atitle")).getText().toString());
        assertEquals("确定要删除角色吗？", ((TextView) view(dialog, "zz_dialog_message")).getText().toString());
        assertEquals("删除", ((TextView) view(dialog, "zz_dialog_yes")).getText().toString());
        click(dialog, "zz_dialog_yes");
        click(dialog, "zz_dialog_no");
        assertEquals(List.of("yes", "no"), results);
    }

    /**
     * network takes no activity argument, so the Wi-Fi test can switch the network after the host
     * is built.
     */
    private Activity cellular(String simOperator) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator(simOperator);
        network(ConnectivityManager.TYPE_MOBILE);
        return host;
    }

    /**
     * Idling the main looper runs the posted callback before the caller asserts; the recorded line
     * holds the token length, the operator and whether the access code is empty.
     */
    private void oneClick(Activity host) {
        SCCAPStoStart.startYiJianLoginBySW(host, null, (token, operator, accessCode) ->
                results.add(token.length() + " " + operator + " " + accessCode.isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneClickLoginGivesTokenAndOperatorOnCellular() {
        oneClick(cellular("46000"));
        // 32 is a UUID's 36 characters less its four dashes, which is how AuthHelper builds the
        // token.
        assertEquals(List.of("32 mobile true"), results);
    }

    @Test
    public void oneClickLoginRulesTelecomCodeAndWifiHint() {
        oneClick(cellular("46011"));
        // The access code is non-empty here, and AuthHelper sets one only for the CTCC operator
        // type.
        assertEquals("32 telecom false", results.get(0));

        Activity host = cellular("46001");
        network(ConnectivityManager.TYPE_WIFI);
        oneClick(host);
        // On Wi-Fi no line is added, so the count stays at the first login's, and an alert asks
        // the user to turn off Wi-Fi.
        assertEquals(1, results.size());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("关闭Wifi"));
    }

    @Test
    public void configUiSetsPortraitAndLandscapeWithTheOperatorsClause() {
        Activity host = cellular("46003");
        ConfigUI.configPortraitDialog(host);
        assertFalse(CustomUIConfig.isLandspace);
        assertEquals(320, CustomUIConfig.popupViewWidth);
        // The keys are copied into a list to compare their order: the operator's own clause comes
        // first, then the user and privacy agreements.
        assertEquals(List.of("《中国电信认证服务协议》", "《用户协议》", "《隐私协议》"), new ArrayList<>(CustomUIConfig.clauseArray.keySet()));
        assertTrue(CustomUIConfig.clauseArray.get("《用户协议》").contains(SdkConfig.CHANNEL));
        assertTrue(CustomUIConfig.clauseCheckedImgID != 0 && CustomUIConfig.clauseCheckedImgID != CustomUIConfig.clauseUncheckedImgID);

        // Without a SIM, the landscape setup uses the generic operator clause; the fields are
        // static, so any portrait value that is not overwritten stays.
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ConfigUI.configLandscapeDialog(host);
        assertTrue(CustomUIConfig.isLandspace);
        assertEquals(250, CustomUIConfig.loginBtnWidth);
        assertTrue(CustomUIConfig.clauseArray.containsKey("《运营商认证服务协议》"));
        assertEquals(20, CustomUIConfig.customeWidgetOffsetX);
    }
}
